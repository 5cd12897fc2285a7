package com.mimeno.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/**
	 * 毫秒时间转成日期文字,如 2016-05-20 13:14:00 (the device's time zone)
	 */
	public static String getFormatMilisDate(long milis) {
		// SimpleDateFormat is not thread safe, so one is made per call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// HH is a 24-hour clock, so 1:14 pm prints as 13:14.
		return format.format(new Date(milis));
	}

}
