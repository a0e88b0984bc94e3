/*
 * Holds the server base addresses and the relative endpoint paths that are joined to them. Each
 * base is picked once, when the class is first initialised, from MyApp.isDebug: a test server or a
 * live server. The paths are plain constants with no leading slash. DJ_API puts host in front of
 * the path it is given, so BaseUrl.login becomes host followed by business/login.
 */
package com.belvelor.mystoreMiYa.net.volleyHelp;

import com.belvelor.mystoreMiYa.MyApp;

public class BaseUrl {
	/**
	 * Public and not final, so any code can reassign it. It does not follow later changes to
	 * MyApp.isDebug, because it is computed once at class initialisation. It ends with a slash,
	 * which the slash-free paths below need so that exactly one separator stands between them.
	 */
	public static String host = MyApp.isDebug ? "http://testapi.vendor.example/dj/"
			: "https://appapi.storeapp.example/dj/";
	/**
	 * A separate base whose test and live values differ in their path as well as their server;
	 * DJ_API joins paths only to host, never to this.
	 */
	public static String host_miya=MyApp.isDebug?"http://testapi.partner.example/mxmami/whshare/":"http://www.shareplan.example/mami/whshare/";
	/**
	 * Ends in a slash like host, so anything appended follows it directly; DJ_API does not use it.
	 */
	public static String stockShare = MyApp.isDebug ? "http://testweb.vendor.example/shareStockOrder/dj/"
			: "http://yun.storeapp.example/shareStockOrder/dj/";
	/**
	 * As with stockShare, the test and live values differ only in server and keep the same path
	 * after it.
	 */
	public static String stockOutShare = MyApp.isDebug ? "http://testweb.vendor.example/shareReturnOrder/dj/"
			: "http://yun.storeapp.example/shareReturnOrder/dj/";
	/**
	 * Also chosen once from MyApp.isDebug, with the same trailing path on both servers.
	 */
	public static String queryLogistics = MyApp.isDebug ? "http://testweb.vendor.example/dj/app/queryLogistics/"
			: "http://yun.storeapp.example/dj/app/queryLogistics/";

	// 版本检测
	public static final String findVersionBySysType = "version/findVersionBySysType";// 版本检测

	// 账户查询
	public static final String queryRegistAcountInfo = "account/queryRegistAcountInfo";
	/**
	 * Like every path in this class, this is a static final String literal, so the compiler copies
	 * the text into each class that reads it; after editing a path, those classes must be rebuilt
	 * too. Joined to host, it gives host's folder, then account/payStepCreateRequest.
	 */
	public static final String payStepCreateRequest = "account/payStepCreateRequest";
	public static final String payStepCheckAndSubmit = "account/payStepCheckAndSubmit";
	public static final String sendPaySmsAgin = "account/sendPaySmsAgin";
	public static final String payPageShow = "account/payPageShow";
	public static final String queryYeepayUseProvince = "account/queryYeepayUseProvince";
	public static final String queryYeepayUseArea = "account/queryYeepayUseArea";
	public static final String queryYeepayUseBank = "account/queryYeepayUseBank";
	public static final String queryYeepayBankBranch = "account/queryYeepayBankBranch";
	public static final String modifyRegistYeepayInfo = "account/modifyRegistYeepayInfo";
	public static final String modifyPayPassword = "account/modifyPayPassword";
	public static final String registAccountInfo = "account/registAccountInfo";
	public static final String sendChangePayPasswordSms = "account/sendChangePayPasswordSms";
	public static final String registAccountCfgSendSms = "account/registAccountCfgSendSms";
	public static final String showAccountAmountPage = "account/showAccountAmountPage";
	public static final String manualCashTransfer = "account/manualCashTransfer";
	public static final String manualCashtransferShow = "account/manualCashtransferShow";
	public static final String wechatPrePayOrder = "account/wechatPrePayOrder";
	public static final String wechatPayAppBackNotify = "account/wechatPayAppBackNotify";

	// 交易查询
	public static final String queryAccountIncome = "tranRecords/queryAccountIncome";
	/**
	 * tranRecords/ sits directly under host, beside account/ and business/, so changing host moves
	 * all three together.
	 */
	public static final String queryAccountExpenses = "tranRecords/queryAccountExpenses";

