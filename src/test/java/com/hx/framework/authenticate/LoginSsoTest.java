/*
 * Drives login, logout, the session pool and the SSO endpoints over HTTP against one Jetty server
 * started for the whole class. TestSupport.resetData clears the data and the session pool before
 * each test. Assertions read the reply text of /login and /sso, then inspect SessionPool and the
 * audit table directly. This works because the server runs in the test's own JVM.
 */
package com.hx.framework.authenticate;

import static com.hx.framework.TestSupport.BASE;
import static com.hx.framework.TestSupport.call;
import static com.hx.framework.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hx.framework.TestSupport;
import com.hx.framework.util.UtilBase64;

import javax.servlet.http.HttpSession;

import org.apache.http.impl.client.CloseableHttpClient;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login, the session pool and the SSO centre, through the running web app.
 */
public class LoginSsoTest {

	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestSupport.startWebApp(null);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void data() throws Exception {
		TestSupport.resetData();
	}

	@Test
	public void loginAndLogout() throws Exception {
		CloseableHttpClient c = TestSupport.client();
		assertEquals("-1", login(c, "alice", "wrong"));
		assertEquals("-1", login(c, "nobody", "secret"));
		assertTrue(SessionPool.getOnlineUsersAll().isEmpty());
		assertEquals("0", login(c, "alice", "secret"));
		assertEquals("alice", SessionPool.getOnlineUsersAll().get(0).getPersonAccountId());
		assertEquals("o2", SessionPool.getOnlineUsersAll().get(0).getCurOrgan().getId());

		assertEquals("0", call(c, "POST", BASE + "/login", "OP", "logout")[2]);
		assertTrue(SessionPool.getOnlineUsersAll().isEmpty());
		// The regex strips the braces of each row, so the list reads as the two operations in time
		// order, login then logout.
		assertEquals("[登录, 退出]", TestSupport.query("SELECT OPERATION FROM PUB_AUDIT_LOG WHERE ACCOUNT_ID='alice' ORDER BY LOG_TIME")
				.toString().replaceAll("\\{OPERATION=(\\S+)\\}", "$1"));
	}

	@Test
	public void loginRedirectsToUrl() throws Exception {
		String[] r = call(TestSupport.client(), "POST", BASE + "/login", "UID", "alice", "PWD", "secret", "url", "/welcome");
		assertEquals("302", r[0]);
		assertTrue(r[1].endsWith("/welcome"));
	}

	@Test
	public void sessionPool() throws Exception {
		login(TestSupport.client(), "alice", "secret");
		HttpSession first = SessionPool.getSessionByPersonId("p1");
		assertSame(first, SessionPool.getSessionById(first.getId()));
		assertNull(SessionPool.getSessionByPersonId("p2"));

		// A second login of the same account from a new client is expected to replace the first
		// session: one online user, a different session object, and still one login row in the
		// audit table.
		login(TestSupport.client(), "alice", "secret");
		HttpSession second = SessionPool.getSessionByPersonId("p1");
		assertNotSame(first, second);
		assertEquals(1, SessionPool.getOnlineUsersAll().size());
		assertEquals(1, TestSupport.query("SELECT * FROM PUB_AUDIT_LOG WHERE OPERATION='登录'").size());
	}

	@Test
	public void ssoCentre() throws Exception {
		CloseableHttpClient c = TestSupport.client();
		assertEquals("0", call(c, "POST", BASE + "/sso", "OP", "4", "UID", "alice", "PWD", "secret")[2]);
		assertEquals("-1", call(c, "POST", BASE + "/sso", "OP", "4", "UID", "alice", "PWD", "bad")[2]);

		String url = "http://localhost:8080/page.action";
		String issue = BASE + "/sso?url=" + UtilBase64.bytesToBase64(url.getBytes());
		// Before this client logs in, asking the centre to issue a token answers status 500; after
		// login, a target URL on another host also answers 500.
		assertEquals("500", call(c, "GET", issue)[0]);
		login(c, "alice", "secret");
		assertEquals("500", call(c, "GET", BASE + "/sso?url=" + UtilBase64.bytesToBase64("http://other.example/".getBytes()))[0]);
		String sid = SessionPool.getSessionByPersonId("p1").getId();
		// OP=1 checks a session id against an account: "0" for a match, "-2:" plus the session's
		// own account for a mismatch, and "-1" for an unknown session.
		assertEquals("0", call(c, "GET", BASE + "/sso?OP=1&SID=" + sid + "&UID=alice")[2]);
		assertEquals("-2:alice", call(c, "GET", BASE + "/sso?OP=1&SID=" + sid + "&UID=bob")[2]);
		assertEquals("-1", call(c, "GET", BASE + "/sso?OP=1&SID=none&UID=alice")[2]);

		String location = call(c, "GET", issue)[1];
		assertTrue(location, location.matches(url.replace(".", "\\.") + "\\?TOKEN=[-0-9a-f]+&SSID=" + sid));
		String token = location.replaceAll(".*TOKEN=([^&]+).*", "$1");
		CloseableHttpClient app = TestSupport.client();
		// The token is exchanged from a separate client: the first use answers "0:alice" and a
		// second use of the same token answers "1".
		assertEquals("0:alice", call(app, "POST", BASE + "/sso", "TOKEN", token)[2]);
		assertEquals("1", call(app, "POST", BASE + "/sso", "TOKEN", token)[2]);

		// a token older than SsoTokenTimeout (300 s) is refused
		location = call(c, "GET", issue)[1];
		// The stored issue time is rewritten in the session so no waiting is needed; 301000 ms is
		// one second past the limit.
		SessionPool.getSessionById(sid).setAttribute(SessionPool.KEY_TOKEN_TIME, System.currentTimeMillis() - 301000);
		assertEquals("1", call(app, "POST", BASE + "/sso", "TOKEN", location.replaceAll(".*TOKEN=([^&]+).*", "$1"))[2]);
	}
}
