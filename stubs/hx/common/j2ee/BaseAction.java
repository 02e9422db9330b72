/*
 * Stand-in for the maker's hx.common.j2ee.BaseAction, which no registry serves: the base of the
 * actions that ActionDispatcher runs, reading the request it is handed.
 */
package hx.common.j2ee;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class BaseAction {

	private HttpServletRequest request;

	/** The attributes this action set, in order, for the dispatcher's reply. */
	final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public String getParameter(String name, String defaultValue) {
		String v = request.getParameter(name);
		return v == null ? defaultValue : v;
	}

	public Object getAttribute(String name) {
		return request.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		request.setAttribute(name, value);
		attributes.put(name, value);
	}

	/**
	 * Each name mapped to the request parameter prefix + name.
	 */
	public Map<String, Object> getRequestEntityData(String prefix, String[] names) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String name : names)
			map.put(name, request.getParameter(prefix + name));
		return map;
	}
}
