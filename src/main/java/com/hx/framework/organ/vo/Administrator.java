/*
 * A read-only copy of PERSON_ID and ADMIN_TYPE, taken once from a row; AdministratorHelper builds
 * it only when a PUB_ADMINISTRATOR row exists.
 */
package com.hx.framework.organ.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 管理员，PUB_ADMINISTRATOR的一行
 */
public class Administrator implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	personId;
	private String	adminType;

	public Administrator(Data row) {
		this.personId = row.getString("PERSON_ID");
		this.adminType = row.getString("ADMIN_TYPE");
	}

	public String getPersonId() {
		return personId;
	}

	public String getAdminType() {
		return adminType;
	}
}
