/*
 * Employee record with login, contact and personal fields; it is Serializable, so it can go into
 * an Intent.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_BEmployeeParam implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	/**
	 * Starts at -1 rather than 0, as emp_type does.
	 */
	public int sid = -1;
	public String store_name;
	public String login_name;
	public String password;
	public String emp_name;
	public String phone;
	public String weixin;
	public String qq;
	public int emp_type = -1;
	public int emp_sex = 1;
	public String birthday;
}
