/*
 * Plain holder of two public int values, sys_type and v_code, with no logic.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class Obj_UpgradeParam {
	public int sys_type;
	public int v_code;
}
