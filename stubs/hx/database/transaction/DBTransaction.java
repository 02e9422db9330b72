/*
 * Stand-in for the maker's hx.database.transaction.DBTransaction, which no registry serves: turns
 * autocommit off on the connection and commits or rolls back its work.
 */
package hx.database.transaction;

import hx.common.Exception.DBException;

import java.sql.Connection;
import java.sql.SQLException;

public class DBTransaction {

	private final Connection conn;

	private DBTransaction(Connection conn) {
		this.conn = conn;
	}

	public static DBTransaction getInstance(Connection conn) throws DBException {
		try {
			conn.setAutoCommit(false);
		} catch (SQLException e) {
			throw new DBException("cannot start a transaction", e);
		}
		return new DBTransaction(conn);
	}

	public void commit() throws SQLException {
		conn.commit();
	}

	public void rollback() throws SQLException {
		conn.rollback();
	}
}
