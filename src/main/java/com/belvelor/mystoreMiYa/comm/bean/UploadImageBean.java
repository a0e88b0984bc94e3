/*
 * Holds a url string and a domain string as public fields.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class UploadImageBean {


	public String url;
	public String domain;	
}
