package com.hx.framework.appnavigation.navigation;

import hx.common.Exception.DBException;
import hx.database.databean.Data;
import hx.database.databean.DataBaseFactory;
import hx.database.databean.DataList;

import java.sql.Connection;

public class NavigationHandler {

	/**
	 * The PUB_NAVIGATION row of the app, or an empty Data when it has none.
	 */
	public Data getNavByAppId(Connection conn, String appId) throws DBException {
		DataList list = DataBaseFactory.getDataBase(conn).find("SELECT * FROM PUB_NAVIGATION WHERE APP_ID=?", appId);
		return list.size() > 0 ? list.getData(0) : new Data();
	}
}
