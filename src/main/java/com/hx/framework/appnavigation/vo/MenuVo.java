/*
 * Holds one PUB_MENU row, copied column by column in the constructor into read-only fields.
 * MenuHelper caches these per navigation, and AuthenticationUtil.filterMenu checks their STATUS,
 * MODULE_ID and RES_ID.
 */
package com.hx.framework.appnavigation.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 菜单，PUB_MENU的一行
 */
public class MenuVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	menuId;
	private String	menuName;
	private String	menuUrl;
	private String	parentId;
	private String	moduleId;
	private String	resId;
	private String	status;
	private int		seqNum;

	public MenuVo(Data row) {
		this.menuId = row.getString("MENU_ID");
		this.menuName = row.getString("MENU_NAME");
		this.menuUrl = row.getString("MENU_URL");
		this.parentId = row.getString("PARENT_ID");
		this.moduleId = row.getString("MODULE_ID");
		this.resId = row.getString("RES_ID");
		this.status = row.getString("STATUS");
		// getString is given "0" as its default here; a non-numeric SEQ_NUM makes parseInt throw
		// NumberFormatException, so no MenuVo can be built from that row.
		this.seqNum = Integer.parseInt(row.getString("SEQ_NUM", "0"));
	}

	public String getMenuId() {
		return menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public String getParentId() {
		return parentId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getResId() {
		return resId;
	}

	public String getStatus() {
		return status;
	}

	public int getSeqNum() {
		return seqNum;
	}
}
