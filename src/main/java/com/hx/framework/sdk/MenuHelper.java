/*
 * Reads navigations and menus as value objects through HelperDB and keeps each navigation's menus
 * in a static map until cleanMenusCache empties it. The sort helpers order lists by seqNum in
 * place.
 */
package com.hx.framework.sdk;

import com.hx.framework.appnavigation.vo.MenuVo;
import com.hx.framework.appnavigation.vo.NavigationVo;

import hx.database.databean.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MenuHelper {

	// 每个导航的菜单缓存，菜单变更后由cleanMenusCache清空
	private static Map<String, List<MenuVo>> menus = new ConcurrentHashMap<String, List<MenuVo>>();

	public static List<NavigationVo> getNavigationsAll() {
		List<NavigationVo> list = new ArrayList<NavigationVo>();
		for (Data d : HelperDB.find("SELECT * FROM PUB_NAVIGATION")) {
			list.add(new NavigationVo(d));
		}
		return list;
	}

	/**
	 * The app's navigation, or null when it has none.
	 */
	public static NavigationVo getNavigationByAppId(String appId) {
		Data d = HelperDB.findOne("SELECT * FROM PUB_NAVIGATION WHERE APP_ID=?", appId);
		return d == null ? null : new NavigationVo(d);
	}

	/**
	 * On a miss, PUB_MENU is queried by NAV_ID once and the result is stored, even an empty list,
	 * so later calls for that id skip the database.
	 */
	public static List<MenuVo> getMenusByNav(String navId) {
		List<MenuVo> list = menus.get(navId);
		if (list == null) {
			list = new ArrayList<MenuVo>();
			for (Data d : HelperDB.find("SELECT * FROM PUB_MENU WHERE NAV_ID=?", navId)) {
				list.add(new MenuVo(d));
			}
			menus.put(navId, list);
		}
		// The cached list itself is returned, not a copy, so sorting or removing entries on it
		// changes what later callers get.
		return list;
	}

	public static void cleanMenusCache() {
		menus.clear();
	}

	/**
	 * Sorts the list in place by SEQ_NUM and returns it.
	 */
	public static List<NavigationVo> sortNavigation(List<NavigationVo> list) {
		Collections.sort(list, new Comparator<NavigationVo>() {
			public int compare(NavigationVo a, NavigationVo b) {
				// Integer.compare avoids the overflow that subtracting seqNums could cause, and
				// Collections.sort is stable, so equal seqNums keep their query order.
				return Integer.compare(a.getSeqNum(), b.getSeqNum());
			}
		});
		return list;
	}

	/**
	 * Sorts the list in place by SEQ_NUM and returns it.
	 */
	public static List<MenuVo> sortMenu(List<MenuVo> list) {
		Collections.sort(list, new Comparator<MenuVo>() {
			public int compare(MenuVo a, MenuVo b) {
				return Integer.compare(a.getSeqNum(), b.getSeqNum());
			}
		});
		return list;
	}
}
