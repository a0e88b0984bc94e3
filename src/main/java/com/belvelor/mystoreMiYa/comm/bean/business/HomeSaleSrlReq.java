package com.belvelor.mystoreMiYa.comm.bean.business;

/**
 * 店长首页的销售统计参数
 *
 */
public class HomeSaleSrlReq {
	/**
	 * Dates default to empty strings, not null.
	 */
	public String  queryBeginDate= ""; //开始时间 
	public String queryEndDate ="";  //结束日期
	public int sid = 0; //门店ID ，全部门店传0 
}
