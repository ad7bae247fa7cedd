// Stand-in for the yintong payment helpers' Md5Algorithm, which no registry serves; written from this app's callers
// (activity/project/RechargeAct).
package com.yintong.pay.utils;

import java.security.MessageDigest;

public class Md5Algorithm {

	private static final Md5Algorithm INSTANCE = new Md5Algorithm();

	public static Md5Algorithm getInstance() {
		return INSTANCE;
	}

	/** Lower-case hex MD5 of content + "&key=" + key (UTF-8). */
	public String sign(String content, String key) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((content + "&key=" + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
