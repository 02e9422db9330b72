/*
 * Reads navigation and menu rows and inserts menu rows on a connection that the caller supplies
 * and keeps open. Each method runs one statement and lets DBException reach the caller.
 */
package com.hx.framework.appnavigation.menu;

import com.hx.framework.authenticate.UserInfo;
import com.hx.framework.sdk.HelperDB;

import hx.common.Exception.DBException;
import hx.database.databean.Data;
import hx.database.databean.DataBaseFactory;
import hx.database.databean.DataList;

import java.sql.Connection;

public class MenuHandler {

	/**
	 * The app's PUB_NAVIGATION rows.
	 */
	public DataList findDataByAppId(Connection conn, String appId) throws DBException {
		return DataBaseFactory.getDataBase(conn).find("SELECT * FROM PUB_NAVIGATION WHERE APP_ID=?", appId);
	}

	/**
	 * The PUB_MENU rows of the module.
	 */
	public DataList findDataByPmoudle(Connection conn, String moduleId) throws DBException {
		return DataBaseFactory.getDataBase(conn).find("SELECT * FROM PUB_MENU WHERE MODULE_ID=?", moduleId);
	}

	/**
	 * Inserts the menu row, with CREATOR the user's account id.
	 */
	public void menuAdd(Connection conn, Data data, UserInfo user) throws DBException {
		// Adding CREATOR to the caller's Data makes it one more column in the INSERT, because
		// HelperDB.insert builds the column list from the row's keys.
		data.add("CREATOR", user.getPersonAccountId());
		HelperDB.insert(DataBaseFactory.getDataBase(conn), "PUB_MENU", data);
	}
}
