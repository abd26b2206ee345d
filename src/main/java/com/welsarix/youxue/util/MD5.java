package com.welsarix.youxue.util;

import java.security.MessageDigest;

/**
 * MD5 摘要. The result names image cache files.
 */
public class MD5 {

	/**
	 * 32 lower-case hex digits of the MD5 of the UTF-8 bytes. A new MessageDigest per call keeps
	 * it safe on any thread.
	 */
	public static String md5sum(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
