/*
 * Looks up PUB_PERSON_ACCOUNT through HelperDB.findOne, by account id for the whole record or by
 * person id for ACCOUNT_ID alone, answering null when no row matches.
 */
package com.hx.framework.sdk;

import com.hx.framework.person.vo.PersonAccount;

import hx.database.databean.Data;

public class PersonAccountHelper {

	public static PersonAccount getPersonAccountByAccountId(String accountId) {
		Data d = HelperDB.findOne("SELECT * FROM PUB_PERSON_ACCOUNT WHERE ACCOUNT_ID=?", accountId);
		return d == null ? null : new PersonAccount(d);
	}

	public static String getAccountIdByPersonId(String personId) {
		Data d = HelperDB.findOne("SELECT ACCOUNT_ID FROM PUB_PERSON_ACCOUNT WHERE PERSON_ID=?", personId);
		return d == null ? null : d.getString("ACCOUNT_ID");
	}
}
