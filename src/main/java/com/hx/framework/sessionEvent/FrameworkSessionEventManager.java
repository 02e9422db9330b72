/*
 * Writes an audit entry through AuditSysHelper.log when a user logs in or out, keyed by the user's
 * person account id; the session argument is not read.
 */
package com.hx.framework.sessionEvent;

import com.hx.framework.authenticate.UserInfo;
import com.hx.framework.sdk.AuditSysHelper;

import javax.servlet.http.HttpSession;

/**
 * 会话事件：登录与退出记入审计日志
 */
public class FrameworkSessionEventManager {

	public static void onLogin(HttpSession session, UserInfo user) {
		AuditSysHelper.log(null, "用户行为", "登录", "系统", user.getPersonAccountId(), "成功", "5", "");
	}

	public static void onLogout(HttpSession session, UserInfo user) {
		AuditSysHelper.log(null, "用户行为", "退出", "系统", user.getPersonAccountId(), "成功", "5", "");
	}
}
