package com.hx.framework.common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Xml2Json {

	/**
	 * Keyed by the root element's name, so "<ticket>T</ticket>" gives {"ticket":"T"}. An element
	 * with child elements becomes a JSONObject of them, and any other its trimmed text.
	 */
	public static JSONObject xml2JsonObj(String xml) {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new RuntimeException("not an XML document: " + xml, e);
		}
		JSONObject obj = new JSONObject();
		obj.put(root.getNodeName(), value(root));
		return obj;
	}

	private static Object value(Element e) {
		JSONObject children = new JSONObject();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				children.put(n.getNodeName(), value((Element) n));
		}
		return children.isEmpty() ? e.getTextContent().trim() : children;
	}
}
