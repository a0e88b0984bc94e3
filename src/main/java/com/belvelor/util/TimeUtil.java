package com.belvelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * Today as yyyy-MM-dd; MerchantAct keeps it to show the stock warning once a day.
	 */
	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
