package com.mimeno.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringsUtil {

	/** 账号: 不能有空白(含全角空格),不能含 ^!#$%/&*+~ */
	private static final Pattern ACCOUNT = Pattern.compile("[^\\s\\u3000\\^!#$%/&*+~]+");

	/** 大陆手机号: 11位,1开头,第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/**
	 * 账号是否合法 (length is checked by the caller)
	 * 
	 * @return false for null, empty, any blank or any of ^!#$%/&*+~
	 */
	public static boolean isAccount(String account) {
		// matches() needs the whole string to fit, and the + rejects an empty one, so a single bad
		// character fails it.
		return account != null && ACCOUNT.matcher(account).matches();
	}

	/**
	 * 是否是手机号码
	 * 
	 * @return true for an 11-digit mainland mobile number (13x to 19x)
	 */
	public static boolean isMobile(String mobile) {
		// This is a whole-string match, so a prefix like "+86" or any space fails.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

}
