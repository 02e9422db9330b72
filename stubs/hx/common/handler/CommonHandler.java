/*
 * Stand-in for the maker's hx.common.handler.CommonHandler, which no registry serves.
 */
package hx.common.handler;

public class CommonHandler {

	public CommonHandler(String owner) {
	}

	/**
	 * The SQL with each ? replaced by the next value as an SQL literal: null as NULL, a number as
	 * it is, anything else quoted with its quotes doubled.
	 */
	public String prepareSql(String sql, Object... values) {
		StringBuilder sb = new StringBuilder();
		int next = 0;
		for (char c : sql.toCharArray()) {
			if (c != '?' || values == null || next >= values.length) {
				sb.append(c);
				continue;
			}
			Object v = values[next++];
			if (v == null)
				sb.append("NULL");
			else if (v instanceof Number)
				sb.append(v);
			else
				sb.append('\'').append(v.toString().replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
}
