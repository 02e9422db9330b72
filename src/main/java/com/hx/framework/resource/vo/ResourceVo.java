/*
 * Read-only ID and MODULE_ID of a resource row. AuthenticationUtil matches menu RES_IDs against
 * these ids, and equality and hash rely on a non-null id alone.
 */
package com.hx.framework.resource.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 资源，PUB_RESOURCE的一行；按ID判断相等
 */
public class ResourceVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	id;
	private String	module_id;

	public ResourceVo(Data row) {
		this.id = row.getString("ID");
		this.module_id = row.getString("MODULE_ID");
	}

	public String getId() {
		return id;
	}

	public String getModule_id() {
		return module_id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResourceVo && id.equals(((ResourceVo) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
