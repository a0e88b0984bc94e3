/*
 * Dialog that lists strings and hands the CheckStockBean at the tapped row to the listener, then
 * closes. The labels in strList and the beans in dataList are separate lists matched by position.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.CheckStockBean;
import com.belvelor.mystoreMiYa.comm.dialog.adapter.StrListAdapter;

import java.util.ArrayList;

public class StockCheckDialog extends BaseDialogFragment{
	private ListView lv_list;
	private StrListAdapter strListAdapter;
	ArrayList<CheckStockBean> dataList = new ArrayList<>();
	ArrayList<String> strList = new ArrayList<>();
	private OnOkClickListener mListener;
	
	
	public StockCheckDialog(Context context,ArrayList<CheckStockBean> dataList,ArrayList<String> strList,OnOkClickListener listener) {
		super(context);
		// Both lists are stored by reference, so later changes made by the caller show up in the
		// item lookups.
		this.dataList = dataList;
		this.strList = strList;
		this.mListener = listener;
	}
	
	@Override
	protected int initViewId() {
		return R.layout.dialog_list;
	}

	@Override
	protected void initView(View v) {
		lv_list = (ListView) v.findViewById(R.id.lv_list);
	}

	@Override
	protected void initData() {
		strListAdapter = new StrListAdapter(mContext);
		lv_list.setAdapter(strListAdapter);
		strListAdapter.setData(strList);
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes dataList, so dataList must be in the same order as strList
				// and at least as long, or get throws IndexOutOfBoundsException.
				mListener.onItemClick(dataList.get(position));
				dismiss();
			}
		});
	}

	
	public interface OnOkClickListener {
		public void onItemClick(CheckStockBean checkStockBean);
	}
	
	
}
