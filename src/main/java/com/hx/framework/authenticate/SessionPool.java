/*
 * Keeps a shared map of logged-in HTTP sessions keyed by account id, and finds sessions in it by
 * session id, person id or a one-time token. addSession registers a session whose user is logged
 * in. It replaces any earlier session for the same account and fires the login event only when no
 * earlier logged-in session existed. removeAndInvalidSession fires logout, drops the session and
 * clears its "login_user" attribute. Tokens are random UUIDs that resetSessionToken stores in the
 * session with their creation time, and getSessionByToken accepts them only within the configured
 * SSO timeout. Every method that scans or changes the map, except size, synchronizes on the class.
 */
package com.hx.framework.authenticate;

import com.hx.framework.common.FrameworkConfig;
import com.hx.framework.sessionEvent.FrameworkSessionEventManager;

import hx.log.Log;
import hx.log.UtilLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpSession;

public class SessionPool {

	static private Log log = UtilLog.getLog(SessionPool.class);

	public static final String	KEY_TOKEN		= "_TOKEN";
	public static final String	KEY_TOKEN_TIME	= "_TOKEN_TIME";

	// login sessions pool
	private static HashMap<String, HttpSession>	sessionPool	= new HashMap<String, HttpSession>();

	/**
	 * @return 返回生成的Token
	 */
	private static String NewToken() {
		// Serves both as an SSO token and as the key addSession returns when the user is not
		// logged in.
		return UUID.randomUUID().toString();
	}

	// 获取当前在线的用户
	public synchronized static List<UserInfo> getOnlineUsersAll() {
		List<UserInfo> list = new ArrayList<UserInfo>();

		UserInfo user;
		for (Iterator<String> iter = sessionPool.keySet().iterator(); iter.hasNext();) {
			String ki = iter.next();
			HttpSession httpSession = sessionPool.get(ki);

			// Reading an attribute of an invalidated session throws IllegalStateException; such
			// entries are logged and skipped instead of aborting the scan.
			try {
				user = (UserInfo) httpSession.getAttribute("login_user");
				if (user == null || !user.isLogin())
					continue;
				list.add(user);
			} catch (Exception e) {
				log.logWarn("获取Session时异常", e);
			}
		}

		return list;
	}

	public static String getSessionUserId(HttpSession session) {
		if (session == null)
			return null;
		UserInfo user = (UserInfo) session.getAttribute("login_user");
		if (user != null) {
			return user.getPersonAccountId();
		}
		return null;
	}

	public static UserInfo getSessionUser(HttpSession session) {
		// Unlike getSessionUserId there is no null check, so a null session throws
		// NullPointerException.
		return (UserInfo) session.getAttribute("login_user");
	}

	// 根据PersonId 查看是否已经登录，并返回HttpSession
	public synchronized static HttpSession getSessionByPersonId(String personId) {

		UserInfo user;
		for (Iterator<String> iter = sessionPool.keySet().iterator(); iter.hasNext();) {
			String ki = iter.next();
			HttpSession httpSession = sessionPool.get(ki);

			try {
				user = (UserInfo) httpSession.getAttribute("login_user");
				if (user == null || !user.isLogin())
					continue;
				// Returns the first match; if getPerson returns null the resulting exception is
				// logged and the scan goes on.
				if (user.getPerson().getPersonId().equals(personId))
					return httpSession;
			} catch (Exception e) {
				log.logWarn("获取Session时异常", e);
			}
		}
		return null;
	}

	public synchronized static String resetSessionToken(HttpSession hSession) {
		if (hSession == null)
			return null;

		String s = NewToken();
		hSession.setAttribute(KEY_TOKEN, s);
		// Stored in milliseconds so getSessionByToken can compute the token's age.
		hSession.setAttribute(KEY_TOKEN_TIME, System.currentTimeMillis());
		return s;
	}

	public synchronized static HttpSession getSessionById(String id) {
		for (Iterator<String> iter = sessionPool.keySet().iterator(); iter.hasNext();) {
			String ki = iter.next();
			HttpSession httpSession = sessionPool.get(ki);

			try {
				String sid = httpSession.getId();

				// Only the stored id is trimmed, not the argument.
				if (sid.trim().equals(id)) {
					return httpSession;
				}
			} catch (Exception e) {
				log.logWarn("获取Session时异常", e);
			}
		}
		return null;
	}

