/*
 * Holds one product picture; NObj_ProductApp.getImgList forms its address as pic_domain followed
 * by pic_url.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_ProductPic implements Serializable {

	public Integer id;
	public Integer pid;
	public Integer uid;
	public String pic_url;
	public String pic_domain;
	
}
