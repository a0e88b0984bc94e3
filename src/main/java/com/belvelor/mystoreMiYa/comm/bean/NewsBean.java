/*
 * One message with status, date, title, sender name, text and ret_id; it is Serializable.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int status;
	public String add_date;
	public String title_msg;
	public String from_name;
	public String apply_msg;
	public int ret_id;
}