	public synchronized static HttpSession getSessionByToken(String token) {
		for (Iterator<String> iter = sessionPool.keySet().iterator(); iter.hasNext();) {
			String ki = iter.next();
			HttpSession httpSession = sessionPool.get(ki);

			try {
				String t = (String) httpSession.getAttribute(KEY_TOKEN);

				// A null token throws inside the try, so every entry logs an error and the result
				// is null.
				if (token.equals(t)) {
					Long tt = (Long) httpSession.getAttribute(KEY_TOKEN_TIME);
					// A token with no stored time is treated as created now, so it never expires.
					if (tt == null) {
						tt = System.currentTimeMillis();
					}
					// The timeout is multiplied by 1000, so a setting of 60 allows a 60000 ms age;
					// a 61-second-old match returns null at once without checking the other
					// sessions.
					if (System.currentTimeMillis() - tt <= 1000 * FrameworkConfig.getSsoTokenTimeout()) {
						return httpSession;
					} else {
						return null;
					}

				}

			} catch (Exception e) {
				log.logError("获取Session时异常", e);
			}
		}
		return null;
	}

	// remove session from sessionPool
	public synchronized static HttpSession removeSession(HttpSession httpSession) {

		for (Iterator<String> iter = sessionPool.keySet().iterator(); iter.hasNext();) {
			String ki = iter.next();
			HttpSession s = sessionPool.get(ki);

			// The map is keyed by account, so the session has to be found by value; returning
			// right after remove keeps the iterator from being used after the map changed.
			if (httpSession.equals(s)) {
				sessionPool.remove(ki);
				return httpSession;
			}
		}
		return null;
	}

	// 用户登陆的时候把session添加到sessionPool中,若新add的session中的用户已经存在于pool中，
	// 则替换原来的session；返回用户账号ID，用户未登录时返回新生成的Token
	public synchronized static String addSession(HttpSession session) {
		HttpSession old;
		// Remains the return value when the user is not logged in or an exception occurs before
		// the account id is read.
		String key = NewToken();

		try {
			UserInfo user = SessionInfo.getUserInfo(session);

			if (user != null && user.isLogin()) {
				String userId = user.getPersonAccount().getAccountId();
				key = userId;
				old = sessionPool.get(userId);
				// The new session is stored before the old one is inspected, so a repeated login
				// still replaces the entry.
				sessionPool.put(userId, session);

				// 判断是否是重复登录的情况
				UserInfo oldUser = SessionInfo.getUserInfo(old);
				// It counts as a repeated login only if an old session existed and SessionInfo
				// still returns a user for it.
				if (old != null && oldUser != null) {
					// 重复登陆时不触发登录事件
					log.logWarn("用户重复登录：" + userId);
				} else {
					// 触发登录事件
					FrameworkSessionEventManager.onLogin(session, user);
				}
			} else {
				log.logWarn("用户未登录，不能将Session放入SessionPool");
			}
		} catch (Exception e) {
			log.logError("framework会话事件异常", e);
		}

		return key;
	}

	public synchronized static HttpSession removeAndInvalidSession(HttpSession hSession) {
		// The logout event fires only for a logged-in user, and a failure in it does not stop the
		// removal below.
		if (SessionInfo.getUserInfo(hSession) != null && SessionInfo.getUserInfo(hSession).isLogin()) {
			try {
				FrameworkSessionEventManager.onLogout(hSession, SessionInfo.getUserInfo(hSession));
			} catch (Exception e) {
				log.logError("framework会话事件异常", e);
			}
		}
		removeSession(hSession);

		hSession.removeAttribute("login_user");

		SessionInfo.setCurUser(null);

		return hSession;
	}

	public synchronized static String removeSessionToken(HttpSession hSession) {
		if (hSession == null)
			return null;

		String t = (String) hSession.getAttribute(KEY_TOKEN);

		// Removing both attributes means getSessionByToken can no longer match this session; the
		// old token is returned.
		hSession.removeAttribute(KEY_TOKEN);
		hSession.removeAttribute(KEY_TOKEN_TIME);

		return t;
	}

	public static int size() {
		// Not synchronized, so the count may be read while another thread changes the map.
		return sessionPool.size();
	}

}
