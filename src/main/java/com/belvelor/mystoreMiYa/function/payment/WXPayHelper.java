package com.belvelor.mystoreMiYa.function.payment;

import android.util.Log;

import com.google.gson.Gson;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.comm.bean.WXPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The helper and its API object are created on the first getInstance call and reused afterwards.
 */
public class WXPayHelper {

    private static WXPayHelper instance;

    private static IWXAPI wxApi;

    public static WXPayHelper getInstance() {
        if (instance == null) {
           instance = new WXPayHelper();
        }

        // The API object is built once from the application context, then given the same app id
        // again through registerApp before it is used.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(MyApp.getContext(), "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        return instance;
    }

    public void startWxPay(int orderID, int orderType, WXPayBean bean) {
        // A null bean only logs an error, and no request is sent.
        if (bean != null) {
            Log.e("get server pay params:", "orderID:" + orderID + " orderType:" + orderType + " WXPayBean:" + bean.toString());
            // The order id and type are sent as strings, so 12 becomes "12". The map passes
            // through Gson's toJson and the result is carried on req.extData alongside the server's
            // payment fields.
            Map map = new HashMap();
            map.put("requestid", bean.getRequestid());
            map.put("orderId", orderID + "");
            map.put("orderType", orderType + "");
            PayReq req = new PayReq();
            req.appId = bean.getAppid();
            req.partnerId = bean.getPartnerid();
            req.prepayId = bean.getPrepayid();
            req.nonceStr = bean.getNoncestr();
            req.timeStamp = bean.getTimestamp();
            req.packageValue = bean.getPackageValue();
            req.sign = bean.getSign();
            req.extData = new Gson().toJson(map);
            Log.e("WXPayUtil", "正常调起支付");
            wxApi.sendReq(req);
        } else {
            Log.e("PAY_GET", "返回错误");
        }
    }
}
