/*
 * Two public string fields, both null until set.
 */
package com.belvelor.mystoreMiYa.comm.bean.business;

public class LoginReq {

	// 登录应用所需手机号
	public String login_phone;
	
	// 登录应用所需密码
	public String login_password;
}
