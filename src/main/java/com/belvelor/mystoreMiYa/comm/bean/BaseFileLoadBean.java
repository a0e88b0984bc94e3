/*
 * A file location given as a domain and a url part.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class BaseFileLoadBean {
	public String domain;
	public String url;
}
