/*
 * Sends a GET with an optional Cookie header, or a form-encoded POST of a name/value map, and
 * packs the reply into a three-element array. Both go through execute, which opens a fresh default
 * client for the single request and closes it in finally. So no connection or cookie state carries
 * over between calls.
 */
package com.hx.framework.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP calls that answer {status code, reason phrase, body decoded with charset}.
 */
public class UtilHttpClient {

	public static String[] GET(String url, String charset, String cookie) throws IOException {
		HttpGet get = new HttpGet(url);
		if (cookie != null) {
			get.setHeader("Cookie", cookie);
		}
		return execute(get, charset);
	}

	public static String[] POST(String url, String charset, Map<String, String> params) throws IOException {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		// The form is encoded in the same charset that is later used to decode the reply body.
		post.setEntity(new UrlEncodedFormEntity(pairs, charset));
		return execute(post, charset);
	}

	private static String[] execute(HttpUriRequest request, String charset) throws IOException {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse res = client.execute(request);
			// A response without an entity puts null in the body slot instead of throwing.
			String body = res.getEntity() == null ? null : EntityUtils.toString(res.getEntity(), charset);
			return new String[] { String.valueOf(res.getStatusLine().getStatusCode()), res.getStatusLine().getReasonPhrase(), body };
		} finally {
			client.close();
		}
	}
}
