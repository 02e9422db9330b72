/*
 * Stand-in for the maker's hx.database.databean.DataBaseFactory, which no registry serves: plain
 * JDBC on the connection it is given, values always bound as parameters.
 */
package hx.database.databean;

import hx.common.Exception.DBException;
import hx.database.dbinterface.IDataExecute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DataBaseFactory {

	public static IDataExecute getDataBase(final Connection conn) {
		return new IDataExecute() {

			public DataList find(String sql, Object... params) throws DBException {
				try {
					PreparedStatement ps = prepare(sql, params);
					try {
						ResultSet rs = ps.executeQuery();
						ResultSetMetaData md = rs.getMetaData();
						DataList list = new DataList();
						while (rs.next()) {
							Data d = new Data();
							for (int i = 1; i <= md.getColumnCount(); i++)
								d.add(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
							list.add(d);
						}
						return list;
					} finally {
						ps.close();
					}
				} catch (SQLException e) {
					throw new DBException("query failed: " + sql, e);
				}
			}

			public int update(String sql, Object... params) throws DBException {
				try {
					PreparedStatement ps = prepare(sql, params);
					try {
						return ps.executeUpdate();
					} finally {
						ps.close();
					}
				} catch (SQLException e) {
					throw new DBException("update failed: " + sql, e);
				}
			}

			private PreparedStatement prepare(String sql, Object... params) throws SQLException {
				PreparedStatement ps = conn.prepareStatement(sql);
				for (int i = 0; params != null && i < params.length; i++)
					ps.setObject(i + 1, params[i]);
				return ps;
			}
		};
	}
}
