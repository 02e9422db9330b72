package com.hx.framework;

import com.hx.framework.authenticate.SessionPool;
import com.hx.framework.sdk.MenuHelper;
import com.hx.framework.sdk.ResourceHelper;

import hx.database.databean.DataBaseFactory;
import hx.database.databean.DataList;
import hx.database.manager.ConnectionManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test data in the in-memory H2 database, framework settings, and the web app of src/main/webapp
 * served on localhost:8080 as web.xml joins it.
 */
public class TestSupport {

	public static final String BASE = "http://localhost:8080";

	/** Drops everything, then loads schema.sql and test-data.sql and empties the caches and the session pool. */
	public static void resetData() throws Exception {
		Field pool = SessionPool.class.getDeclaredField("sessionPool");
		pool.setAccessible(true);
		((Map<?, ?>) pool.get(null)).clear();
		sql("DROP ALL OBJECTS");
		sql("RUNSCRIPT FROM 'classpath:schema.sql'");
		sql("RUNSCRIPT FROM 'classpath:test-data.sql'");
		ResourceHelper.cleanModulesCache();
		MenuHelper.cleanMenusCache();
	}

	public static void sql(String sql, Object... params) throws Exception {
		Connection conn = ConnectionManager.getConnection();
		try {
			DataBaseFactory.getDataBase(conn).update(sql, params);
		} finally {
			conn.close();
		}
	}

	public static DataList query(String sql, Object... params) throws Exception {
		Connection conn = ConnectionManager.getConnection();
		try {
			return DataBaseFactory.getDataBase(conn).find(sql, params);
		} finally {
			conn.close();
		}
	}

	/** Writes conf-framework.xml ahead of the main one on the classpath; null removes it. */
	public static void config(Boolean authorityMenuVerify, boolean threeAdminMode) throws Exception {
		File f = new File(new File(TestSupport.class.getResource("/").toURI()), "conf-framework.xml");
		if (authorityMenuVerify == null) {
			f.delete();
			return;
		}
		FileWriter w = new FileWriter(f);
		w.write("<framework><SsoTokenTimeout>300</SsoTokenTimeout><SsoAllowedHosts>localhost</SsoAllowedHosts><OrganTypeIdOfBusinessUnit>2</OrganTypeIdOfBusinessUnit><AuthorityMenuVerify>"
				+ authorityMenuVerify + "</AuthorityMenuVerify><ThreeAdminMode>" + threeAdminMode + "</ThreeAdminMode></framework>");
		w.close();
	}

	public static Server startWebApp(String overrideDescriptor) throws Exception {
		Server server = new Server(8080);
		WebAppContext ctx = new WebAppContext("src/main/webapp", "/");
		ctx.setParentLoaderPriority(true);
		if (overrideDescriptor != null)
			ctx.addOverrideDescriptor(overrideDescriptor);
		server.setHandler(ctx);
		server.start();
		return server;
	}

	/** A browser-like client that keeps cookies and does not follow redirects. */
	public static CloseableHttpClient client() {
		return HttpClients.custom().disableRedirectHandling().setDefaultCookieStore(new BasicCookieStore()).build();
	}

	/** GET, or POST of the name/value pairs; answers {status, Location, body}. */
	public static String[] call(CloseableHttpClient client, String method, String url, String... params) throws Exception {
		HttpUriRequest req;
		if ("POST".equals(method)) {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (int i = 0; i < params.length; i += 2)
				pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			req = post;
		} else {
			req = new HttpGet(url);
		}
		HttpResponse res = client.execute(req);
		String location = res.getFirstHeader("Location") == null ? null : res.getFirstHeader("Location").getValue();
		return new String[] { String.valueOf(res.getStatusLine().getStatusCode()), location, EntityUtils.toString(res.getEntity(), "UTF-8") };
	}

	/** A client logged in through POST /login whose session has passed the SSO client filter. */
	public static CloseableHttpClient loggedIn(String uid, String pwd) throws Exception {
		CloseableHttpClient client = client();
		login(client, uid, pwd);
		call(client, "GET", call(client, "GET", call(client, "GET", BASE + "/resourceModule.action")[1])[1]);
		return client;
	}

	/** Logs the client in through POST /login. */
	public static String login(CloseableHttpClient client, String uid, String pwd) throws Exception {
		return call(client, "POST", BASE + "/login", "UID", uid, "PWD", pwd)[2];
	}
}
