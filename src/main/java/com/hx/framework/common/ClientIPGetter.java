/*
 * A single shared instance picks the client address for a request.
 */
package com.hx.framework.common;

import javax.servlet.http.HttpServletRequest;

public class ClientIPGetter {

	private static ClientIPGetter instance = new ClientIPGetter();

	public static ClientIPGetter getInstance() {
		return instance;
	}

	/**
	 * The first address of X-Forwarded-For, else the remote address.
	 */
	public String getClientIP(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (ip != null && !ip.trim().equals("")) {
			// Only the first comma-separated entry is kept, trimmed, so "A, B" gives "A"; a blank
			// header falls back to getRemoteAddr.
			return ip.split(",")[0].trim();
		}
		return request.getRemoteAddr();
	}
}
