/*
 * One supplier with contact fields and an int isOnline; it is Serializable, so it can be put into
 * an Intent.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_Supplier implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String SupName;
	public String Contact;
	public String Tel;
	public String Fax;
	public String Email;
	public String Address;
	public String Remark;
	public int isOnline;
}
