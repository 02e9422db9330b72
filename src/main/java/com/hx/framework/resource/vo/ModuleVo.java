/*
 * A read-only copy of a PUB_MODULE row; AuthenticationUtil collects the ids of these into the set
 * that menu MODULE_IDs are checked against.
 */
package com.hx.framework.resource.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 模块，PUB_MODULE的一行；按ID判断相等
 */
public class ModuleVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	id;
	private String	app_id;
	private String	cname;
	private String	pmoudle;

	public ModuleVo(Data row) {
		this.id = row.getString("ID");
		this.app_id = row.getString("APP_ID");
		this.cname = row.getString("CNAME");
		this.pmoudle = row.getString("PMOUDLE");
	}

	public String getId() {
		return id;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getCname() {
		return cname;
	}

	public String getPmoudle() {
		return pmoudle;
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses only id, so two instances with the same ID are equal even if other columns
		// differ; id must be non-null for equals and hashCode.
		return o instanceof ModuleVo && id.equals(((ModuleVo) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
