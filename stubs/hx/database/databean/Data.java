/*
 * Stand-in for the maker's hx.database.databean.Data, which no registry serves: one row, column
 * name to value, in column order.
 */
package hx.database.databean;

import java.util.LinkedHashMap;

public class Data extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public void add(String name, Object value) {
		put(name, value);
	}

	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public String getString(String name, String defaultValue) {
		String v = getString(name);
		return v == null ? defaultValue : v;
	}
}
