/*
 * Stand-in for the maker's hx.database.dbinterface.IDataExecute, which no registry serves.
 */
package hx.database.dbinterface;

import hx.common.Exception.DBException;
import hx.database.databean.DataList;

public interface IDataExecute {

	/**
	 * Runs a query with its values as JDBC parameters.
	 */
	DataList find(String sql, Object... params) throws DBException;

	/**
	 * Runs an insert, update or delete with its values as JDBC parameters; returns the row count.
	 */
	int update(String sql, Object... params) throws DBException;
}
