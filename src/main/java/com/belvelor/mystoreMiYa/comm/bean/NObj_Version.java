/*
 * v_code is the int version number, so it can be compared with MyApp.getVersionCode().
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_Version {
	public int v_code;
	public String v_name;// 版本名称
	public String url;// 安装包地址
	public String remark;// 更新说明
}
