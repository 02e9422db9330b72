/*
 * Stand-in for the maker's hx.database.manager.ConnectionManager, which no registry serves: opens a
 * JDBC connection from the url, user and password of the classpath's jdbc.properties.
 */
package hx.database.manager;

import hx.common.Exception.DBException;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class ConnectionManager {

	private static Properties props;

	public static Connection getConnection() throws DBException {
		try {
			if (props == null) {
				Properties p = new Properties();
				InputStream in = ConnectionManager.class.getClassLoader().getResourceAsStream("jdbc.properties");
				try {
					p.load(in);
				} finally {
					in.close();
				}
				props = p;
			}
			return DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
		} catch (Exception e) {
			throw new DBException("cannot open a database connection", e);
		}
	}
}
