/*
 * Shows a list in a dialog with an optional title, either plain strings through a StrListAdapter
 * or rows from a caller-supplied BaseListAdapter. A tap on a row reports its position to the
 * OnOkClickListener, if any, and dismisses the dialog. When the fragment is dismissed, an optional
 * OnDissmissListener is notified after the base handling.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.dialog.adapter.StrListAdapter;

import java.util.ArrayList;

public class ListDialog extends BaseDialogFragment {

    private TextView mTitleTv;
    private ListView lv_list;
    private OnOkClickListener mListener;
    private ArrayList<String> strList;
    private String mTitleStr;
    private StrListAdapter strListAdapter;
    private BaseListAdapter mAdapter;
    private OnDissmissListener mOnDissmissListener;

    /**
     * The string-list form sets no title, so initData hides the title view.
     */
    public ListDialog(Context context, ArrayList<String> strList, OnOkClickListener listener) {
        super(context);
        this.strList = strList;
        this.mListener = listener;
    }

    public ListDialog(Context context, String title, BaseListAdapter adapter, OnOkClickListener listener) {
        super(context);
        this.mListener = listener;
        this.mTitleStr = title;
        this.mAdapter = adapter;
    }

    /**
     * Stores a callback of this class's own OnDissmissListener type, which onDismiss notifies;
     * only the latest one is kept.
     */
    public void setOnDismissListener(OnDissmissListener mOnDissmissListener) {
        this.mOnDissmissListener = mOnDissmissListener;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void initView(View contentView) {
        lv_list = (ListView) contentView.findViewById(R.id.lv_list);
        mTitleTv = (TextView) contentView.findViewById(R.id.tv_title);

    }

    @Override
    protected void initData() {
        strListAdapter = new StrListAdapter(mContext);
        // A supplied adapter takes precedence; the string adapter is still created, but it is only
        // attached and filled when no adapter was given.
        if (mAdapter != null) {
            lv_list.setAdapter(mAdapter);
        } else {
            lv_list.setAdapter(strListAdapter);
            strListAdapter.setData(strList);
        }
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row index in whichever adapter is attached; without a listener the tap
                // only dismisses.
                if (mListener != null) {
                    mListener.onItemClick(i);
                }
                dismiss();
            }
        });
        // An empty title hides the view with GONE so it takes no space; otherwise the view is
        // shown with the text.
        if (StringUtil.isEmpty(mTitleStr)) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitleStr);
        }
    }

    public interface OnOkClickListener {
        void onItemClick(int i);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDissmissListener != null)
            mOnDissmissListener.onDismiss();
    }

    public interface OnDissmissListener {
        void onDismiss();
    }
}
