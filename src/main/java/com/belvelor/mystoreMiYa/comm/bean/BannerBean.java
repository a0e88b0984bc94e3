/*
 * A banner address, split into banner_domain and banner_url.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class BannerBean {
	public String banner_domain;
	public String banner_url;
}