	// 其他
	public static final String queryUserSmsNum = "business/sms/queryUserSmsNum";
	/**
	 * The sms paths have a second folder, business/sms/, written into the value itself rather than
	 * into host.
	 */
	public static final String sendUserSmsToVip = "business/sms/sendUserSmsToVip";

	// 智能铺货
	public static final String getHomePageInfoApp = "business/getHomePageInfoApp";// 智能铺货
	/**
	 * The path keeps the capital O of OnlineOrderGetNewOrderCnt even though the field name starts
	 * in lower case; the value is sent exactly as written.
	 */
	public static final String onlineOrderGetNewOrderCnt = "business/OnlineOrderGetNewOrderCnt";// 是否有新的在线订单
	public static final String queryProductTransferStockListByPid = "business/queryProductTransferStockListByPid";// 根据商品ID查询店铺转移记录
	public static final String getSummaryStoreStock = "business/getSummaryStoreStock";// 获取线上，库中商品，轮播图片链接集合

	public static final String storeSaleStatisticList = "business/storeSaleStatisticList";// APP
																							// 智能铺货，APP
																							// 查询指定店铺，所有商品的销售统计

	public static final String storeProductSaleStatisticList = "business/storeProductSaleStatisticList";// 智能铺货，APP
																										// 查询指定店铺，商品销售明细(分页)

	public static final String addOrUpdateBStore = "business/addOrUpdateBStore";// 新增，修改店铺信息

	public static final String updateStoreTransferStock = "business/updateStoreTransferStock";// 保存/修改店铺转移数量

	public static final String getStoreListsByParams = "business/getStoreListsByParams";// 搜索店铺信息

	/**
	 * One folder deeper, under business/vip/, like the other member paths further down.
	 */
	public static final String queryVipSaleOneMonth = "business/vip/queryVipSaleOneMonth";// APP
																							// 查询今天和月初到现在的会员数，卖出商品个数，购买金额

	public static final String queryProductInfoPage = "business/queryProductInfoPage";// 查询商品清单

	/**
	 * This path also keeps its capital O when sent.
	 */
	public static final String onlineOrderGetOrder = "business/OnlineOrderGetOrder";// 智能铺货后，在线销售查询
																					// (搜索，加载更多)

	public static final String updatBusinessNews = "business/updatBusinessNews";// 根据IDS
																				// 批量修改消息状态为已读

	public static final String updateOnlineOrderStatus = "business/updateOnlineOrderStatus";// 修改在线订单状态

	public static final String getAllSupplier = "business/getAllSupplier";// 查询商户所有供货商

	public static final String getProductPackagingListByPid = "business/getProductPackagingListByPid";// 根据商品id获取商品包装列表

	public static final String saveOrupdateBProductPackaging = "business/saveOrupdateBProductPackaging";// 添加与修改商品包装信息

	public static final String deleteBProductPackagingByid = "business/deleteBProductPackagingByid";// 删除商品包装

	public static final String addOrModifyScanCode = "business/addOrModifyScanCode";// 扫码添加/编辑

	public static final String saveOrModifyProductInfo = "business/saveOrModifyProductInfo";// 保存/修改产品关联信息

	public static final String queryAllProductCls = "business/queryAllProductCls";// 查询商品所有分类

	public static final String queryProductInfoById = "business/queryProductInfoById";// 根据ID查询商品信息

	public static final String queryAutoMakeCode = "business/queryAutoMakeCode";// 根据商品分类获取商品货号

	public static final String modifyProductCodeSingler = "business/modifyProductCodeSingler";// 修改PID的货号

	public static final String modifyProductPicSingler = "business/modifyProductPicSingler";// 修改PID的商品图片

	public static final String queryVipDetailById = "business/vip/queryVipDetailById";// 根据ID查询APP会员信息

	public static final String updateOrAddVipInfo = "business/vip/updateOrAddVipInfo";// 包含有会员卡和停车卡的插入或更新

	public static final String deleteBVipByid = "business/vip/deleteBVipByid";// 根据ID删除会员

	public static final String getAllEmpByUid = "business/getAllEmpByUid";// 根据SASSUID
																				// 条件分页查询员工

