/*
 * A read-only copy of ID and APP_NAME. Equality and hash use only id, so duplicates collapse in a
 * HashSet, and a null ID makes hashCode throw NullPointerException.
 */
package com.hx.framework.resource.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 应用，PUB_APP的一行；按ID判断相等
 */
public class AppVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	id;
	private String	app_name;

	public AppVo(Data row) {
		this.id = row.getString("ID");
		this.app_name = row.getString("APP_NAME");
	}

	public String getId() {
		return id;
	}

	public String getApp_name() {
		return app_name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AppVo && id.equals(((AppVo) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
