package com.belvelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the date filters send them (yyyy-MM-dd) and time spans as the group-buy screens show
 * them.
 */
public class DateUtil {

	/**
	 * Today as yyyy-MM-dd. getToday and today are the same call under other names.
	 */
	public static String getCurrentDate() {
		return formatNow("yyyy-MM-dd");
	}

	public static String getToday() {
		return getCurrentDate();
	}

	public static String today() {
		return getCurrentDate();
	}

	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * A span in milliseconds as "1天02时03分04秒"; the days are left out when there are none. A
	 * negative span shows as 00时00分00秒.
	 */
	public static String formatDuration(long millis) {
		long seconds = Math.max(millis, 0) / 1000;
		long days = seconds / 86400;
		String text = String.format(Locale.CHINA, "%02d时%02d分%02d秒", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
		return days > 0 ? days + "天" + text : text;
	}

	/**
	 * A span in milliseconds as hours:minutes:seconds, e.g. 5400000 gives "01:30:00".
	 */
	public static String formatCountdown(long millis) {
		long seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
