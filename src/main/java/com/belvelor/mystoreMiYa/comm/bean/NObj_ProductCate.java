/*
 * Holds one product category row, with its id, name, code, parent pid, default flag and owner uid
 * as public fields.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_ProductCate implements Serializable {
	private static final long serialVersionUID = 1L;

	
	
	public int id;
	public String cls_name;
	public int pid;
	public String cls_code;
	public int is_default;
	public int uid;
	
}
