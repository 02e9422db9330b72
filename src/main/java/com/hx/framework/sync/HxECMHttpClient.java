/*
 * Sends JSON requests to a remote service over HTTP and returns its JSON reply. remoteCall first
 * loads the service URI, login URI and credentials from HttpClientConfig into static fields, then
 * picks the POST, PUT or DELETE helper by the method string. Each helper fetches a fresh login
 * ticket with a GET, appends it to the URL, sends the request with a new DefaultHttpClient, and
 * parses the UTF-8 body into a JSONObject. The helpers read the static fields, so initParam must
 * run before them; remoteCall does both under the class lock.
 */
package com.hx.framework.sync;

import com.hx.framework.common.HttpClientConfig;
import com.hx.framework.common.URLEncoder;
import com.hx.framework.common.Xml2Json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 远程http调用ECM服务client
 */
public class HxECMHttpClient {
	
	/**
	 * Shared by every caller and overwritten by each initParam call, so they hold the values for
	 * the last implClass and syncType passed; remoteCall holds the class lock until its reply.
	 */
	private static String HXECM_SERVICE_URI;
	/**
	 * The service URI and the configured login path are joined as plain text, so a base "B" and a
	 * path "/login" give "B/login".
	 */
	private static String HXECM_LOGIN_URI;
	private static String USER_NAME;
	private static String PASSWORD;
	
	/**
	 * remoteCall compares these case-sensitively, so "post" or any other value matches none of
	 * them.
	 */
	public static final String HTTP_POST = "POST";
	public static final String HTTP_PUT = "PUT";
	public static final String HTTP_DELETE = "DELETE";
	
	/**
	 * The service URI is read first because the login URI is built on it.
	 */
	public static synchronized void initParam(String implClass, String syncType) {
		HXECM_SERVICE_URI = HttpClientConfig.getValue(implClass, syncType, "HXECM_SERVICE_URI");
		HXECM_LOGIN_URI = HXECM_SERVICE_URI + HttpClientConfig.getValue(implClass, syncType, "HXECM_LOGIN_URI");
		USER_NAME = HttpClientConfig.getValue(implClass, syncType, "USER_NAME");
		PASSWORD = HttpClientConfig.getValue(implClass, syncType, "PASSWORD");
	}

	/**
	 * Returns null without any network call when method is null or not one of the three constants.
	 */
	public static synchronized JSONObject remoteCall(String implClass, String syncType, String url, JSONObject json, String method) throws Exception {
		initParam(implClass, syncType);
		if(HTTP_POST.equals(method)) {
			return remotePost(url, json);
		} else if(HTTP_PUT.equals(method)) {
			return remotePut(url, json);
		} else if(HTTP_DELETE.equals(method)) {
			return remoteDelete(url);
		}
		return null;
	}
	private static JSONObject remotePost (String url, JSONObject json) throws Exception {
		JSONObject result = null ;
		// A ticket is requested on every call, so each request costs two round trips. It is added
		// with "?", so url is expected to carry no query string of its own.
		url += "?alf_ticket=" + getTicket(USER_NAME, PASSWORD);
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		try {
			
		    // The JSON text is encoded as UTF-8 and marked as application/json.
		    StringEntity s = new StringEntity(json.toString(), "UTF-8");
		    s.setContentEncoding("UTF-8");
		    //设置发送的数据为json格式
		    s.setContentType("application/json");    
		    post.setEntity(s);
		    
            HttpResponse res = client.execute(post);
            HttpEntity entity = res.getEntity();

            String response = inputStream2String(entity.getContent());
            
            // An empty body gives an empty JSONObject instead of a parse error.
            if(response != null && !"".equals(response)) {
            	result = JSONObject.fromObject(response);
            } else {
            	result = new JSONObject();
            }
            
		} catch (Exception e) {
			// Send, read and parse failures are wrapped in RuntimeException; a failure in
			// getTicket happens before the try and propagates unchanged.
			throw new RuntimeException(e);
		}

		return result;
	}
	
	private static JSONObject remotePut (String url, JSONObject json) throws Exception {
		JSONObject result = null ;
		// Same ticket step as remotePost.
		url += "?alf_ticket=" + getTicket(USER_NAME, PASSWORD);
		HttpClient client = new DefaultHttpClient();
		HttpPut put = new HttpPut(url);
		try {
			
		    StringEntity s = new StringEntity(json.toString(), "UTF-8");
		    s.setContentEncoding("UTF-8");
		    //设置发送的数据为json格式
		    s.setContentType("application/json");    
		    put.setEntity(s);
            HttpResponse res = client.execute(put);
            HttpEntity entity = res.getEntity();

            String response = inputStream2String(entity.getContent());
            
            if(response != null && !"".equals(response)) {
            	result = JSONObject.fromObject(response);
            } else {
            	result = new JSONObject();
            }
            
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return result;
	}
	
	/**
	 * Sends no body; the JSON passed to remoteCall is not used for DELETE.
	 */
	private static JSONObject remoteDelete(String url) throws Exception {
		JSONObject result = null ;
		url += "?alf_ticket=" + getTicket(USER_NAME, PASSWORD);
		HttpClient client = new DefaultHttpClient();
		HttpDelete del = new HttpDelete(url);
		try {
			
            HttpResponse res = client.execute(del);
            HttpEntity entity = res.getEntity();

            String response = inputStream2String(entity.getContent());
            
            if(response != null && !"".equals(response)) {
            	result = JSONObject.fromObject(response);
            } else {
            	result = new JSONObject();
            }
            
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return result;
	}
	
	/**
	 * Sends a GET to the login URI with u and pw percent-encoded as query parameters, converts the
	 * XML reply to JSON with Xml2Json, and returns its "ticket" value cast to String.
	 */
	private static String getTicket(String username, String password) throws Exception {
		HttpClient client = new DefaultHttpClient();
		String ecmLoginUrl = HXECM_LOGIN_URI + "?u=" + URLEncoder.encodeUriComponent(username) + "&pw=" + URLEncoder.encodeUriComponent(password);
		HttpGet get = new HttpGet(ecmLoginUrl);
		HttpResponse res = client.execute(get);
		HttpEntity entity = res.getEntity();

		String response = inputStream2String(entity.getContent());
		JSONObject obj = Xml2Json.xml2JsonObj(response);
		String ticket = (String) obj.get("ticket");
		return ticket;
	}

	/**
	 * 将流转成String类型
	 * 
	 * @param is
	 * @return
	 */
	public static String inputStream2String(InputStream is) throws IOException {
		// Decodes as UTF-8. Lines are joined without separators, so
		// "a\nb" becomes "ab".
		BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		while ((line = in.readLine()) != null) {
			buffer.append(line);
		}
		return buffer.toString();
	}

}
