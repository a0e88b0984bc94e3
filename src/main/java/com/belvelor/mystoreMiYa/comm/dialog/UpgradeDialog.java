/*
 * Shows a new-version prompt built from an NObj_Version and, on confirm, downloads the package and
 * opens the system installer. initData fills the title and message and wires both buttons. The
 * confirm button closes the dialog, checks the url, calls the start listener and then download.
 * download copies the HTTP response into a fixed file in the cache directory on a worker thread.
 * The outcome is posted to a main-looper Handler: install builds a FileProvider uri and starts the
 * view intent, or a failure toast is shown instead.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Version;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本提示框。"立即更新"后关闭，下载新版本的安装包（"下载中"由调用方在 onStart() 里提示），下载完成后打开系统安装界面。
 */
public class UpgradeDialog extends DownloadDialog {

	private NObj_Version version;
	private OnStartDownLoadListener startListener;

	private TextView tv_title;
	private TextView tv_msg;
	private Button btn_ok;
	private Button btn_cancel;

	/**
	 * Bound to the main looper, so the worker thread can post install and the failure toast back
	 * to the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * version must be non-null, because initData and the click handler read its fields without a
	 * check.
	 */
	public UpgradeDialog(Context context, NObj_Version version, OnStartDownLoadListener listener) {
		super(context, false);
		this.version = version;
		this.startListener = listener;
	}

	@Override
	protected int initViewId() {
		return R.layout.dialog_upgrade;
	}

	@Override
	protected void initView(View contentView) {
		tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
		btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initData() {
		// An empty v_name leaves the title without a suffix; for example, v_name 2.1 gives 发现新版本
		// V2.1.
		tv_title.setText("发现新版本" + (StringUtil.isEmpty(version.v_name) ? "" : " V" + version.v_name));
		tv_msg.setText(StringUtil.isEmpty(version.remark) ? "是否更新到最新版本？" : version.remark);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the url check, so an empty url ends with a toast
				// and no dialog.
				dismiss();
				if (StringUtil.isEmpty(version.url)) {
					ToastUtil.showShortToast(mContext, "下载地址无效");
					return;
				}
				if (startListener != null) {
					startListener.onStart();
				}
				// The file name is fixed and FileOutputStream truncates it, so each download
				// overwrites the previous package in the cache directory.
				download(version.url, new File(mContext.getCacheDir(), "upgrade.apk"));
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Fetches the file on a worker thread; success and failure come back on the main thread.
	 */
	private void download(final String url, final File apkFile) {
		// The worker, the install call and the toast all use the application context, which stays
		// valid after the dialog is dismissed.
		final Context appContext = mContext.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// Any status other than 200 becomes an IOException, which the catch below
					// turns into the failure toast.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apkFile);
					try {
						byte[] buffer = new byte[8192];
						int count;
						while ((count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					} finally {
						// Runs whether or not the copy loop throws; install is posted only after
						// the loop has read to the end of the stream.
						in.close();
						out.close();
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							install(appContext, apkFile);
						}
					});
				} catch (IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showShortToast(appContext, "下载失败，请稍后重试");
						}
					});
				} finally {
					// The connection is released on both the success path and the IOException
					// path.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Hands the package to the system installer through the app's FileProvider.
	 */
	private static void install(Context context, File apkFile) {
		// The authority is the package name plus .fileprovider, which must match the provider
		// declared for the app, and the cache file must lie in a path that provider exposes.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is required because an application context is not an activity; the read grant
		// lets the installer open the content uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	public interface OnStartDownLoadListener {
		void onStart();
	}
}
