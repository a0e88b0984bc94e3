/*
 * Parses server strings and formats them for display without throwing on bad input. Most named
 * variants forward to one of a few core methods (parseDouble, parseIntOrDefault, formatDecimal,
 * formatDouble, text), so changing a core method changes every variant that calls it. The MD5
 * helper throws only if the platform has no MD5.
 */
package com.belvelor.util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串判断、数字解析和显示格式。金额显示为 "￥" 加两位小数，数量去掉末尾的 0（最多两位小数），
 * 标签文字为标签加值（值为 null 时只显示标签）。
 */
public class StringUtil {

	/**
	 * Only null and the zero-length string count as empty. A string of spaces passes this check,
	 * then trims to nothing, fails to parse and gives 0.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// ---------- 解析：空或不是数字时为 0（或给定的默认值） ----------

	public static double parseDouble(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			// Trimming lets " 12.5 " parse as 12.5. Text such as "abc" or "1,000" throws and gives
			// 0.
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double toDouble(String str) {
		return parseDouble(str);
	}

	public static int parseInt(String str) {
		return parseIntOrDefault(str, 0);
	}

	public static int parseIntOrDefault(String str, int defaultValue) {
		if (isEmpty(str)) {
			return defaultValue;
		}
		try {
			// Integer.parseInt rejects decimals, so "3.0" gives the default, not 3.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 值可以是文字或数字
	 */
	public static double parseNumber(Object value) {
		// String.valueOf gives a Number's own text (Integer 5 becomes "5", Double 2.5 becomes
		// "2.5") before parsing.
		return value == null ? 0 : parseDouble(String.valueOf(value));
	}

	public static double multiply(String a, String b) {
		// Each factor is parsed to a double and then taken through BigDecimal.valueOf, which uses
		// the double's shortest text. So "0.1" times "3" gives 0.3 rather than
		// 0.30000000000000004.
		return BigDecimal.valueOf(parseDouble(a)).multiply(BigDecimal.valueOf(parseDouble(b))).doubleValue();
	}

	// ---------- 金额：￥ 加两位小数 ----------

	public static String formatMoney(String value) {
		return formatMoney(parseDouble(value));
	}

	public static String formatMoney(double value) {
		return "￥" + formatDecimal(value);
	}

	public static String formatPrice(String value) {
		return formatMoney(value);
	}

	public static String formatAmount(String value) {
		return formatMoney(value);
	}

	public static String formatAmount(double value) {
		return formatMoney(value);
	}

	/**
	 * 两位小数，不带 ￥，例如 6 为 "6.00"
	 */
	public static String formatDecimal(double value) {
		// HALF_UP works on the decimal text from valueOf, so 2.345 gives "2.35" and 2.344 gives
		// "2.34". toPlainString keeps large amounts out of exponent form.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// ---------- 数量、比例：最多两位小数，去掉末尾的 0，例如 7.50 为 "7.5"，6.0 为 "6" ----------

	public static String formatDouble(double value) {
		BigDecimal number = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
		// Zero is answered directly as "0". Otherwise 7.50 strips to 7.5, and 1200.00 strips to
		// 1.2E+3, which toPlainString prints as "1200".
		return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
	}

	public static String formatNumber(double value) {
		return formatDouble(value);
	}

	public static String formatNumber(int value) {
		return String.valueOf(value);
	}

	public static String formatNumber(String value) {
		return formatDouble(parseDouble(value));
	}

	public static String formatNum(String value) {
		return formatNumber(value);
	}

	public static String formatQty(double value) {
		return formatDouble(value);
	}

	public static String formatQty(String value) {
		return formatNumber(value);
	}

	public static String formatQuantity(double value) {
		return formatDouble(value);
	}

	public static String formatQuantity(String value) {
		return formatNumber(value);
	}

	public static String formatValue(int value) {
		return String.valueOf(value);
	}

	public static String formatValue(String value) {
		return formatNumber(value);
	}

	public static String formatDiscount(String value) {
		return formatNumber(value);
	}

	public static String formatRate(Object value) {
		// A rate may come as a number or as text. Both go through parseNumber, so null or
		// unreadable input gives "0".
		return formatDouble(parseNumber(value));
	}

	// ---------- 标签文字：标签 + 值（+ 单位） ----------

	public static String formatLabel(Context context, String label, String value) {
		// The context is not used. The label and value are simply joined, so label "Qty: " with
		// value "3" gives "Qty: 3", and with null gives "Qty: ".
		return label + text(value);
	}

	public static String formatLabelValue(Context context, String label, String value) {
		return label + text(value);
	}

	public static String buildLabel(Context context, String label, String value) {
		return label + text(value);
	}

	public static String highlightLabel(Context context, String label, String value) {
		return label + text(value);
	}

	public static String formatWithLabel(Context context, String label, Object value) {
		return label + text(value);
	}

	public static String formatLabelWithUnit(Context context, String label, String value, String unit) {
		// A null value or unit adds nothing, so "Qty: ", "3" and null give "Qty: 3".
		return label + text(value) + text(unit);
	}

	public static String formatLabelWithSuffix(Context context, String label, String value, String suffix) {
		return label + text(value) + text(suffix);
	}

	public static String getStyledText(Context context, String label, String value, String suffix) {
		return label + text(value) + text(suffix);
	}

	private static String text(Object value) {
		// A non-null value prints through its toString, so a Double value of 2 prints as "2.0",
		// not "2".
		return value == null ? "" : String.valueOf(value);
	}

	// ---------- 支付密码：发送 UTF-8 文字的 MD5（小写十六进制） ----------

	public static String encrypt(String str) {
		try {
			// Hashing the UTF-8 bytes gives the same digest whatever the device's default charset
			// is.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, which prints as
				// "ff". Every byte gives exactly two hex digits, so the result is always 32
				// characters long.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5. The checked exception is rethrown
			// unchecked so callers need no try.
			throw new IllegalStateException(e);
		}
	}

	public static String encryptPassword(String str) {
		return encrypt(str);
	}
}
