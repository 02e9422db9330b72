/*
 * Stand-in for the maker's hx.code.UtilCode, which no registry serves: turns the rows of a query
 * into a code tree.
 */
package hx.code;

import hx.common.Exception.DBException;
import hx.database.databean.Data;
import hx.database.databean.DataBaseFactory;
import hx.database.manager.ConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;

public class UtilCode {

	/**
	 * Each row's VALUE, NAME, PARENTVALUE, ICON and CANCHECK columns become one Code; a row
	 * without PARENTVALUE hangs under root. With a null conn the query runs on a connection of its
	 * own, closed afterwards.
	 */
	public static CodeList getCodeTreeListBySql(Connection conn, String sql, String root, Object... params) {
		Connection c = conn;
		try {
			if (c == null)
				c = ConnectionManager.getConnection();
			CodeList list = new CodeList();
			for (Data d : DataBaseFactory.getDataBase(c).find(sql, params)) {
				list.add(new Code(d.getString("VALUE"), d.getString("NAME"), d.getString("PARENTVALUE", root),
						d.getString("ICON"), "true".equalsIgnoreCase(d.getString("CANCHECK"))));
			}
			return list;
		} catch (DBException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (conn == null && c != null)
					c.close();
			} catch (SQLException e) {
			}
		}
	}
}
