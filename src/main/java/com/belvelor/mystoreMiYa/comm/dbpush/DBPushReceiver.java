/*
 * Handles Baidu push service callbacks for the app: it registers the device's channel id with the
 * backend after binding, and turns a tapped notification into navigation. A tap's custom content
 * is JSON whose "type" picks the target: "1" for the news screen and "11" for a group-buy detail
 * identified by "id". The static MainAct.resumed flag decides between two paths. Either the target
 * screen opens directly, or the app is relaunched and the push data is handed over in an extra.
 * The remaining callbacks only log.
 */
package com.belvelor.mystoreMiYa.comm.dbpush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.belvelor.mystoreMiYa.function.MainAct;
import com.belvelor.mystoreMiYa.function.groupbuy.GroupbuyDetailAct;
import com.belvelor.mystoreMiYa.function.my.newsCenter.MyNewsAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.LogUtil;
import com.belvelor.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息处理receiver
 */
public class DBPushReceiver extends PushMessageReceiver {

    /**
     * 绑定结果回调，成功获取channelId后上传到服务端
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        LogUtil.debug("onBind: channelId " + channelId);
        // A null channelId means binding produced nothing to register, so no request is sent.
        if (channelId != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The request posts userType "2" with the channel id to push/setChannelId. Both result
            // callbacks are empty, so the outcome of the upload is neither retried nor reported.
            params.put("userType", "2");
            params.put("channelId", channelId);
            DJ_API.instance().post(context, "push/setChannelId", params, String.class,
                    new VolleyFactory.BaseRequest<String>() {
                        @Override
                        public void requestSucceed(int code, String result) {
                        }

                        @Override
                        public void requestFailed(int code, String msg) {
                        }
                    });
        }
    }

    /**
     * 接收透传消息的函数。
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        LogUtil.debug("onMessage");
    }

    /**
     * 接收通知点击的函数。
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        LogUtil.debug("onNotificationClicked");
        // Nothing happens for a notification without custom content, or whose JSON lacks "type" or
        // holds it as null.
        if (!StringUtil.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("type")) {
                    String type = customJson.getString("type");

                    // 主界面存在时直接跳转到对应页面，否则启动应用并携带推送数据
                    if (MainAct.resumed) {
                        if (type.equals("1")) {
                            Intent intent = new Intent(context, MyNewsAct.class);
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a receiver's context rather than from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        if (type.equals("11")) {
                            // The "id" value is read as text and converted to an int extra named
                            // act_id. For example, {"type":"11","id":"42"} opens the detail screen
                            // with act_id 42.
                            int act_id = Integer.parseInt(customJson.optString("id"));
                            Intent intent = new Intent(context, GroupbuyDetailAct.class);
                            intent.putExtra("act_id", act_id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        // The app's own launch intent is started with RESET_TASK_IF_NEEDED, so an
                        // existing task is brought back to its root.
                        Intent intent = packageManager.getLaunchIntentForPackage("com.belvelor.mystoreMiYa");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // The main activity receives the push data under "bundlePush". It always
                        // holds "type", and for type "11" it also holds "act_id" as a string
                        // rather than the int used on the direct path. Type "1" adds nothing
                        // beyond the type.
                        Bundle bundle = new Bundle();
                        if (type.equals("1")) {
                        }
                        if (type.equals("11")) {
                            bundle.putString("act_id", customJson.optString("id"));
                        }
                        bundle.putString("type", type);
                        intent.putExtra("bundlePush", bundle);
                        context.startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and no navigation happens.
                e.printStackTrace();
            }
        }

    }

    /**
     * 接收通知到达的函数。
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        LogUtil.debug("onNotificationArrived");
    }

    /**
     * setTags() 的回调函数。
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {
        LogUtil.debug("onSetTags: " + sucessTags.toString());
    }

    /**
     * delTags() 的回调函数。
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {
        LogUtil.debug("onDelTags");
    }

    /**
     * listTags() 的回调函数。
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        LogUtil.debug("onListTags");
    }

    /**
     * 解绑的回调函数。
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        LogUtil.debug("onUnbind");
    }

}