	public static final String editEmployee = "business/editEmployee";// 添加和编辑员工资料

	public static final String deleteEmployee = "business/deleteEmployee";// 根据ID删除员工

	public static final String getBusinessPayOrderInfo = "business/getBusinessPayOrderInfo";// 在线订单
																								// 支付记录查询

	public static final String getBusinessActOrderList = "business/getBusinessActOrderList";// 查询活动清单

	public static final String getBusinessActOrderDetailById = "business/getBusinessActOrderDetailById";// 查询具体活动信息

	public static final String receivingBusinessActOrder = "business/receivingBusinessActOrder";// 放弃、接收

	public static final String querySupplierNoRelationList = "business/querySupplierNoRelationList";// 配货：根据本店铺ID查询尚未关联的供应商

	public static final String getStoreStockByStoreCount = "getStoreStockByStoreCount";// 配货
																							// 查询拥有库存的店铺

	public static final String updateSubmitProductStock = "business/stock/updateSubmitProductStock";// 提交商品库存信息

	/**
	 * The business/stock/ folder is written out in each of these values, so moving that folder on
	 * the server means editing every one of them.
	 */
	public static final String deleteProductStock = "business/stock/deleteProductStock";// 根据ID删除盘点单

	public static final String updateExamineProductStock = "business/stock/updateExamineProductStock";// 审核一个商品的库存

	public static final String getProductStockSrlDetailByid = "business/stock/getProductStockSrlDetailByid";// 查看盘点详情

	public static final String getStockDetailByTrems = "business/stock/getStockDetailByTrems";

	/**
	 * The supplierReturn/ group starts here and also holds pickUp, audit and addReturnList; these
	 * sit directly under host, not under business/.
	 */
	public static final String queryReturnListSrl = "supplierReturn/queryReturnListSrl";// 配货
																						// ：查询库存流水

	public static final String queryReturnListStore = "supplierReturn/queryReturnListStore";// 配货
																							// ：查询退库清单

	public static final String pickUp = "supplierReturn/pickUp";// 在线提货

	public static final String audit = "supplierReturn/audit";// 审核

	public static final String addReturnList = "supplierReturn/addReturnList";// 配货
																				// ：退库

	public static final String appGetProductStayDetail = "business/appGetProductStayDetail";// APP
																							// 配货
																							// ：查询商品缺货情况(不分页)

	public static final String appGetProductStaySrl = "business/appGetProductStaySrl";// APP
																						// 配货
																						// ：查询商品流失率(分页)

	public static final String modifyBUserInfo = "business/modifyBUserInfo";// 用户信息修改

	public static final String deleteSupActOrderByid = "business/deleteSupActOrderByid";// 删除该订单

	public static final String submitSupActOrderInfo = "business/submitSupActOrderInfo";// 提交查询促销信息

	public static final String getSupActDetailByIdForUser = "business/getSupActDetailByIdForUser";// 查询促销单具体活动信息

	public static final String foagetPassword = "business/foagetPassword";// 忘记登陆密码

	/**
	 * verification/ paths hang directly off host, outside business/.
	 */
	public static final String checkVerCode = "verification/checkVerCode";// 验证短信验证码
	public static final String sendVerCode = "verification/sendVerCode";// 发送短信验证码

	public static final String deleteSupplier = "business/deleteSupplier";// 删除供货商
	public static final String editSupplier = "business/editSupplier";// 修改供货商信息

	public static final String login = "business/login";// 登录

	public static final String autoLogin = "business/autoLogin";// 系统内自动登录接口

	public static final String getDjActivityBannerList = "business/getDjActivityBannerList";// 获取营销案例横幅图片

	/**
	 * The three news/ paths likewise sit directly under host.
	 */
	public static final String queryNewsPage = "news/queryNewsPage";// 分页查询系统消息

	public static final String queryUnreadNewsCount = "news/queryUnreadNewsCount";// 查询系统消息未读条数

	public static final String setNewsIsRead = "news/setNewsIsRead";// 设置系统消息为已读

	public static final String setChannelId = "push/setChannelId";// 设置推送渠道ID

