/*
 * Guards each request by checking for a logged-in user id in the session, and resolves missing
 * logins through a single sign-on centre at sso_action_url. Requests whose path ends in a
 * configured suffix pass straight through. A session that holds LOGIN_USER_ID passes, after an
 * optional GET that re-checks LOGIN_SSID with the centre. A request carrying TOKEN is exchanged by
 * POST for a user id, which is stored in the session. Otherwise a GET is redirected to the centre
 * with its own address Base64-encoded, and a POST goes to the login page. init sets the static
 * URLs and flags that doFilter reads, and any throwable in doFilter ends in a redirect to the
 * login page.
 */
package com.hx.framework.authenticate.sso;

import com.hx.framework.util.UtilBase64;
import com.hx.framework.util.UtilHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 单点登录SessionFilter拦截
 * @ClassName SSOClientSessionFilter 
 */
public class SSOClientSessionFilter implements Filter {
	
	private FilterConfig fileterConfig;

	/**
	 * These fields are static, so init overwrites them for every instance. Only app_url gets a
	 * fallback, so a missing init parameter leaves the other URLs null.
	 */
	private static String login_page_url="/login.jsp";
	
	private static String sso_action_url="/login.jsp";
	
	private static String app_url="/";
	
	//在Session缓存中不保留UserToken，而是每次访问都会去向认证中心查询用户是否已经登录,只在出现Post时才会进行跳转
	private static boolean checkSsoUserEveryReq=false;
	
	//例外不进行session拦截的请求URL模式,示例：login.jsp
	private static String[] except_url_suffix=null;
	
	@Override
	public void destroy() {


	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		
		HttpServletRequest httpRequest = (HttpServletRequest) req;  
        HttpServletResponse httpResp = (HttpServletResponse) res;  
        
       try{
        HttpSession session=httpRequest.getSession(true);
		String userId=(String)session.getAttribute("LOGIN_USER_ID");
		String ssid=null;
		
		String servletPath = httpRequest.getServletPath();
		String url = httpRequest.getServletPath();
		
		// The leading slash is dropped, so "/a/login.jsp" is compared as "a/login.jsp". The suffix
		// test ignores case, so the suffix "login.JSP" also exempts "/x/LOGIN.jsp".
		if(url!=null && !"".equals(url) && url.startsWith("/")){
			url=url.substring(1);
		}
		if(except_url_suffix!=null){
			String[] patterns = except_url_suffix;
			String tmp = url.toUpperCase();
			for (int i = 0; i < patterns.length; i++) {				
				if(tmp.endsWith(patterns[i].toUpperCase())) {
					chain.doFilter(req, res);
					return;
				}
				
			}
		}
		
		//每次都去向中心校验
		if(userId!=null && !userId.trim().equals("")){
			ssid=(String)session.getAttribute("LOGIN_SSID");
			// When re-checking is off, or no SSID is stored, the session user alone grants access.
			if(!checkSsoUserEveryReq || ssid==null ||ssid.trim().equals("")){
				chain.doFilter(req, res);  
				return;
			}
			StringBuffer query=new StringBuffer(sso_action_url);
			query.append("?").append("OP=1").append("&SID=").append(ssid).append("&UID=").append(userId);
			 
		    // The stored SSID is sent as the JSESSIONID cookie. A reply of "0" keeps access, a
		    // reply starting "-1" goes to the login page, and any other reply clears the session
		    // user and falls through to the token and redirect logic below.
		    String[] reply=UtilHttpClient.GET(query.toString(), "GBK", "JSESSIONID="+ssid);
		    if("0".equals(reply[2])){
		    	chain.doFilter(req, res);  
				return;
		    }else if(reply[2]!=null && reply[2].startsWith("-1")){
		    	session.setAttribute("LOGIN_USER_ID",reply[2]);
		    	session.removeAttribute("login_user");
		    	httpResp.sendRedirect(login_page_url);
		    	return;
		    }else{
		    	userId=null;
		    	session.removeAttribute("LOGIN_USER_ID");
		    	session.removeAttribute("login_user"); 
		    }
		}
		 
		String token=httpRequest.getParameter("TOKEN");
		if(token!=null && !token.trim().equals("")){
			// The check is repeated under a lock on the filter instance, so concurrent requests
			// with the same token send only one POST; the inner check sees a user id set by
			// whichever request held the lock first.
			if(session.getAttribute("LOGIN_USER_ID")==null || "".equals(session.getAttribute("LOGIN_USER_ID").toString().trim())){
				synchronized (this) {
					if(session.getAttribute("LOGIN_USER_ID")==null || "".equals(session.getAttribute("LOGIN_USER_ID").toString().trim())){
						Map<String, String> map=new HashMap<String, String>();
						map.put("TOKEN", token);
						String[] reply = UtilHttpClient.POST(sso_action_url, "GBK",map);
						// Success needs status "200" and a body such as "0:u42"; the text after
						// the first colon, "u42", becomes LOGIN_USER_ID.
						if("200".equals(reply[0]) && reply[2]!=null && !reply[2].trim().equals("") && reply[2].trim().startsWith("0:")){
							String uid=reply[2];
							uid=uid.substring(uid.indexOf(':') + 1);
							session.setAttribute("LOGIN_USER_ID", uid);
							// The SSID is kept so that later requests can re-check that centre
							// session with OP=1.
							ssid=req.getParameter("SSID");
							if(ssid!=null && !ssid.trim().equals(""))
								session.setAttribute("LOGIN_SSID", ssid);
							chain.doFilter(req, httpResp);
							return;
						}else{
							httpResp.sendRedirect(login_page_url);
							return;
						}
					}					
				}
			}
			// Reached when the session already has a user, for example one set by a concurrent
			// request.
			chain.doFilter(req, httpResp);
			return;
		}else if(userId==null || userId.trim().equals("")){
			
			if("post".equalsIgnoreCase(httpRequest.getMethod())){
				httpResp.sendRedirect(login_page_url);
				return;
			}
			httpResp.sendRedirect(sso_action_url+"?url="+UtilBase64.bytesToBase64((app_url+servletPath).getBytes()));
			return;
		}else{
			chain.doFilter(req, res);  
			return;
		}
       }catch(Throwable e){
    	   System.out.println("SSO登录认证异常");
    	   e.printStackTrace();
    	   httpResp.sendRedirect(login_page_url);
    	   return;
       }
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		this.fileterConfig = config;
		
		login_page_url=fileterConfig.getInitParameter("login_page_url");
		sso_action_url=fileterConfig.getInitParameter("sso_action_url");
		app_url=fileterConfig.getInitParameter("app_url");
		// With an empty app_url, the return address is the bare servlet path.
		if(app_url==null)app_url="";
		checkSsoUserEveryReq="true".equalsIgnoreCase(fileterConfig.getInitParameter("checkSsoUserEveryReq"));
		String suffixParam=fileterConfig.getInitParameter("except_url_suffix");
		if(suffixParam!=null && !suffixParam.trim().equals(""))
			except_url_suffix=suffixParam.trim().split(",");
	}

}
