/*
 * Maps a user action to one of four user endpoint URLs, each the "userSync" service URI plus a
 * configured path. It POSTs paramJson there through HxECMHttpClient.remoteCall and returns the
 * reply.
 */
package com.hx.framework.sync;

import com.hx.framework.common.HttpClientConfig;
import com.hx.framework.common.URLEncoder;

import net.sf.json.JSONObject;

/**
 * 用户远程同步http调用client
 */
public class SyncUserHttpClient {
	
	private static String HXECM_SERVICE_URI;
	/**
	 * All four are recomputed from configuration on every syncUser call.
	 */
	private static String REMOTE_ADD_USER_URI;
	private static String REMOTE_UPDATE_USER_URI;
	private static String REMOTE_DELETE_USER_URI;
	private static String REMOTE_CHANGE_PWD_URI;
	
	public static synchronized void initParam(String implClass) {
		HXECM_SERVICE_URI = HttpClientConfig.getValue(implClass, "userSync", "HXECM_SERVICE_URI");
		REMOTE_ADD_USER_URI = HXECM_SERVICE_URI + HttpClientConfig.getValue(implClass, "userSync", "REMOTE_ADD_USER_URI");
		REMOTE_UPDATE_USER_URI = HXECM_SERVICE_URI + HttpClientConfig.getValue(implClass, "userSync", "REMOTE_UPDATE_USER_URI");
		REMOTE_DELETE_USER_URI = HXECM_SERVICE_URI + HttpClientConfig.getValue(implClass, "userSync", "REMOTE_DELETE_USER_URI");
		REMOTE_CHANGE_PWD_URI = HXECM_SERVICE_URI + HttpClientConfig.getValue(implClass, "userSync", "REMOTE_CHANGE_PWD_URI");
	}

	/**
	 * An action outside the four known values, including null, returns null with no network call.
	 */
	public static synchronized JSONObject syncUser(String implClass, JSONObject paramJson, String action) throws Exception {
		initParam(implClass);
		String remoteUrl = "";
		if("ADD_USER".equals(action)) {
			remoteUrl = REMOTE_ADD_USER_URI;
		} else if("UPDATE_USER".equals(action)) {
			remoteUrl = REMOTE_UPDATE_USER_URI;
		} else if("DELETE_USER".equals(action)) {
			remoteUrl = REMOTE_DELETE_USER_URI;
		} else if("CHANGE_PWD".equals(action)) {
			// The user name goes into the path, not the query. For example, "testuser1x" gives
			// REMOTE_CHANGE_PWD_URI + "/testuser1x".
			String userName = (String) paramJson.get("userName");
			remoteUrl = REMOTE_CHANGE_PWD_URI + "/"+ URLEncoder.encodeUriComponent(userName);
		} else {
			return null;
		}
		// Every action is sent as POST; the action only selects the URL.
		JSONObject result = HxECMHttpClient.remoteCall(implClass, "userSync", remoteUrl, paramJson, HxECMHttpClient.HTTP_POST);
		
		return result;
	}
		
}
