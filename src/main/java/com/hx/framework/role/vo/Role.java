/*
 * Wraps only ROLE_ID, which equals and hashCode both use; a null ROLE_ID makes hashCode throw
 * NullPointerException when the role is added to a HashSet.
 */
package com.hx.framework.role.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 角色，PUB_ROLE的一行；按ROLE_ID判断相等，以便在Set中去重
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	private String roleId;

	public Role(Data row) {
		this.roleId = row.getString("ROLE_ID");
	}

	public String getRoleId() {
		return roleId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Role && roleId.equals(((Role) o).roleId);
	}

	@Override
	public int hashCode() {
		return roleId.hashCode();
	}
}
