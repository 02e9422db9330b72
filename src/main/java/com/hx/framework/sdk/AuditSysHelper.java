/*
 * Appends audit rows to PUB_AUDIT_LOG on a connection that HelperDB opens for each call.
 */
package com.hx.framework.sdk;

import com.hx.framework.authenticate.SessionInfo;
import com.hx.framework.authenticate.UserInfo;

import java.sql.Timestamp;

public class AuditSysHelper {

	/**
	 * Writes one audit row with the time and the current user's account id.
	 */
	public static void log(String ip, String logType, String operation, String moduleName, String objectName, String result,
			String level, String memo) {
		// The user comes from SessionInfo's per-thread value, so outside a request where it was
		// set, ACCOUNT_ID is written as null.
		UserInfo user = SessionInfo.getCurUser();
		HelperDB.update("INSERT INTO PUB_AUDIT_LOG (LOG_TIME,ACCOUNT_ID,IP,LOG_TYPE,OPERATION,MODULE_NAME,OBJECT_NAME,RESULT,LOG_LEVEL,MEMO) VALUES (?,?,?,?,?,?,?,?,?,?)",
				new Timestamp(System.currentTimeMillis()), user == null ? null : user.getPersonAccountId(), ip, logType, operation,
				moduleName, objectName, result, level, memo);
	}
}
