/*
 * Reads apps, modules and resources from the PUB_ tables through HelperDB. Modules pass through a
 * process-wide cache keyed by id. The cache fills on first lookup and is emptied only by
 * cleanModulesCache, so code that changes PUB_MODULE must call it, or later reads return the old
 * ModuleVo. Resource lists come from the private resources method, which maps each row of a
 * one-parameter query to a ResourceVo.
 */
package com.hx.framework.sdk;

import com.hx.framework.resource.vo.AppVo;
import com.hx.framework.resource.vo.ModuleVo;
import com.hx.framework.resource.vo.ResourceVo;

import hx.database.databean.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceHelper {

	// 模块缓存，模块变更后由cleanModulesCache清空
	private static Map<String, ModuleVo> modules = new ConcurrentHashMap<String, ModuleVo>();

	public static AppVo getAppById(String id) {
		Data d = HelperDB.findOne("SELECT * FROM PUB_APP WHERE ID=?", id);
		return d == null ? null : new AppVo(d);
	}

	/**
	 * null for a null or unknown id; a module found is kept in the cache.
	 */
	public static ModuleVo getModuleById(String id) {
		if (id == null) {
			return null;
		}
		// A cache miss queries the table, and an unknown id is not cached, so it is queried again
		// on every call.
		ModuleVo m = modules.get(id);
		if (m == null) {
			Data d = HelperDB.findOne("SELECT * FROM PUB_MODULE WHERE ID=?", id);
			if (d != null) {
				m = new ModuleVo(d);
				modules.put(id, m);
			}
		}
		return m;
	}

	public static List<ResourceVo> getResourcesToRole(String roleId) {
		return resources("SELECT R.* FROM PUB_RESOURCE R JOIN PUB_ROLE_RESOURCE RR ON R.ID=RR.RES_ID WHERE RR.ROLE_ID=?", roleId);
	}

	/**
	 * 不需要授权的资源（NEED_RIGHT为'0'）
	 */
	public static List<ResourceVo> getResourcesNotNeedAuth() {
		return resources("SELECT * FROM PUB_RESOURCE WHERE NEED_RIGHT=?", "0");
	}

	public static void cleanModulesCache() {
		modules.clear();
	}

	private static List<ResourceVo> resources(String sql, String value) {
		List<ResourceVo> list = new ArrayList<ResourceVo>();
		for (Data d : HelperDB.find(sql, value)) {
			list.add(new ResourceVo(d));
		}
		return list;
	}
}
