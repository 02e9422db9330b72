package com.hx.framework.authenticate.sso;

import static com.hx.framework.TestSupport.BASE;
import static com.hx.framework.TestSupport.call;
import static com.hx.framework.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hx.framework.TestSupport;

import org.apache.http.impl.client.CloseableHttpClient;
import org.eclipse.jetty.server.Server;
import org.junit.Before;
import org.junit.Test;

/**
 * The SSO client filter on *.action, end to end against the centre of the same web app.
 */
public class SSOClientSessionFilterTest {

	private static final String PAGE = BASE + "/resourceModule.action";

	@Before
	public void data() throws Exception {
		TestSupport.resetData();
	}

	@Test
	public void tokenRoundTrip() throws Exception {
		Server server = TestSupport.startWebApp(null);
		try {
			CloseableHttpClient c = TestSupport.client();
			login(c, "alice", "secret");
			String[] r = call(c, "GET", PAGE);
			assertTrue(r[1], r[1].startsWith(BASE + "/sso?url="));
			r = call(c, "GET", r[1]);
			assertTrue(r[1], r[1].startsWith(PAGE + "?TOKEN="));
			assertEquals("{\"result\":\"success\",\"attributes\":{\"APP_ID\":null}}", call(c, "GET", r[1])[2]);
			// LOGIN_USER_ID is set: the page is served without the centre
			assertEquals("200", call(c, "GET", PAGE)[0]);

			CloseableHttpClient anonymous = TestSupport.client();
			assertTrue(call(anonymous, "GET", PAGE)[1].startsWith(BASE + "/sso?url="));
			assertTrue(call(anonymous, "POST", PAGE)[1].endsWith("/login.html"));
			assertTrue(call(anonymous, "GET", PAGE + "?TOKEN=bad")[1].endsWith("/login.html"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void everyRequestCheckAndExceptedSuffix() throws Exception {
		Server server = TestSupport.startWebApp("src/test/resources/override-web.xml");
		try {
			CloseableHttpClient centre = TestSupport.client();
			login(centre, "alice", "secret");
			String tokenUrl = call(centre, "GET", call(centre, "GET", BASE + "/helper")[1])[1];

			// a second client brings the token and runs with alice's user, whose business unit o1 is the tree's root
			CloseableHttpClient app = TestSupport.client();
			assertTrue(call(app, "GET", tokenUrl + "&name=personTree")[2].contains("\"parentValue\":\"0\",\"value\":\"o1\""));
			assertTrue(call(app, "POST", BASE + "/resourceModule!resourceModuleAdd.action", "flag", "1", "P_APP_ID", "a1", "P_CNAME",
					"Child")[2].contains("模块添加成功,同时成功生成菜单"));
			assertEquals(1, TestSupport.query("SELECT * FROM PUB_MENU WHERE MENU_NAME='Child' AND CREATOR='alice'").size());
			call(centre, "POST", BASE + "/login", "OP", "logout");
			// the centre no longer knows the session: the login page
			assertTrue(call(app, "GET", PAGE)[1].endsWith("/login.html"));

			assertTrue(call(TestSupport.client(), "GET", BASE + "/resourceModule!generateTree.action")[2].contains("success"));
		} finally {
			server.stop();
		}
	}
}
