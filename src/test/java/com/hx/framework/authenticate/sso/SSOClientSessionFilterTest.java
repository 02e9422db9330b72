package com.hx.framework.authenticate.sso;

import static com.hx.framework.TestSupport.BASE;
import static com.hx.framework.TestSupport.call;
import static com.hx.framework.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
			String tokenUrl = call(centre, "GET", call(centre, "GET", PAGE)[1])[1];

			CloseableHttpClient app = TestSupport.client();
			assertEquals("200", call(app, "GET", tokenUrl)[0]);
			assertTrue(call(app, "GET", PAGE)[2].contains("success"));
			call(centre, "POST", BASE + "/login", "OP", "logout");
			// the centre no longer knows the session: the page is not served
			assertFalse(call(app, "GET", PAGE)[2].contains("success"));

			assertTrue(call(TestSupport.client(), "GET", BASE + "/resourceModule!generateTree.action")[2].contains("success"));
		} finally {
			server.stop();
		}
	}
}
