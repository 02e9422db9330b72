/*
 * Reads every Rule element of conf-excelExport.xml into a static map keyed by its ID attribute,
 * and getRule serves lookups from that map after calling init while inited is false. Each rule
 * holds its query SQL plus column codes and column names as parallel arrays.
 */
package com.hx.framework.excelexport;

import com.hx.framework.excelexport.vo.ExcelExportRule;

import hx.util.UtilXmlConfig;
import hx.util.XmlBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelExportConfig {
	private static Map<String, ExcelExportRule> rules = new HashMap<String, ExcelExportRule>();

	private static boolean inited = false;

	private static void init() {
		XmlBean xb = UtilXmlConfig.getXmlConfigNoCache("conf-excelExport.xml");
		List<XmlBean> list = xb.getXmlBeans("Rule");
		for (int i = 0; i < list.size(); i++) {
			XmlBean x = list.get(i);
			ExcelExportRule r = new ExcelExportRule();
			r.setId(x.getAttribute("ID"));
			r.setQuerySql(x.getXmlBean("querySql").getNodeValue());
			String temp = x.getXmlBean("columnCodes").getNodeValue();
			// Split on commas without trimming, so "A, B" yields "A" and " B"; a repeated rule ID
			// replaces the earlier rule.
			String[] columnCodes = temp.split(",");
			r.setColumnCodes(columnCodes);
			temp = x.getXmlBean("columnNames").getNodeValue();
			String[] columnNames = temp.split(",");
			r.setColumnNames(columnNames);
			rules.put(r.getId(), r);
		}
	}

	public static ExcelExportRule getRule(String id) {
		if (!inited)
			init();
		return rules.get(id);
	}
}
