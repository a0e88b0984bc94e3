/*
 * Login data: id, token and loginUserType.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class Obj_LoginParamApp {
	public int id;
	public String token;
	public int loginUserType;
}
