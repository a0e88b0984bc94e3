/*
 * Shows each String item in the tv_name TextView of a recycled or newly inflated row, looking the
 * view up on every call.
 */
package com.belvelor.mystoreMiYa.comm.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;

/**
 * ListDialog 里的文字列表：每行一个 TextView
 */
public class StrListAdapter extends BaseListAdapter<String> {

	public StrListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent without attaching lets the item layout's own layout params apply.
			convertView = mInflater.inflate(R.layout.item_str_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position));
		return convertView;
	}
}
