/*
 * newInstance builds it bare, onCreate drops the title bar, and onCreateView inflates
 * dialog_loading without attaching it to the container.
 */
package com.belvelor.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvelor.mystoreMiYa.R;

/**
 * 请求进行中显示的转圈对话框
 */
public class LoadingDialog extends DialogFragment {

	public static LoadingDialog newInstance() {
		return new LoadingDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before the dialog exists; theme 0 keeps the default.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_loading, container, false);
	}
}
