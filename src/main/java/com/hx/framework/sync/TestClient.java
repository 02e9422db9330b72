/*
 * Manual entry point that runs one group update against the configured service and prints the
 * reply. The other two methods build sample user and password payloads for SyncUserHttpClient, but
 * main does not call them.
 */
package com.hx.framework.sync;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TestClient {

	public static void main(String[] args) {
		// Only the group update runs; changePwd and syncuser must be called here to be exercised.
		addUserGroup();
	}
	
	/**
	 * 更新用户组
	 */
	static void addUserGroup() {
		
		// With UPDATE_GROUP, SyncOrgHttpClient sends a PUT to /api/groups/ plus the encoded
		// shortName, with this object as the body.
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("shortName", "a945d533-");
		jsonParam.put("displayName", "测试部");
		try {
			// The class name is used only as a configuration key for HttpClientConfig.
			JSONObject result = SyncOrgHttpClient.syncUserGroup("com.hx.framework.organ.sync.OrganSyncEventListenerECMImpl", 
					jsonParam, "UPDATE_GROUP");
			System.out.println(result.toString());
			// Without "status" this prints "null"; a failed call is printed by the catch below.
			JSONObject failed = result.getJSONObject("status");
			System.out.println(failed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改用户密码
	 */
	static void changePwd() {
		
		// newpw travels in the body, while userName goes into the URL path.
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("newpw", "<new-password>");
		jsonParam.put("userName", "testuser1x");
		try {
			JSONObject result = SyncUserHttpClient.syncUser("com.hx.framework.person.sync.UserSyncEventListenerECMImpl", 
					jsonParam, "CHANGE_PWD");
			// result is not null here because CHANGE_PWD always maps to a POST.
			System.out.println(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加、修改或删除用户
	 */
	static void syncuser() {
		// Both people are sent together inside the "personArr" array of one request body.
		JSONObject person1 = new JSONObject();
		person1.put("userName", "testuser1");
		person1.put("password", "<password1>");
		person1.put("firstName", "用户甲1");
		person1.put("lastName", "");
		person1.put("email", "user1@mail.example");
		person1.put("enableAccount", true);
		
		JSONObject person2 = new JSONObject();
		person2.put("userName", "testuser2");
		person2.put("password", "<password2>");
		person2.put("firstName", "用户乙1");
		person2.put("lastName", "");
		person2.put("email", "user2@mail.example");
		person2.put("enableAccount", true);
		
		JSONArray personArr = new JSONArray();
		personArr.add(person1);
		personArr.add(person2);
		
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("personArr", personArr);
		
		try {
			JSONObject result = SyncUserHttpClient.syncUser("com.hx.framework.person.sync.UserSyncEventListenerECMImpl", 
					jsonParam, "UPDATE_USER");
			System.out.println(result.toString());
			// A missing "success" prints null; a non-Boolean value throws ClassCastException,
			// which the catch below prints.
			Boolean success = (Boolean) result.get("success");
			System.out.println(success);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
