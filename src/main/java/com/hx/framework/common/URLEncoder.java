package com.hx.framework.common;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

	/**
	 * UTF-8 percent-encoding like JavaScript's encodeURIComponent: space becomes %20, and
	 * A-Z a-z 0-9 - _ . ! ~ * ' ( ) stay as they are.
	 */
	public static String encodeUriComponent(String s) {
		try {
			return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!").replace("%7E", "~")
					.replace("%27", "'").replace("%28", "(").replace("%29", ")");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
