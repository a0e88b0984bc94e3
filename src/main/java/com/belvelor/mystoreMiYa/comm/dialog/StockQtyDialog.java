/*
 * Shows a message with a list of per-store stock rows that the user edits through
 * StoreStockqtyAdapter and then confirms. Rows come from the caller or, when none are passed, are
 * built from the current user's store list minus its first entry. OK hands the adapter's current
 * bean list to the listener, and Cancel only notifies it; both then close the dialog. The title
 * bar is shown only when a non-empty title is given.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStoreStock;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.dialog.adapter.StoreStockqtyAdapter;
import com.belvelor.util.StringUtil;

import java.util.ArrayList;

/**
 * 库存弹出框
 */
public class StockQtyDialog extends BaseDialogFragment{

    /**
     * Title container, made visible in initData only when title is non-empty.
     */
    private LinearLayout ll_title_layout;
    private TextView tv_title;
    private String title;
    private TextView tv_msg;
    private ListView lv_store_stockqty;
    private Button btn_cancel;
    private Button btn_ok;

    private String message;
    private String okStr;
    private OnOkClickListener mListener;

    private StoreStockqtyAdapter storeStockqtyAdapter;
    /**
     * Rows shown in the list; null until initData unless passed to the constructor.
     */
    private ArrayList<NObj_ProductStoreStock> productStoreStockList;

    public interface OnOkClickListener {

        void onOkClick(ArrayList<NObj_ProductStoreStock> productStoreStockList);

        void onCancelClick();
    }


    /**
     * No row list is given, so initData builds one row per store; okStr relabels the OK button.
     */
    public StockQtyDialog(Context mContext, String message, String okStr, OnOkClickListener mListener) {
        super(mContext);
        this.message = message;
        this.okStr = okStr;
        this.mListener = mListener;
    }

    /**
     * Uses the caller's rows as given and keeps the default OK label.
     */
    public StockQtyDialog(Context mContext, String message, ArrayList<NObj_ProductStoreStock> productStoreStockList, OnOkClickListener listener) {
        super(mContext);
        this.message = message;
        this.mListener = listener;
        this.productStoreStockList = productStoreStockList;
    }

    public StockQtyDialog(Context mContext,String title, String message, String okStr, OnOkClickListener mListener) {
        super(mContext);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.mListener = mListener;
    }


    @Override
    protected int initViewId() {
        return R.layout.dialog_stockqty;
    }

    @Override
    protected void initView(View view) {
        ll_title_layout = (LinearLayout) view.findViewById(R.id.ll_title_layout);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        lv_store_stockqty = (ListView) view.findViewById(R.id.lv_store_stockqty);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        // The adapter is created here, before initData, which needs it to receive the rows and to
        // return them on OK.
        storeStockqtyAdapter = new StoreStockqtyAdapter(mContext);
        lv_store_stockqty.setAdapter(storeStockqtyAdapter);

    }


    @Override
    protected void initData() {
        if (!StringUtil.isEmpty(title)) {
            tv_title.setText(title);
            ll_title_layout.setVisibility(View.VISIBLE);
        }

        tv_msg.setText(message);
        if (!StringUtil.isEmpty(okStr)) {
            btn_ok.setText(okStr);
        }

        // Rows are built only when the caller supplied none.
        if (productStoreStockList == null) {
            productStoreStockList = new ArrayList<NObj_ProductStoreStock>();
            ArrayList<NObj_Store> storeList = MyApp.getUser().getStoreList();
            // 去掉第一项
            storeList.remove(0);
            // Each new row carries just the store id and name; its other fields keep their
            // defaults.
            for (NObj_Store store : storeList) {
                NObj_ProductStoreStock productStoreStock = new NObj_ProductStoreStock();
                productStoreStock.sid = store.id;
                productStoreStock.store_name = store.store_name;
                productStoreStockList.add(productStoreStock);
            }
        }
        storeStockqtyAdapter.setData(productStoreStockList);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes what the adapter holds at click time, so edits made in the list are
                // included.
                mListener.onOkClick(storeStockqtyAdapter.getBeanList());
                dismiss();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancelClick();
                dismiss();
            }
        });
    }
}
