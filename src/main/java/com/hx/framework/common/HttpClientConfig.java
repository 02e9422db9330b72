package com.hx.framework.common;

import hx.util.UtilXmlConfig;
import hx.util.XmlBean;

/**
 * Reads conf-httpClient.xml: one "sync" element per implClass and syncType, whose child elements
 * hold the values.
 */
public class HttpClientConfig {

	private static XmlBean config;

	/**
	 * Returns null when no section matches or the section lacks key.
	 */
	public static String getValue(String implClass, String syncType, String key) {
		if (config == null)
			config = UtilXmlConfig.getXmlConfigNoCache("conf-httpClient.xml");
		for (XmlBean sync : config.getXmlBeans("sync")) {
			if (implClass.equals(sync.getAttribute("implClass")) && syncType.equals(sync.getAttribute("syncType"))) {
				XmlBean value = sync.getXmlBean(key);
				return value == null ? null : value.getNodeValue();
			}
		}
		return null;
	}
}
