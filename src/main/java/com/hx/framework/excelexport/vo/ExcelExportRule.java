/*
 * A plain mutable holder for an export rule. Nothing here ties the lengths of columnCodes and
 * columnNames together, and the setters keep the array references they are given.
 */
package com.hx.framework.excelexport.vo;

/**
 * 一条Excel导出规则：查询语句、列代码与列标题
 */
public class ExcelExportRule {

	private String		id;
	private String		querySql;
	private String[]	columnCodes;
	private String[]	columnNames;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuerySql() {
		return querySql;
	}

	public void setQuerySql(String querySql) {
		this.querySql = querySql;
	}

	public String[] getColumnCodes() {
		return columnCodes;
	}

	public void setColumnCodes(String[] columnCodes) {
		this.columnCodes = columnCodes;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}
}
