/*
 * Stand-in for the maker's hx.util.UtilXmlConfig, which no registry serves: reads an XML settings
 * file from the classpath.
 */
package hx.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class UtilXmlConfig {

	/**
	 * The root element of the classpath file fileName, read anew on every call.
	 */
	public static XmlBean getXmlConfigNoCache(String fileName) {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
		if (in == null)
			throw new RuntimeException("settings file not found on the classpath: " + fileName);
		try {
			return new XmlBean(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + fileName, e);
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
			}
		}
	}
}
