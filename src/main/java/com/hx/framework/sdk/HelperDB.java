package com.hx.framework.sdk;

import hx.common.Exception.DBException;
import hx.database.databean.Data;
import hx.database.databean.DataBaseFactory;
import hx.database.databean.DataList;
import hx.database.dbinterface.IDataExecute;
import hx.database.manager.ConnectionManager;
import hx.log.Log;
import hx.log.UtilLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Runs one statement for the sdk helpers on a connection of its own, closed in finally. A
 * DBException is logged and rethrown unchecked, so the helpers declare no checked exception.
 */
public class HelperDB {

	private static Log log = UtilLog.getLog(HelperDB.class);

	static DataList find(String sql, Object... params) {
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();
			return DataBaseFactory.getDataBase(conn).find(sql, params);
		} catch (DBException e) {
			log.logError("查询出错:" + sql, e);
			throw new RuntimeException(e);
		} finally {
			close(conn);
		}
	}

	/**
	 * The first row, or null when there is none.
	 */
	static Data findOne(String sql, Object... params) {
		DataList list = find(sql, params);
		return list.size() > 0 ? list.getData(0) : null;
	}

	static int update(String sql, Object... params) {
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();
			return DataBaseFactory.getDataBase(conn).update(sql, params);
		} catch (DBException e) {
			log.logError("更新出错:" + sql, e);
			throw new RuntimeException(e);
		} finally {
			close(conn);
		}
	}

	/**
	 * Inserts the row's columns into table, the values as parameters.
	 */
	public static int insert(IDataExecute db, String table, Map<String, ?> row) throws DBException {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String col : row.keySet()) {
			cols.append(cols.length() > 0 ? "," : "").append(col);
			marks.append(marks.length() > 0 ? ",?" : "?");
		}
		return db.update("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", row.values().toArray());
	}

	private static void close(Connection conn) {
		try {
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (SQLException e) {
			log.logError("关闭Connection出错!", e);
		}
	}
}
