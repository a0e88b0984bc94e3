/*
 * Builds a popup that slides up from the bottom of the screen, showing a ListView backed by
 * whatever adapter the caller supplies. Tapping a row passes its position to the given listener
 * and then dismisses the popup. show anchors the popup at the bottom of the root view's window.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvelor.mystoreMiYa.R;

/**
 * 根据提供的适配器构造从底部弹出的列表弹框
 */
public class BottomListDialog extends PopupWindow {

	private Context           mContext;
	private ListView          lv_list;

	public BottomListDialog(Context context, BaseAdapter adapter, final OnItemClickListener onItemClickListener) {
		mContext = context;
		//设置contentView  
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_list, null);

		lv_list = (ListView) contentView.findViewById(R.id.lv_list);
		lv_list.setAdapter(adapter);
		// The listener is final and captured here, so it must be non-null when a row is tapped.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickListener.onItemClick(position);
				dismiss();
			}
		});

		this.setContentView(contentView);
		// 设置弹出窗体的宽    
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高    
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key and touch focus, so the list receives input
		// while it is showing.
		this.setFocusable(true);
		//设置出现的动画
		this.setAnimationStyle(R.style.anim_bottom);
		// 实例化一个透明的ColorDrawable作为背景    
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.transparent));
		// 设置弹出窗体的背景    
		this.setBackgroundDrawable(dw);

	}

	/**在底部弹出 */
	public void show(View root) {
		// Zero offsets place the popup flush against the bottom edge, across the full width set in
		// the constructor.
		showAtLocation(root, Gravity.BOTTOM, 0, 0);

	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