	/**
	 * Of DJ_API's methods, only postImage adds a file part; post would send just the JSON data
	 * field.
	 */
	public static final String upload = "file/upload";// 通用上传接口

	public static final String getActivityIngListByParam = "business/getActivityIngListByParam";// 获取本店铺和关联本店铺门店活动进行中的活动单

	public static final String queryProductViewByCode = "business/queryProductViewByCode";// 根据条码获取商品信息

	public static final String updateApplySupplierAccountLock = "business/stock/updateApplySupplierAccountLock";// 供货商申请操作帐期单锁

	public static final String submitEmployeeStock = "business/stock/submitEmployeeStock";// 配货/移店提交入库清单

	public static final String queryEmployeeStockSrlByTrems = "business/stock/queryEmployeeStockSrlByTrems";// APP
																												// 我的入库记录

	public static final String queryStockSrlByTrems = "business/stock/queryStockSrlByTrems";// APP
																										// 查询进销存

	public static final String updateAccountSupplierStorage = "business/stock/updateAccountSupplierStorage";// APP
																											// 供货商确认由原供货商入库单创建供货商待销售单

	public static final String saveStorageStockSrl = "business/stock/saveStorageStockSrl";// APP
																											// 入库

	public static final String queryStorageSrlByTrems = "business/stock/queryStorageSrlByTrems";

	public static final String submitSupplierStorage = "business/stock/submitSupplierStorage";

	/**
	 * In this class, business/alarm/ is used only by this path and the one below it.
	 */
	public static final String querySaleWarningPage = "business/alarm/querySaleWarningPage";// APP
																							// 查询监控商品、销售监控(昨日销售)

	public static final String queryStockWarningPage = "business/alarm/queryStockWarningPage";// APP
																							// 库存预警

	public static final String querySaleSrlPageByParam = "business/sale/querySaleSrlPageByParam";

	/**
	 * One of the four business/sale/ paths in this class.
	 */
	public static final String queryCreditOrderByParam = "business/sale/queryCreditOrderByParam";
	public static final String querySaleDetailListBySaleId = "business/sale/querySaleDetailListBySaleId";

	public static final String queryVipListByUidForApp = "business/vip/queryVipListByUidForApp";
	public static final String queryVipByPage = "business/vip/queryVipByPage";
	
	public static final String querySaleHisByProductId = "business/sale/querySaleHisByProductId";
	
	public static final String queryCardHisPage = "business/vip/queryCardHisPage  ";
	// 查询会员充值总金额，不含停车卡领卡、补卡、停车卡金额消费
	public static final String cardMoneyTotal ="business/vip/cardMoneyTotal";
	
	/**
	 * The five business/check/ paths start here and run to queryLostProductCheckSrlPage.
	 */
	public static final String queryProductQtyBySidForCheck = "business/check/queryProductQtyBySidForCheck";
	
	public static final String saveSubmitProductCheck = "business/check/saveSubmitProductCheck";
	
	public static final String queryProductCheckSrlPage = "business/check/queryProductCheckSrlPage";
	
	public static final String queryProductCheckDetailListBycheckId = "business/check/queryProductCheckDetailListBycheckId";
	
	public static final String queryLostProductCheckSrlPage = "business/check/queryLostProductCheckSrlPage";
	
	public static final String queryUntreatedStockSrlNum = "business/stock/queryUntreatedStockSrlNum";
	
	public static final String queryProblemProductPage = "business/queryProblemProductPage";
	
	/**
	 * The only business/tag/ path in this class.
	 */
	public static final String submitProPriceTagPrint = "business/tag/submitProPriceTagPrint";
	
	public static final String getSaleSrlStatisticsApp = "business/getSaleSrlStatisticsApp";
	
	/**
	 * This name and savePrintProductStockOut differ only by the Out suffix, so using the wrong
	 * constant still compiles and reaches a real path.
	 */
	public static final String savePrintProductStock = "business/stock/savePrintProductStock";
	
	public static final String savePrintProductStockOut = "business/stock/savePrintProductStockOut";
	
	/**
	 * The 2 is part of the path and is sent exactly as written; no code here computes it.
	 */
	public static final String queryAllProductForCache2 = "business/queryAllProductForCache2";
}
