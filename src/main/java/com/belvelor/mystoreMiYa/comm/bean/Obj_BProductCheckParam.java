/*
 * Holds sid and product_id, both ints.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class Obj_BProductCheckParam {
	public int sid;
	public int product_id;
}
