/*
 * Carries the device and logged-in user details that DJ_API turns into JSON for the HEADER-PARAMS
 * header of each request.
 */
package com.belvelor.mystoreMiYa.net.volleyHelp;

import com.belvelor.mystoreMiYa.MyApp;

public class BaseReq {

	public int eid;
	public String deviceId;
	public String deviceDesc;
	public int appType;// 10-商家端
	public String extended1;// 扩展字段1
	public String extended2;// 扩展字段2
	public String extended3;// 扩展字段3
	public String extended4;// 扩展字段4

	public String contactName;// 联系人姓名
	public int userId;// 用户id
	public String token;// 用户密钥
	public String phone;// 用户手机号
	public String name;// 用户姓名
	public String thuid;//第三方登陆授权使用ID
	public int th_type;//第三方登陆授权类型
	public String reqType; // 客户端请求类型：AND_BUSINESS(安卓,商家)
	public int versionNum; // 客户端版本编号
	/**
	 * This empty initializer runs first, and the constructor then overwrites it with the user's
	 * session_id.
	 */
	public String session_id = "";
	

	/**
	 * Every value is read from MyApp when the object is built, so a BaseReq shows the user at
	 * construction time; eid is never assigned here and stays 0.
	 */
	public BaseReq() {
		deviceId = MyApp.getInstance().getDeviceId();
		deviceDesc = MyApp.getDeviceDesc();
		appType = 10;
		extended1 = "";
		extended2 = "";
		extended3 = "";
		extended4 = "";

		contactName = MyApp.getUser().contact_name;
		userId = MyApp.getUser().id;
		token = MyApp.getUser().token;

		phone = MyApp.getUser().phone;
		name = MyApp.getUser().name;

		reqType = "AND_BUSINESS";
		versionNum = MyApp.getVersionCode();
		thuid = MyApp.getUser().thuid;
		th_type= MyApp.getUser().th_type;
		session_id= MyApp.getUser().session_id;
		
	}

}
