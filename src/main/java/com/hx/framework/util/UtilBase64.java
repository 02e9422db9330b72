package com.hx.framework.util;

import java.util.Base64;

/**
 * Base64 in the URL-safe alphabet without padding, so a value survives a query string unencoded.
 */
public class UtilBase64 {

	public static String bytesToBase64(byte[] bytes) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	public static byte[] base64ToBytes(String s) {
		return Base64.getUrlDecoder().decode(s);
	}
}
