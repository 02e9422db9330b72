/*
 * Stand-in for the maker's hx.util.XmlBean, which no registry serves: one element of a settings
 * file, over the JDK's DOM.
 */
package hx.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlBean {

	private final Element element;

	XmlBean(Element element) {
		this.element = element;
	}

	/**
	 * The direct child elements named tag, in document order.
	 */
	public List<XmlBean> getXmlBeans(String tag) {
		List<XmlBean> list = new ArrayList<XmlBean>();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n instanceof Element && tag.equals(n.getNodeName()))
				list.add(new XmlBean((Element) n));
		}
		return list;
	}

	/**
	 * The first direct child element named tag, or null.
	 */
	public XmlBean getXmlBean(String tag) {
		List<XmlBean> list = getXmlBeans(tag);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The attribute's value, or null when the element lacks it.
	 */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * The element's text, trimmed.
	 */
	public String getNodeValue() {
		return element.getTextContent().trim();
	}
}
