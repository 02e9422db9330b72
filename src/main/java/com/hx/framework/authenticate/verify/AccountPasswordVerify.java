package com.hx.framework.authenticate.verify;

import hx.common.Exception.DBException;
import hx.database.databean.DataBaseFactory;
import hx.database.databean.DataList;
import hx.database.manager.ConnectionManager;
import hx.log.Log;
import hx.log.UtilLog;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 账号密码校验
 */
public class AccountPasswordVerify {

	private static Log log = UtilLog.getLog(AccountPasswordVerify.class);

	private static AccountPasswordVerify instance = new AccountPasswordVerify();

	public static AccountPasswordVerify getInstance() {
		return instance;
	}

	/**
	 * True when the account exists and its stored password equals pwd. Runs on conn, or on a
	 * connection of its own when conn is null.
	 */
	public boolean verifyPwd(Connection conn, String accountId, String pwd) {
		Connection c = conn;
		try {
			if (c == null)
				c = ConnectionManager.getConnection();
			DataList dl = DataBaseFactory.getDataBase(c).find("SELECT PASSWORD FROM PUB_PERSON_ACCOUNT WHERE ACCOUNT_ID=?", accountId);
			return dl.size() > 0 && pwd != null && pwd.equals(dl.getData(0).getString("PASSWORD"));
		} catch (DBException e) {
			log.logError("校验密码出错", e);
			return false;
		} finally {
			try {
				if (conn == null && c != null && !c.isClosed()) {
					c.close();
				}
			} catch (SQLException e) {
				log.logError("关闭Connection出错!", e);
			}
		}
	}
}
