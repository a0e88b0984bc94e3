package com.belvelor.mystoreMiYa.function.payment;

import android.util.Log;

import com.a.a.e;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.comm.bean.WXPayBean;
import com.tencent.a.b.g.c;

import java.util.HashMap;
import java.util.Map;

/**
 * The helper and its API object are created on the first getInstance call and reused afterwards.
 */
public class WXPayHelper {

    private static WXPayHelper instance;

    private static com.tencent.a.b.g.a_2 wxApi;

    public static WXPayHelper getInstance() {
        if (instance == null) {
           instance = new WXPayHelper();
        }

        // The API object is built once from the application context, then given the same app id
        // again through a before it is used.
        if (wxApi == null) {
            wxApi = c.a(MyApp.getContext(), "YOUR_WECHAT_APP_ID", false);
            wxApi.a("YOUR_WECHAT_APP_ID");
        }

        return instance;
    }

    public void startWxPay(int orderID, int orderType, WXPayBean bean) {
        // A null bean only logs an error, and no request is sent.
        if (bean != null) {
            Log.e("get server pay params:", "orderID:" + orderID + " orderType:" + orderType + " WXPayBean:" + bean.toString());
            // The order id and type are sent as strings, so 12 becomes "12". The map passes
            // through new e().a and the result is carried on req.j alongside the server's payment
            // fields.
            Map map = new HashMap();
            map.put("requestid", bean.getRequestid());
            map.put("orderId", orderID + "");
            map.put("orderType", orderType + "");
            com.tencent.a.b.f.a_2 req = new com.tencent.a.b.f.a_2();
            req.c = bean.getAppid();
            req.d = bean.getPartnerid();
            req.e = bean.getPrepayid();
            req.f = bean.getNoncestr();
            req.g = bean.getTimestamp();
            req.h = bean.getPackageValue();
            req.i = bean.getSign();
            req.j = new e().a(map);
            Log.e("WXPayUtil", "正常调起支付");
            wxApi.a(req);
        } else {
            Log.e("PAY_GET", "返回错误");
        }
    }
}
