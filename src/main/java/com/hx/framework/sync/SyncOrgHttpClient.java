/*
 * Builds a group endpoint URL from the action and from shortName and parentGroup in paramJson,
 * then passes paramJson to HxECMHttpClient.remoteCall with the "orgSync" configuration, choosing
 * POST, PUT or DELETE by action.
 */
package com.hx.framework.sync;

import com.hx.framework.common.HttpClientConfig;
import com.hx.framework.common.URLEncoder;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 部门远程同步http调用client
 */
public class SyncOrgHttpClient {
	
	private static String HXECM_SERVICE_URI;
	
	public static synchronized void initParam(String implClass) {
		// Re-read on every syncUserGroup call, so the value follows the last implClass passed.
		HXECM_SERVICE_URI = HttpClientConfig.getValue(implClass, "orgSync", "HXECM_SERVICE_URI");
	}

	public static synchronized JSONObject syncUserGroup(String implClass, JSONObject paramJson, String action) throws Exception {
		initParam(implClass);
		String requestMethod = HxECMHttpClient.HTTP_POST;
		String remoteUrl = "";
		String shortName = (String) paramJson.get("shortName");
		String parentGroup = (String) paramJson.get("parentGroup");
		if("ADD_GROUP".equals(action)) {
			// A missing or empty parentGroup creates a root group instead of a child group.
			if(parentGroup != null && StringUtils.isNotEmpty(parentGroup)) {
				// The "GROUP_" prefix is added after encoding. For example, parent "P" and
				// shortName "s" give the service URI + "/api/groups/P/children/GROUP_s".
				remoteUrl = HXECM_SERVICE_URI + "/api/groups/" + URLEncoder.encodeUriComponent(parentGroup) + "/children/" + "GROUP_" + URLEncoder.encodeUriComponent(shortName);
			} else {
				remoteUrl = HXECM_SERVICE_URI + "/api/rootgroups/"+ URLEncoder.encodeUriComponent(shortName);
			}
		} else if("UPDATE_GROUP".equals(action)) {
			// Update and delete use the same URL and differ only in HTTP method.
			remoteUrl = HXECM_SERVICE_URI + "/api/groups/"+ URLEncoder.encodeUriComponent(shortName);
			requestMethod = HxECMHttpClient.HTTP_PUT;
		} else if("DELETE_GROUP".equals(action)) {
			remoteUrl = HXECM_SERVICE_URI + "/api/groups/"+ URLEncoder.encodeUriComponent(shortName);
			requestMethod = HxECMHttpClient.HTTP_DELETE;
		}
		
		// An unrecognised action still reaches remoteCall, with an empty URL and POST.
		JSONObject result = HxECMHttpClient.remoteCall(implClass, "orgSync", remoteUrl, paramJson, requestMethod);
		
		return result;
	}
	
}
