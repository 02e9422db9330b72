package com.hx.framework.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hx.framework.common.HttpClientConfig;

import ecm.EcmServerStub;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sync clients against the ECM stand-in on the port of conf-httpClient.xml.
 */
public class SyncHttpClientTest {

	private static final String ORG = "com.hx.framework.organ.sync.OrganSyncEventListenerECMImpl";
	private static final String USER = "com.hx.framework.person.sync.UserSyncEventListenerECMImpl";

	private static EcmServerStub ecm;

	@BeforeClass
	public static void startEcm() throws Exception {
		ecm = EcmServerStub.start(8090, "admin", "admin");
	}

	@AfterClass
	public static void stopEcm() {
		ecm.stop();
	}

	@Test
	public void groups() throws Exception {
		JSONObject root = new JSONObject();
		root.put("shortName", "dept 1");
		root.put("displayName", "Dept 1");
		assertEquals("GROUP_dept 1", SyncOrgHttpClient.syncUserGroup(ORG, root, "ADD_GROUP").getJSONObject("data").getString("fullName"));

		JSONObject child = new JSONObject();
		child.put("shortName", "dept2");
		child.put("parentGroup", "GROUP_dept 1");
		assertEquals("dept2", SyncOrgHttpClient.syncUserGroup(ORG, child, "ADD_GROUP").getJSONObject("data").getString("shortName"));

		child.put("displayName", "Dept 2");
		assertEquals("Dept 2", SyncOrgHttpClient.syncUserGroup(ORG, child, "UPDATE_GROUP").getJSONObject("data").getString("displayName"));
		assertEquals("GROUP_dept2", SyncOrgHttpClient.syncUserGroup(ORG, child, "DELETE_GROUP").getJSONObject("data").getString("fullName"));
		assertEquals(404, SyncOrgHttpClient.syncUserGroup(ORG, child, "UPDATE_GROUP").getJSONObject("status").getInt("code"));
	}

	@Test
	public void users() throws Exception {
		JSONObject person = new JSONObject();
		person.put("userName", "user1");
		person.put("password", "pw1");
		person.put("firstName", "User");
		person.put("lastName", "One");
		person.put("email", "user1@mail.example");
		person.put("enableAccount", true);
		JSONArray personArr = new JSONArray();
		personArr.add(person);
		JSONObject param = new JSONObject();
		param.put("personArr", personArr);
		assertTrue(SyncUserHttpClient.syncUser(USER, param, "ADD_USER").getBoolean("success"));
		assertFalse(SyncUserHttpClient.syncUser(USER, param, "ADD_USER").getBoolean("success"));
		assertTrue(SyncUserHttpClient.syncUser(USER, param, "UPDATE_USER").getBoolean("success"));

		JSONObject pwd = new JSONObject();
		pwd.put("newpw", "pw2");
		pwd.put("userName", "user1");
		assertTrue(SyncUserHttpClient.syncUser(USER, pwd, "CHANGE_PWD").getBoolean("success"));
		assertNull(login("user1", "pw1"));
		assertTrue(login("user1", "pw2").startsWith("<ticket>"));

		assertTrue(SyncUserHttpClient.syncUser(USER, param, "DELETE_USER").getBoolean("success"));
		assertFalse(SyncUserHttpClient.syncUser(USER, param, "DELETE_USER").getBoolean("success"));
	}

	/**
	 * The login reply body, or null when login is refused.
	 */
	private static String login(String user, String password) throws Exception {
		URL url = new URL(HttpClientConfig.getValue(USER, "userSync", "HXECM_SERVICE_URI")
				+ HttpClientConfig.getValue(USER, "userSync", "HXECM_LOGIN_URI") + "?u=" + user + "&pw=" + password);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (conn.getResponseCode() != 200)
			return null;
		return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
