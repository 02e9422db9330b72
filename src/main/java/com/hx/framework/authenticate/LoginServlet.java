/*
 * Handles login and logout by POST: it checks the password, creates the session and registers it
 * in SessionPool. The "login_user" attribute set here is what SessionInfo reads on later requests.
 */
package com.hx.framework.authenticate;

import com.hx.framework.authenticate.verify.AccountPasswordVerify;

import hx.log.Log;
import hx.log.UtilLog;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 登录入口：POST UID、PWD（可带url，登录后跳转），OP=logout退出。成功写"0"，失败写"-1"。
 */
public class LoginServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static Log log = UtilLog.getLog(LoginServlet.class);

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if ("logout".equals(request.getParameter("OP"))) {
			// getSession(false) avoids creating a session just to end it; the reply is "0" either
			// way.
			HttpSession session = request.getSession(false);
			if (session != null) {
				SessionPool.removeAndInvalidSession(session);
				session.invalidate();
			}
			response.getWriter().write("0");
			return;
		}
		String uid = request.getParameter("UID");
		// With a null conn, verifyPwd opens and closes its own connection, and a DB error there
		// counts as a failed login.
		if (!AccountPasswordVerify.getInstance().verifyPwd(null, uid, request.getParameter("PWD"))) {
			log.logWarn("登录失败：" + uid);
			response.getWriter().write("-1");
			return;
		}
		UserInfo user = SessionInfo.newLoginUser(uid);
		HttpSession session = request.getSession(true);
		session.setAttribute("login_user", user);
		// Setting the thread's current user lets code later in this same request see the new
		// login.
		SessionInfo.setCurUser(user);
		SessionPool.addSession(session);
		String url = request.getParameter("url");
		if (url != null && !url.trim().equals("")) {
			response.sendRedirect(url);
			return;
		}
		response.getWriter().write("0");
	}
}
