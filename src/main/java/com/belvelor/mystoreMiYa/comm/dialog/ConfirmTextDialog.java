/*
 * Shows a message with an optional title, an input field and OK/cancel buttons, and passes the
 * trimmed input to an OnOkClickListener. Each of the three constructors supplies the message, plus
 * optionally a title and an OK label. initData shows the title row and replaces the OK label only
 * when those values are non-empty. OK ignores taps while the trimmed input is empty, and cancel
 * always notifies the listener before dismissing.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;

public class ConfirmTextDialog extends BaseDialogFragment {
    private LinearLayout ll_title_layout;
    private TextView tv_title;
    private TextView tv_msg;
    private EditText et_sms;
    private Button btn_ok, btn_cancel;
    private String title;
    private String message;
    private String okStr;
    protected OnOkClickListener mListener;

    public ConfirmTextDialog(Context context, String message, String okStr, OnOkClickListener listener) {
        super(context);
        this.message = message;
        this.okStr = okStr;
        this.mListener = listener;
    }

    /**
     * Leaves title and okStr null, so the title row keeps its layout visibility and the OK button
     * keeps its layout text.
     */
    public ConfirmTextDialog(Context context, String message, OnOkClickListener listener) {
        super(context);
        this.message = message;
        this.mListener = listener;
    }

    public ConfirmTextDialog(Context context, String title, String message, String okStr, OnOkClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.mListener = listener;
    }


    @Override
    protected int initViewId() {
        return R.layout.dialog_confirm_text;
    }

    @Override
    protected void initView(View contentView) {
        ll_title_layout = (LinearLayout) contentView.findViewById(R.id.ll_title_layout);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        et_sms = (EditText) contentView.findViewById(R.id.et_sms);
        btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initData() {
        // The title row is only ever made visible here, never hidden, so its default visibility
        // comes from the layout.
        if (!StringUtil.isEmpty(title)){
            tv_title.setText(title);
            ll_title_layout.setVisibility(View.VISIBLE);
        }
        tv_msg.setText(message);
        if (!StringUtil.isEmpty(okStr))
            btn_ok.setText(okStr);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With blank input the tap does nothing: no callback, no dismiss and no message,
                // so the dialog stays open.
                if(!StringUtil.isEmpty(et_sms.getText().toString().trim())){
                    mListener.onOkClick(et_sms.getText().toString().trim());
                    dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is called without a null check, so every caller of a constructor must
                // pass a listener.
                mListener.onCancelClick();
                dismiss();
            }
        });
    }

    public interface OnOkClickListener {
        void onOkClick(String s);

        void onCancelClick();
    }

}
