/*
 * Serves the sign-on centre's side of the exchange the client filter uses, picking a branch by the
 * OP parameter and writing a plain-text result. OP=4 verifies an account and password, and OP=1
 * compares the user of a given session with UID. Any other OP either issues a token for the
 * current logged-in session and redirects to a permitted host, or redeems a TOKEN for "0:" plus
 * the account id. SessionPool resolves sessions by id and by token, and redeemed tokens are
 * removed from it. Outer failures are logged and rethrown as RuntimeException.
 */
package com.hx.framework.authenticate.sso;

import com.hx.framework.authenticate.SessionPool;
import com.hx.framework.authenticate.UserInfo;
import com.hx.framework.authenticate.verify.AccountPasswordVerify;
import com.hx.framework.common.FrameworkConfig;
import com.hx.framework.util.UtilBase64;

import hx.log.Log;
import hx.log.UtilLog;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 单点登录中心URL入口
 * @ClassName SSOServlet 
 */
public class SSOServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	private static Log log=UtilLog.getLog(SSOServlet.class);
	
	private static final String OP_CHECK_SESSION="1";
	
	private static final String OP_GET_TOKEN="2";
	
	private static final String OP_CHECK_TOKEN="3";
	
	private static final String OP_AUTH_PWD="4";

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			// Only "1" and "4" are compared, so any other OP value, or none, takes the token
			// branch.
			String op=request.getParameter("OP");
			
			String result="0";
			if(OP_AUTH_PWD.equals(op)){
				String uid=request.getParameter("UID");
				String pwd=request.getParameter("PWD");
				boolean verified=AccountPasswordVerify.getInstance().verifyPwd(null, uid, pwd);
				if(verified)
					result="0";
				else
					result="-1";
			}else if(OP_CHECK_SESSION.equals(op)){
				String sessionId=request.getParameter("SID");
				String requestUid=request.getParameter("UID");
				
				HttpSession sessionById = SessionPool.getSessionById(sessionId);
				String sessionUid=null;
				if(sessionById!=null)
					sessionUid=SessionPool.getSessionUserId(sessionById);
				// The reply is "-1" when either parameter is blank or no user is found for the
				// session, "0" when the UIDs match, and otherwise "-2:" plus the session's user,
				// for example "-2:u7".
				if(sessionId==null || requestUid==null || sessionId.trim().equals("") || requestUid.trim().equals("") || sessionUid==null){
					response.getWriter().write("-1");
					response.flushBuffer();
					return;
				}else if(requestUid.equals(sessionUid)){
					response.getWriter().write("0");
					response.flushBuffer();
					return;
				}else{
					response.getWriter().write("-2:"+sessionUid);
					response.flushBuffer();
					return;
				}
				
			}else{
				String token=request.getParameter("TOKEN");
				String url=request.getParameter("url");
				if(url!=null)
					url=new String(UtilBase64.base64ToBytes(url));
				
				log.logDebug("SSO Req,TOKEN:"+token+",targetURL:"+url);
				if(token==null || token.trim().equals("")){
					if(url!=null){
						// Only hosts accepted by FrameworkConfig become redirect targets; a
						// malformed url throws from new URL and reaches the outer catch.
						if(!FrameworkConfig.isSsoAllowedHost(new URL(url).getHost())){
							log.logWarn("SSO 不允许跳转的url:"+url);
							throw new RuntimeException("不允许跳转的url:"+url);
						}
						//生成Token,重定向到客户端
						UserInfo user = (UserInfo)request.getSession().getAttribute("login_user");
						if(user!=null && user.isLogin()){
							try {
								// A fresh token is tied to this session, and the session id is
								// passed as SSID, which the client filter stores as LOGIN_SSID for
								// later OP=1 checks.
								token=SessionPool.resetSessionToken(request.getSession());
								String redirectUrl=url+"?TOKEN="+token+"&SSID="+request.getSession().getId();
								log.logDebug("SSO Server,SendRedirect:"+redirectUrl);
								response.sendRedirect(redirectUrl);
								return;
							} catch (Throwable e) {
								log.logError("SSO TOKEN Gen/Verify Exception:",e);
								throw new RuntimeException("单点登录异常,参数错误",e);
							}
						}else{
							log.logWarn("SSO 单点登录失败，当前会话无用户登录!");
							throw new RuntimeException("单点登录失败，当前会话无用户登录!");
						}
					}else{
						log.logWarn("SSO 未找到单点登录的url和token");
						throw new RuntimeException("未找到单点登录的url和token");
					}
				}else{
					try {
						HttpSession session = SessionPool.getSessionByToken(token);
						if(session==null){
							// The result codes are "1" for an unknown token, "2" for a session
							// without a logged-in user, and "0:" plus the account id on success.
							result="1";
						}else{
							// The token is removed before the user check, so it can be redeemed
							// once whether or not it yields a user.
							SessionPool.removeSessionToken(session);
							UserInfo user=(UserInfo)session.getAttribute("login_user");
							if(user!=null && user.isLogin()){
								log.logDebug("SSO Req,User:"+user.getPerson().getCName());
								result="0:"+user.getPersonAccount().getAccountId();
							}else{
								result="2";
							}
						}
					} catch (Throwable e) {
						log.logError("SSO TOKEN Verify Exception:",e);
					}
				}
			}
			log.logDebug("SSO Req,Result:"+result);
			response.getWriter().write(result);
			response.flushBuffer();
		} catch (Throwable e) {
			log.logError("SSO Server Exception:",e);
			throw new RuntimeException(e);
		}
		
	}
	
}
