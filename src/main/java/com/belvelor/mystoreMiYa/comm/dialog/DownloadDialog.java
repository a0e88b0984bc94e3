/*
 * Subclasses BaseDialogFragment with a layout id of 0 and empty view and data setup; its
 * constructors are protected, so only subclasses or code in this package can create it.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.view.View;

import com.belvelor.common.dialog.BaseDialogFragment;

public class DownloadDialog extends BaseDialogFragment {

    protected DownloadDialog(Context context) {
        super(context);
    }

    protected DownloadDialog(Context context, boolean canceledOnTouchOutside) {
        super(context, canceledOnTouchOutside);
    }

    @Override
    protected int initViewId() {
        return 0;
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initData() {

    }
}
