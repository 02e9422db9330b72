/*
 * Keeps ID, STATUS and SEQ_NUM of one navigation row; MenuHelper builds these and orders them by
 * seqNum.
 */
package com.hx.framework.appnavigation.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 应用导航，PUB_NAVIGATION的一行
 */
public class NavigationVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	id;
	private String	status;
	private int		seqNum;

	public NavigationVo(Data row) {
		this.id = row.getString("ID");
		this.status = row.getString("STATUS");
		// As in MenuVo, a non-numeric SEQ_NUM makes parseInt throw.
		this.seqNum = Integer.parseInt(row.getString("SEQ_NUM", "0"));
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public int getSeqNum() {
		return seqNum;
	}
}
