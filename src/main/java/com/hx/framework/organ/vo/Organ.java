/*
 * A read-only copy of a PUB_ORGAN row; OrganHelper climbs the tree through parentId and compares
 * orgType at each step.
 */
package com.hx.framework.organ.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 组织机构，PUB_ORGAN的一行
 */
public class Organ implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	id;
	private String	parentId;
	private int		orgType;
	private String	orgLevelCode;

	public Organ(Data row) {
		this.id = row.getString("ID");
		this.parentId = row.getString("PARENT_ID");
		// "0" is passed as getString's default here; a non-numeric ORG_TYPE makes parseInt throw.
		this.orgType = Integer.parseInt(row.getString("ORG_TYPE", "0"));
		this.orgLevelCode = row.getString("ORG_LEVEL_CODE");
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public int getOrgType() {
		return orgType;
	}

	public String getOrgLevelCode() {
		return orgLevelCode;
	}
}
