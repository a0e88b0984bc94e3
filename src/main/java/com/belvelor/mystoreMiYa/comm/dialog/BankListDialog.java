/*
 * Shows a list of banks in a dialog fragment and reports the tapped row's position to a listener
 * before closing. The list and listener come in through the constructor. initView finds the
 * ListView, and initData, which needs that view, binds it to a BankListAdapter filled with the
 * list.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.BankBean;
import com.belvelor.mystoreMiYa.comm.dialog.adapter.BankListAdapter;

import java.util.ArrayList;

/**
 * The suppression covers the non-default constructor, which lint otherwise flags on fragments.
 */
@SuppressLint("ValidFragment")
public class BankListDialog extends BaseDialogFragment {

	private ArrayList<BankBean> bankBeanList;

	@Override
	protected int initViewId() {
		return R.layout.dialog_list;
	}


	public BankListDialog(Context context, ArrayList<BankBean> bankBeanList, OnOkClickListener listener) {
		super(context);
		this.bankBeanList = bankBeanList;
		mListener = listener;
	}

	private ListView lv_list;
	private BankListAdapter bankListAdapter;

	@Override
	protected void initView(View contentView) {

		lv_list = (ListView) contentView.findViewById(R.id.lv_list);

	}

	@Override
	protected void initData() {

		bankListAdapter = new BankListAdapter(mContext);
		lv_list.setAdapter(bankListAdapter);
		// The adapter is attached to the ListView before its data is set.
		bankListAdapter.setData(bankBeanList);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is passed back, so the caller indexes into the same list it
				// handed in.
				mListener.onItemClick(position);
				dismiss();
			}
		});
	}

	private OnOkClickListener mListener;

	public interface OnOkClickListener {
		void onItemClick(int position);
	}


}
