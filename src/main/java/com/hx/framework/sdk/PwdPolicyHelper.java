package com.hx.framework.sdk;

import hx.database.databean.Data;

public class PwdPolicyHelper {

	/**
	 * DEFAULT_VALUE of the auth type's password policy; null when it has none.
	 */
	public static String getPasswordDefaultValue(String authType) {
		Data d = HelperDB.findOne("SELECT DEFAULT_VALUE FROM PUB_PWD_POLICY WHERE AUTH_TYPE=?", authType);
		return d == null ? null : d.getString("DEFAULT_VALUE");
	}
}
