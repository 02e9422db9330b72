/*
 * Calls the resourceModule actions over HTTP as alice and checks both the JSON they answer and the
 * rows they leave in the module, menu, resource and audit tables. One Jetty server serves the
 * whole class. Before each test the data is reset and a freshly logged-in client is made, so every
 * test starts from the seeded modules.
 */
package com.hx.framework.resource.module;

import static com.hx.framework.TestSupport.BASE;
import static com.hx.framework.TestSupport.call;
import static com.hx.framework.TestSupport.query;
import static org.junit.Assert.assertEquals;

import com.hx.framework.TestSupport;

import hx.database.databean.Data;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.impl.client.CloseableHttpClient;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The module actions through the running web app, logged in as alice. App a1 has the root module
 * m1 (menu mn1 on navigation n1) and its child m3; a5 has no navigation.
 */
public class ResourceModuleActionTest {

	private static Server server;

	private CloseableHttpClient alice;

	@BeforeClass
	public static void start() throws Exception {
		server = TestSupport.startWebApp(null);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void login() throws Exception {
		TestSupport.resetData();
		alice = TestSupport.loggedIn("alice", "secret");
	}

	/**
	 * method is "" for the default action or "!name" for a named one. The body is attached to the
	 * status assertion, so a failed call shows the server's reply.
	 */
	private JSONObject action(String method, String... params) throws Exception {
		String[] r = call(alice, "POST", BASE + "/resourceModule" + method + ".action", params);
		assertEquals(r[2], "200", r[0]);
		return JSONObject.fromObject(r[2]);
	}

	private static String names(JSONArray rows, String key) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++)
			names.add(rows.getJSONObject(i).getString(key));
		return names.toString();
	}

	/**
	 * Each audit row is flattened to operation, result and object name, then the account after a
	 * colon, in logging order.
	 */
	private static String audits() throws Exception {
		List<String> rows = new ArrayList<String>();
		for (Data d : query("SELECT * FROM PUB_AUDIT_LOG WHERE MODULE_NAME='模块管理' ORDER BY LOG_TIME"))
			rows.add(d.getString("OPERATION") + d.getString("RESULT") + d.getString("OBJECT_NAME") + ":" + d.getString("ACCOUNT_ID"));
		return rows.toString();
	}

	@Test
	public void executeAndLists() throws Exception {
		assertEquals("{\"result\":\"success\",\"attributes\":{\"APP_ID\":\"a1\"}}", action("", "APP_ID", "a1").toString());
		// pageSize 1 with CNAME descending puts Users on page 1 and Roles on page 2.
		JSONObject list = action("!resourceModuleList", "APP_ID", "a1", "compositor", "CNAME", "ordertype", "DESC", "pageSize", "1");
		assertEquals("[Users]", names(list.getJSONObject("attributes").getJSONArray("dataList"), "CNAME"));
		list = action("!resourceModuleList", "APP_ID", "a1", "compositor", "CNAME", "ordertype", "DESC", "pageSize", "1", "page", "2");
		assertEquals("[Roles]", names(list.getJSONObject("attributes").getJSONArray("dataList"), "CNAME"));
		// only a plain column name and ASC or DESC reach ORDER BY
		list = action("!resourceModuleList", "APP_ID", "a1", "compositor", "ID DESC,(SELECT 1)", "ordertype", "1;");
		assertEquals("[Roles, Users]", names(list.getJSONObject("attributes").getJSONArray("dataList"), "CNAME"));

		// In tree mode, PMOUDLE "0" lists root modules, a module id lists its children, and an
		// empty value lists every module of the app.
		assertEquals("[m1]", tree("0"));
		assertEquals("[m3]", tree("m1"));
		assertEquals("[m3, m1]", tree(""));
	}

	private String tree(String pmoudle) throws Exception {
		return names(action("!resourceModuleList", "APP_ID", "a1", "type", "tree", "PMOUDLE", pmoudle).getJSONObject("attributes")
				.getJSONArray("dataList"), "ID");
	}

	@Test
	public void addModifyDelete() throws Exception {
		// A module added without flag gets no menu, and a missing P_PMOUDLE is stored as "0".
		action("!resourceModuleAdd", "P_APP_ID", "a2", "P_CNAME", "Plain");
		assertEquals("0", query("SELECT * FROM PUB_MODULE WHERE CNAME='Plain'").getData(0).getString("PMOUDLE"));
		assertEquals(0, query("SELECT * FROM PUB_MENU WHERE MENU_NAME='Plain'").size());

		// With flag 1 the new module also gets a menu on the app's navigation, under the parent
		// module's menu and created by the logged-in account. A module without a parent gets menu
		// parent 0. An app without navigation reports that no menu was made.
		JSONObject r = action("!resourceModuleAdd", "flag", "1", "P_APP_ID", "a1", "P_CNAME", "Child", "P_PMOUDLE", "m1");
		assertEquals("模块添加成功,同时成功生成菜单", r.getJSONObject("attributes").getJSONObject("clueTo").getString("message"));
		Data menu = query("SELECT * FROM PUB_MENU WHERE MENU_NAME='Child'").getData(0);
		assertEquals("n1 mn1 alice", menu.getString("NAV_ID") + " " + menu.getString("PARENT_ID") + " " + menu.getString("CREATOR"));
		action("!resourceModuleAdd", "flag", "1", "P_APP_ID", "a1", "P_CNAME", "Top");
		assertEquals("0", query("SELECT * FROM PUB_MENU WHERE MENU_NAME='Top'").getData(0).getString("PARENT_ID"));
		r = action("!resourceModuleAdd", "flag", "1", "P_APP_ID", "a5", "P_CNAME", "Lost");
		assertEquals("生成菜单失败,没有对应的应用导航栏", r.getJSONObject("attributes").getJSONObject("clueTo").getString("message"));

		r = action("!resourceModuleModify", "P_ID", "m1", "P_APP_ID", "a1", "P_CNAME", "Members");
		assertEquals("true", r.getJSONObject("attributes").getString("moduleModifyZt"));
		// Each id in deleteid is led by "#". Deleting m1 is expected to clear MODULE_ID on res1
		// and lift its child m3 to the root.
		r = action("!resourceModuleDelete", "deleteid", "#m1##m2", "P_APP_ID", "a1");
		assertEquals("true", r.getJSONObject("attributes").getString("moduleDeleteZt"));
		assertEquals(0, query("SELECT * FROM PUB_MODULE WHERE ID IN ('m1','m2')").size());
		assertEquals(null, query("SELECT * FROM PUB_RESOURCE WHERE ID='res1'").getData(0).getString("MODULE_ID"));
		assertEquals("0", query("SELECT * FROM PUB_MODULE WHERE ID='m3'").getData(0).getString("PMOUDLE"));
		// The audit names each module as app name, dash, module name. The delete row lists both
		// removed modules, with m1 under the name the modify call gave it.
		assertEquals("[新增成功模块[Admin-Plain]:alice, 新增成功模块[Portal-Child]:alice, 新增成功模块[Portal-Top]:alice, "
				+ "新增成功模块[No navigation-Lost]:alice, 修改成功模块[Portal-Members]:alice, 删除成功模块[Portal-Members,Logs]:alice]", audits());
	}

	@Test
	public void failuresAreAuditedAndRolledBack() throws Exception {
		// Each CHECK constraint makes one write fail on purpose: the menu insert for Broken, the
		// module insert and rename to Renamed, and clearing MODULE_ID during the delete.
		TestSupport.sql("ALTER TABLE PUB_MENU ADD CHECK MENU_NAME<>'Broken'");
		action("!resourceModuleAdd", "flag", "1", "P_APP_ID", "a1", "P_CNAME", "Broken");
		// The module row of Broken is absent too, so the module insert and its menu insert are
		// expected to roll back together.
		assertEquals(0, query("SELECT * FROM PUB_MODULE WHERE CNAME='Broken'").size());
		TestSupport.sql("ALTER TABLE PUB_MODULE ADD CHECK CNAME<>'Renamed'");
		action("!resourceModuleAdd", "P_APP_ID", "a1", "P_CNAME", "Renamed");
		action("!resourceModuleModify", "P_ID", "m1", "P_APP_ID", "a1", "P_CNAME", "Renamed");
		TestSupport.sql("ALTER TABLE PUB_RESOURCE ADD CHECK MODULE_ID IS NOT NULL");
		action("!resourceModuleDelete", "deleteid", "#m1", "P_APP_ID", "a1");
		// m1 survives the failed delete, and each failure still leaves an audit row marked as
		// failed.
		assertEquals(1, query("SELECT * FROM PUB_MODULE WHERE ID='m1'").size());
		assertEquals("[新增失败模块[Portal-Broken]:alice, 新增失败模块[Portal-Renamed]:alice, 修改失败模块[Portal-Renamed]:alice, 删除失败模块[Portal-Users]:alice]", audits());
	}

	@Test
	public void pagesTreesAndMenus() throws Exception {
		assertEquals("[m3, m1]", names(action("!resourceModuleToAdd", "P_APP_ID", "a1").getJSONObject("attributes")
				.getJSONArray("moduleTree"), "value"));
		// jsp=modify becomes the result name and adds the module tree; without jsp, the result is
		// empty and no tree is returned.
		JSONObject r = action("!resourceModuleDetailed", "ID", "m3", "jsp", "modify", "P_APP_ID", "a1");
		assertEquals("modify", r.getString("result"));
		assertEquals("Roles", r.getJSONObject("attributes").getJSONObject("data").getString("CNAME"));
		assertEquals("[m3, m1]", names(r.getJSONObject("attributes").getJSONArray("moduleTree"), "value"));
		r = action("!resourceModuleDetailed", "ID", "m3", "P_APP_ID", "a1");
		assertEquals("", r.getString("result"));
		assertEquals(false, r.getJSONObject("attributes").has("moduleTree"));
		JSONArray tree = action("!generateTree", "APP_ID", "a1").getJSONObject("attributes").getJSONArray("dataList");
		assertEquals("[m1, 0]", names(tree, "parentValue"));

		// addMenue makes menus for m3 and m1 in one call, with m3's under mn1 and m1's at the top
		// level.
		assertEquals("生成菜单成功", action("!addMenue", "deleteid", "#m3#m1").getJSONObject("attributes").getJSONObject("clueTo")
				.getString("message"));
		assertEquals("[mn1]", query("SELECT PARENT_ID FROM PUB_MENU WHERE MODULE_ID='m3' AND CREATOR='alice'").toString()
				.replaceAll("\\{PARENT_ID=(\\w+)\\}", "$1"));
		assertEquals("[0]", query("SELECT PARENT_ID FROM PUB_MENU WHERE MODULE_ID='m1' AND CREATOR='alice'").toString()
				.replaceAll("\\{PARENT_ID=(\\w+)\\}", "$1"));
	}
}
