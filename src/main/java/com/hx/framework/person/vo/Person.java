/*
 * A read-only copy of PERSON_ID and CNAME, taken once from a row in the constructor.
 */
package com.hx.framework.person.vo;

import hx.database.databean.Data;

import java.io.Serializable;

/**
 * 人员，PUB_PERSON的一行
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	personId;
	private String	cName;

	public Person(Data row) {
		this.personId = row.getString("PERSON_ID");
		this.cName = row.getString("CNAME");
	}

	public String getPersonId() {
		return personId;
	}

	public String getCName() {
		return cName;
	}
}
