/*
 * A read-only copy of ORG_ID and IS_BELONG from one relation row; isBelong stays the raw string,
 * with no boolean conversion.
 */
package com.hx.framework.organ.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 人员与组织的关系，PUB_ORG_PERSON_RELA的一行
 */
public class OrganPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	orgId;
	private String	isBelong;

	public OrganPerson(Data row) {
		this.orgId = row.getString("ORG_ID");
		this.isBelong = row.getString("IS_BELONG");
	}

	public String getOrgId() {
		return orgId;
	}

	public String getIsBelong() {
		return isBelong;
	}
}
