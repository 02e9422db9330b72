/*
 * Lists the roles granted to a person or to an organ by joining PUB_ROLE with the matching grant
 * table. Both go through roles, which turns each returned row into a Role in query order.
 */
package com.hx.framework.sdk;

import com.hx.framework.role.vo.Role;

import hx.database.databean.Data;

import java.util.ArrayList;
import java.util.List;

public class RoleHelper {

	public static List<Role> getRolesToPerson(String personId) {
		return roles("SELECT R.* FROM PUB_ROLE R JOIN PUB_ROLE_PERSON P ON R.ROLE_ID=P.ROLE_ID WHERE P.PERSON_ID=?", personId);
	}

	public static List<Role> getRolesToOrgan(String orgId) {
		return roles("SELECT R.* FROM PUB_ROLE R JOIN PUB_ROLE_ORGAN O ON R.ROLE_ID=O.ROLE_ID WHERE O.ORG_ID=?", orgId);
	}

	private static List<Role> roles(String sql, String id) {
		List<Role> list = new ArrayList<Role>();
		for (Data d : HelperDB.find(sql, id)) {
			list.add(new Role(d));
		}
		return list;
	}
}
