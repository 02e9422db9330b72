package com.hx.framework.sdk;

import com.hx.framework.organ.vo.Organ;
import com.hx.framework.organ.vo.OrganPerson;
import com.hx.framework.person.vo.Person;

import hx.database.databean.Data;

import java.util.ArrayList;
import java.util.List;

public class PersonHelper {

	public static Person getPersonById(String personId) {
		Data d = HelperDB.findOne("SELECT * FROM PUB_PERSON WHERE PERSON_ID=?", personId);
		return d == null ? null : new Person(d);
	}

	public static List<OrganPerson> getOrganRelaOfPerson(String personId) {
		List<OrganPerson> list = new ArrayList<OrganPerson>();
		for (Data d : HelperDB.find("SELECT * FROM PUB_ORG_PERSON_RELA WHERE PERSON_ID=?", personId)) {
			list.add(new OrganPerson(d));
		}
		return list;
	}

	/**
	 * The first organ of that type found walking up from each of the person's organs, the organ
	 * itself included; null when none is found.
	 */
	public static Organ getOrganOfPersonByType(String personId, int type) {
		for (OrganPerson rela : getOrganRelaOfPerson(personId)) {
			Organ o = OrganHelper.getParentOrganByType(OrganHelper.getOrganById(rela.getOrgId()), type);
			if (o != null) {
				return o;
			}
		}
		return null;
	}
}
