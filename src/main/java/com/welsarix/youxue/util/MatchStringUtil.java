package com.welsarix.youxue.util;

/**
 * 字符串规则校验
 */
public class MatchStringUtil {

	/**
	 * 密码规则: 6 to 16 characters, each an ASCII letter or digit. For example "abc123" passes,
	 * "abc12" (too short) and "abc 123" (a space) fail. Null fails.
	 */
	public static boolean judgeString(String str) {
		return str != null && str.matches("[A-Za-z0-9]{6,16}");
	}
}
