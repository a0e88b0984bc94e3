// Stand-in for the Baidu push SDK's PushMessageReceiver (not served by any registry): a
// BroadcastReceiver that hands each push broadcast to the callback for its kind. The push service
// itself is not part of the stand-in, so the broadcasts carry their arguments as plain extras
// (actions com.baidu.android.pushservice.action.MESSAGE, .RECEIVE, .notification.ARRIVED and
// .notification.CLICK):
//   ACTION_MESSAGE               message, custom_content                    -> onMessage
//   ACTION_NOTIFICATION_ARRIVED  title, description, custom_content         -> onNotificationArrived
//   ACTION_NOTIFICATION_CLICK    title, description, custom_content         -> onNotificationClicked
//   ACTION_RECEIVE with method   bind:     error_code, app_id, user_id, channel_id, request_id -> onBind
//                                unbind:   error_code, request_id                               -> onUnbind
//                                set_tags / del_tags: error_code, success_tags, fail_tags, request_id
//                                list_tags: error_code, tags, request_id    (tags are String lists)
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	private static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	private static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	private static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("set_tags".equals(method)) {
				onSetTags(context, errorCode, tags(intent, "success_tags"), tags(intent, "fail_tags"), requestId);
			} else if ("del_tags".equals(method)) {
				onDelTags(context, errorCode, tags(intent, "success_tags"), tags(intent, "fail_tags"), requestId);
			} else if ("list_tags".equals(method)) {
				onListTags(context, errorCode, tags(intent, "tags"), requestId);
			}
		}
	}

	// An absent list is empty, so the callbacks can print it.
	private static List<String> tags(Intent intent, String name) {
		ArrayList<String> tags = intent.getStringArrayListExtra(name);
		return tags == null ? new ArrayList<String>() : tags;
	}
}
