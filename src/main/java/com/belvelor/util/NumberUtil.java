package com.belvelor.util;

import java.math.BigDecimal;

/**
 * Money arithmetic through BigDecimal, so 0.1 + 0.2 gives 0.3. Amounts arrive as strings from the
 * server: an empty, null or unreadable string counts as 0.
 */
public class NumberUtil {

	public static double add(double a, double b) {
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double add(String a, String b) {
		return toBig(a).add(toBig(b)).doubleValue();
	}

	public static double sub(double a, double b) {
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double subtract(double a, double b) {
		return sub(a, b);
	}

	public static double multiply(String a, String b) {
		return toBig(a).multiply(toBig(b)).doubleValue();
	}

	/**
	 * A null count (nothing chosen yet) counts as 0.
	 */
	public static double multiply(Integer a, double b) {
		return BigDecimal.valueOf(a == null ? 0 : a).multiply(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double parseDouble(String value) {
		return toBig(value).doubleValue();
	}

	private static BigDecimal toBig(String value) {
		if (value == null || value.trim().length() == 0) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
