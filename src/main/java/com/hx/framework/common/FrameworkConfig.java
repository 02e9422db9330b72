/*
 * Static accessors turn conf-framework.xml settings into int and boolean values through one lookup
 * helper.
 */
package com.hx.framework.common;

import hx.util.UtilXmlConfig;

import java.util.Arrays;

/**
 * Framework settings from conf-framework.xml, read anew on every call.
 */
public class FrameworkConfig {

	private static String getValue(String name) {
		return UtilXmlConfig.getXmlConfigNoCache("conf-framework.xml").getXmlBean(name).getNodeValue();
	}

	/**
	 * 单点登录Token的有效期，单位秒
	 */
	public static int getSsoTokenTimeout() {
		// parseInt throws NumberFormatException when the value is not a plain integer; the same
		// holds for getOrganTypeIdOfBusinessUnit.
		return Integer.parseInt(getValue("SsoTokenTimeout"));
	}

	/**
	 * 单点登录中心可携带Token跳转到的主机（SsoAllowedHosts，逗号分隔）
	 */
	public static boolean isSsoAllowedHost(String host) {
		// Matching is exact and the list is split on "," without trimming, so "a, b" allows "a"
		// and " b" but not "b".
		return Arrays.asList(getValue("SsoAllowedHosts").split(",")).contains(host);
	}

	public static int getOrganTypeIdOfBusinessUnit() {
		return Integer.parseInt(getValue("OrganTypeIdOfBusinessUnit"));
	}

	public static boolean isAuthorityMenuVerify() {
		// Any value other than "true", in any letter case, reads as false; ThreeAdminMode works
		// the same way.
		return "true".equalsIgnoreCase(getValue("AuthorityMenuVerify"));
	}

	public static boolean isThreeAdminMode() {
		return "true".equalsIgnoreCase(getValue("ThreeAdminMode"));
	}
}
