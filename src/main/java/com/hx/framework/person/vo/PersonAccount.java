/*
 * A read-only copy of five PUB_PERSON_ACCOUNT columns, taken from one row in the constructor. It
 * has no equals or hashCode of its own, so two instances for the same account are not equal.
 */
package com.hx.framework.person.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 人员账号，PUB_PERSON_ACCOUNT的一行
 */
public class PersonAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	accountId;
	private String	personId;
	private String	password;
	private String	authType;
	private String	organRight;

	public PersonAccount(Data row) {
		this.accountId = row.getString("ACCOUNT_ID");
		this.personId = row.getString("PERSON_ID");
		// Every column is kept as its raw string, with no parsing or conversion.
		this.password = row.getString("PASSWORD");
		this.authType = row.getString("AUTH_TYPE");
		this.organRight = row.getString("ORGAN_RIGHT");
	}

	public String getAccountId() {
		return accountId;
	}

	public String getPersonId() {
		return personId;
	}

	public String getPassword() {
		return password;
	}

	public String getAuthType() {
		return authType;
	}

	public String getOrganRight() {
		return organRight;
	}
}
