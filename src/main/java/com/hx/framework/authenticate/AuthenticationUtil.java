/*
 * Narrows a menu list in place to what a user may see. It reads the AuthorityMenuVerify switch
 * anew on each call and compares menu ids against sets built from the user's modules and
 * resources.
 */
package com.hx.framework.authenticate;

import com.hx.framework.appnavigation.vo.MenuVo;
import com.hx.framework.common.FrameworkConfig;
import com.hx.framework.resource.vo.ModuleVo;
import com.hx.framework.resource.vo.ResourceVo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AuthenticationUtil {

	/**
	 * Removes from menus those with STATUS "0" and, when AuthorityMenuVerify is on, those whose
	 * module or resource is set and is not among the user's.
	 */
	public static void filterMenu(List<MenuVo> menus, UserInfo user) {
		boolean verify = FrameworkConfig.isAuthorityMenuVerify();
		Set<String> moduleIds = new HashSet<String>();
		Set<String> resIds = new HashSet<String>();
		if (verify) {
			for (ModuleVo m : user.getModuleList()) {
				if (m != null)
					moduleIds.add(m.getId());
			}
			for (ResourceVo r : user.getResourceList()) {
				resIds.add(r.getId());
			}
		}
		for (Iterator<MenuVo> iter = menus.iterator(); iter.hasNext();) {
			MenuVo menu = iter.next();
			// && binds tighter than ||, so STATUS "0" removes a menu in either mode; with verify
			// on, MODULE_ID "m1" against user modules {"m2"} removes it too.
			if ("0".equals(menu.getStatus()) || verify && (denied(menu.getModuleId(), moduleIds) || denied(menu.getResId(), resIds))) {
				iter.remove();
			}
		}
	}

	/**
	 * A null or empty id never denies, so a menu with no module or resource passes the check.
	 */
	private static boolean denied(String id, Set<String> allowed) {
		return id != null && !id.equals("") && !allowed.contains(id);
	}
}
