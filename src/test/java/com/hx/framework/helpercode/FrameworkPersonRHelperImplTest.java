package com.hx.framework.helpercode;

import static com.hx.framework.TestSupport.BASE;
import static com.hx.framework.TestSupport.call;
import static org.junit.Assert.assertEquals;

import com.hx.framework.TestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GET /helper?name=personTree. Organs: o0 > o1 (business unit) > o2, o4 (closed); o0 > o3.
 * alice belongs to o2, bob has ORGAN_RIGHT o3, carol has neither an organ nor a right.
 */
public class FrameworkPersonRHelperImplTest {

	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.resetData();
		server = TestSupport.startWebApp(null);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@After
	public void defaultConfig() throws Exception {
		TestSupport.config(null, false);
	}

	/** value:parentValue of each node, persons with their sex letter as icon. */
	private static String tree(String account) throws Exception {
		JSONArray codes = JSONArray.fromObject(call(TestSupport.loggedIn(account, pwd(account)), "GET",
				BASE + "/helper?name=personTree")[2]);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < codes.size(); i++) {
			JSONObject c = codes.getJSONObject(i);
			sb.append(c.getString("value")).append(':').append(c.getString("parentValue"));
			sb.append(c.getBoolean("canCheck") ? "(" + c.getString("icon") + ") " : " ");
		}
		return sb.toString().trim();
	}

	private static String pwd(String account) {
		return "alice".equals(account) ? "secret" : "bob".equals(account) ? "111111" : "pw";
	}

	@Test
	public void threeAdminModeShowsAllOrgansAndPersons() throws Exception {
		TestSupport.config(true, true);
		assertEquals("o0:0 o1:o0 o2:o1 o3:o0 p1:o2(F) p2:o3(M) p3:0(F)", tree("carol"));
	}

	@Test
	public void limitedToTheUsersOrgan() throws Exception {
		// alice: no organ right, so her business unit o1 becomes the root
		assertEquals("o1:0 o2:o1 p1:o2(F)", tree("alice"));
		// bob: his organ right o3
		assertEquals("o3:0 p2:o3(M)", tree("bob"));
		// carol: neither
		assertEquals("", tree("carol"));
	}
}
