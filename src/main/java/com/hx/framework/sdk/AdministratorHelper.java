/*
 * Looks up what a person administers. Each call goes through HelperDB, which opens and closes its
 * own connection and turns a DBException into a RuntimeException.
 */
package com.hx.framework.sdk;

import com.hx.framework.organ.vo.Administrator;
import com.hx.framework.organ.vo.Organ;
import com.hx.framework.resource.vo.AppVo;

import hx.database.databean.Data;

import java.util.ArrayList;
import java.util.List;

public class AdministratorHelper {

	/**
	 * null for a person who is not an administrator.
	 */
	public static Administrator getAdminByPersonId(String personId) {
		Data d = HelperDB.findOne("SELECT * FROM PUB_ADMINISTRATOR WHERE PERSON_ID=?", personId);
		return d == null ? null : new Administrator(d);
	}

	public static List<AppVo> getAppsToAdmin(String personId) {
		List<AppVo> list = new ArrayList<AppVo>();
		// The join through PUB_ADMIN_APP yields one AppVo per link row, and an empty list, never
		// null, when the person has none; getOrgansToAdmin works the same way through
		// PUB_ADMIN_ORGAN.
		for (Data d : HelperDB.find("SELECT A.* FROM PUB_APP A JOIN PUB_ADMIN_APP B ON A.ID=B.APP_ID WHERE B.PERSON_ID=?", personId)) {
			list.add(new AppVo(d));
		}
		return list;
	}

	public static List<Organ> getOrgansToAdmin(String personId) {
		List<Organ> list = new ArrayList<Organ>();
		for (Data d : HelperDB.find("SELECT O.* FROM PUB_ORGAN O JOIN PUB_ADMIN_ORGAN B ON O.ID=B.ORG_ID WHERE B.PERSON_ID=?", personId)) {
			list.add(new Organ(d));
		}
		return list;
	}
}
