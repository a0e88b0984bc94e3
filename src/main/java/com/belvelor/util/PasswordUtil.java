package com.belvelor.util;

public class PasswordUtil {

	/**
	 * A login password is 6 to 16 letters or digits. The screens show the field's hint when it is
	 * not, so the hint should state this rule.
	 */
	public static boolean isValid(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,16}");
	}
}
