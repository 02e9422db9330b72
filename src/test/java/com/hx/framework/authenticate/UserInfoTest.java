/*
 * Checks what UserInfo derives for accounts in the shared test data. This covers identity and
 * admin, current and belonged organs, roles with the resources, modules and apps they unlock,
 * navigation with menus, and admin scope. The data is loaded once for the class and the tests only
 * read it. After each test the written config file is deleted so the default settings apply again.
 */
package com.hx.framework.authenticate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hx.framework.TestSupport;
import com.hx.framework.appnavigation.vo.MenuVo;
import com.hx.framework.appnavigation.vo.NavigationVo;
import com.hx.framework.organ.vo.Organ;
import com.hx.framework.resource.vo.AppVo;
import com.hx.framework.resource.vo.ModuleVo;
import com.hx.framework.resource.vo.ResourceVo;
import com.hx.framework.role.vo.Role;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The profile of alice (organ o2 under business unit o1, roles r1 by person and r1, r2 by organ)
 * and of bob (default password, no belonged organ, no admin).
 */
public class UserInfoTest {

	@BeforeClass
	public static void data() throws Exception {
		TestSupport.resetData();
	}

	@After
	public void defaultConfig() throws Exception {
		TestSupport.config(null, false);
	}

	@Test
	public void identity() {
		UserInfo alice = UserInfo.NewByAccountId("alice");
		assertEquals("Alice", alice.getPerson().getCName());
		assertEquals("p1", alice.getPersonAccount().getPersonId());
		assertFalse(alice.isDefaultPwd());
		assertTrue(UserInfo.NewByPersonId("p2").isDefaultPwd());
		assertEquals("2", alice.getAdminType());
		assertEquals("p1", alice.getAdmin().getPersonId());
		assertNull(UserInfo.NewByAccountId("bob").getAdmin());
	}

	@Test
	public void organs() {
		UserInfo alice = UserInfo.NewByAccountId("alice");
		// The current organ is set explicitly, and the type lookups walk up from o2: type 1
		// reaches o0, type 3 is o2 itself, and type 9 finds nothing.
		alice.setCurOrganId("o2");
		assertEquals(1, alice.getOrganlist().size());
		assertEquals("o2", alice.getCurOrgan().getId());
		// getCurOrgan0 is expected to give o1, the business unit above o2.
		assertEquals("o1", alice.getCurOrgan0().getId());
		assertEquals("o0", alice.getCurOrganByType(1).getId());
		assertEquals("o2", alice.getCurOrganByType(3).getId());
		assertNull(alice.getCurOrganByType(9));
		assertEquals("o2", alice.getBelongedOrgan().getId());
		// bob's only relation is not marked IS_BELONG '1': the first one is taken
		assertEquals("o3", UserInfo.NewByAccountId("bob").getBelongedOrgan().getId());
		assertNull(UserInfo.NewByAccountId("carol").getBelongedOrgan());
	}

	@Test
	public void authority() {
		UserInfo alice = UserInfo.NewByAccountId("alice");
		List<String> roles = new ArrayList<String>();
		for (Role r : alice.getRoleList())
			roles.add(r.getRoleId());
		assertEquals("[r1, r2]", new TreeSet<String>(roles).toString());
		// The sorted set shows which roles appear. The size check shows that r1, granted both by
		// person and by organ, is listed once.
		assertEquals(2, roles.size());
		TreeSet<String> ids = new TreeSet<String>();
		for (ResourceVo r : alice.getResourceList())
			ids.add(r.getId());
		assertEquals("[res1, res2]", ids.toString());
		ids.clear();
		for (ModuleVo m : alice.getModuleList())
			ids.add(m.getId());
		assertEquals("[m1, m2]", ids.toString());
		ids.clear();
		for (AppVo a : alice.getAppList())
			ids.add(a.getId());
		assertEquals("[a1, a2]", ids.toString());
	}

	@Test
	public void navigation() throws Exception {
		UserInfo alice = UserInfo.NewByAccountId("alice");
		// These lists are compared unsorted, so the order returned is part of what is checked.
		assertEquals("[n2, n1]", navIds(alice.getNavList()));
		List<MenuVo> menus = alice.getMenus().get("n1");
		List<String> ids = new ArrayList<String>();
		for (MenuVo m : menus)
			ids.add(m.getMenuId());
		assertEquals("[mn4, mn1, mn5]", ids.toString());
		assertEquals("/portal", alice.getNavUrlPrefix("a1"));
		assertNull(alice.getNavUrlPrefix("a9"));

		// With AuthorityMenuVerify off, the user also sees navigation n4 and a fourth menu under
		// n1, which the authority check held back.
		TestSupport.config(false, false);
		assertEquals("[n2, n1, n4]", navIds(alice.getNavList()));
		assertEquals(4, alice.getMenus().get("n1").size());
	}

	@Test
	public void adminScope() {
		UserInfo alice = UserInfo.NewByAccountId("alice");
		assertEquals("Portal", alice.getAdminAppList().get(0).getApp_name());
		List<Organ> organs = alice.getAdminOrganList();
		assertEquals("o1", organs.get(0).getId());
		UserInfo bob = UserInfo.NewByAccountId("bob");
		// bob, who holds no admin role, gets empty admin app and organ lists rather than null.
		assertTrue(bob.getAdminAppList().isEmpty());
		assertTrue(bob.getAdminOrganList().isEmpty());
	}

	private static String navIds(List<NavigationVo> navs) {
		List<String> ids = new ArrayList<String>();
		for (NavigationVo n : navs)
			ids.add(n.getId());
		return ids.toString();
	}
}
