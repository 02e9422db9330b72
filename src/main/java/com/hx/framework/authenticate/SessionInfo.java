package com.hx.framework.authenticate;

import com.hx.framework.organ.vo.Organ;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The logged-in user of a session, and the current request's user held per thread. As a filter it
 * sets the current user from the session for each request and clears it after; a session that the
 * SSO client let in by LOGIN_USER_ID gets its "login_user" here.
 */
public class SessionInfo implements Filter {

	private static ThreadLocal<UserInfo> curUser = new ThreadLocal<UserInfo>();

	/**
	 * The session's "login_user"; null for a null session.
	 */
	public static UserInfo getUserInfo(HttpSession session) {
		if (session == null)
			return null;
		return (UserInfo) session.getAttribute("login_user");
	}

	/**
	 * The logged-in user of an account, in the organ it belongs to.
	 */
	public static UserInfo newLoginUser(String accountId) {
		UserInfo user = UserInfo.NewByAccountId(accountId);
		user.setLogin(true);
		Organ organ = user.getBelongedOrgan();
		user.setCurOrganId(organ == null ? null : organ.getId());
		return user;
	}

	public static UserInfo getCurUser() {
		return curUser.get();
	}

	public static void setCurUser(UserInfo user) {
		curUser.set(user);
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpSession session = ((HttpServletRequest) req).getSession(false);
		UserInfo user = getUserInfo(session);
		String accountId = session == null ? null : (String) session.getAttribute("LOGIN_USER_ID");
		if (user == null && accountId != null && !accountId.trim().equals("") && !accountId.startsWith("-1")) {
			user = newLoginUser(accountId);
			session.setAttribute("login_user", user);
		}
		setCurUser(user);
		try {
			chain.doFilter(req, res);
		} finally {
			setCurUser(null);
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
	}

	@Override
	public void destroy() {
	}
}
