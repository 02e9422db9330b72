package com.hx.framework.sdk;

import com.hx.framework.organ.vo.Organ;

import hx.database.databean.Data;

public class OrganHelper {

	public static Organ getOrganById(String id) {
		Data d = HelperDB.findOne("SELECT * FROM PUB_ORGAN WHERE ID=?", id);
		return d == null ? null : new Organ(d);
	}

	/**
	 * The organ itself if it has that type, else its nearest ancestor that has it; null when none.
	 */
	public static Organ getParentOrganByType(Organ organ, int type) {
		while (organ != null && organ.getOrgType() != type) {
			organ = getOrganById(organ.getParentId());
		}
		return organ;
	}
}
