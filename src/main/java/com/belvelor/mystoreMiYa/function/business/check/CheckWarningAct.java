/*
 * Lists the items returned when a count is submitted, lets each one be adjusted through
 * CheckDialog, and resubmits the whole list. The items arrive from CheckAct in the serializable
 * "productCheckList" extra. After a successful resubmission the current store's cached count list
 * is cleared and the activity finishes, whatever the server returns. If the request fails, the
 * screen stays as it is.
 */
package com.belvelor.mystoreMiYa.function.business.check;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belvelor.util.DataCache;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductCheckList;
import com.belvelor.mystoreMiYa.comm.dialog.CheckDialog;
import com.belvelor.mystoreMiYa.function.business.check.adapter.ProductCheckAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 商品盘点
 */
public class CheckWarningAct extends BaseFrgAct {

    private ArrayList<NObj_ProductCheck> warningList;
    private ListView listView;
    private Button submitButton;
    private ProductCheckAdapter warningAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_warning;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "问题单");

        listView = (ListView) findViewById(R.id.lv_check_warning);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // The removal callback does nothing here, so a removed row is simply left out of the next
        // submission.
        warningAdapter = new ProductCheckAdapter(activity, new ProductCheckAdapter.ItemRemoveListener() {
            @Override public void onItemRemoved() {

            }
        });
        listView.setAdapter(warningAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Unlike in CheckAct, confirmed beans are not saved through CheckHelper; both
                // outcomes only redraw the list.
                new CheckDialog(activity, (NObj_ProductCheck)warningAdapter.getItem(position), new CheckDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(NObj_ProductCheck checkBean) {
                        warningAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelClick(NObj_ProductCheck checkBean) {
                        warningAdapter.notifyDataSetChanged();
                    }
                }, false).show();
            }
        });
    }

    @Override
    protected void initData() {
        // CheckAct stores an Obj_ProductCheckList under this key, and it is read back here as an
        // ArrayList of NObj_ProductCheck.
        warningList = (ArrayList<NObj_ProductCheck>) getIntent().getSerializableExtra("productCheckList");
        warningAdapter.setData(warningList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Posts to the same endpoint as CheckAct's submit, but the returned list is not
            // examined, so no second round of problem items is shown.
            case R.id.btn_submit:
                //保存盘点商品
                DJ_API.instance().post(activity, "business/check/saveSubmitProductCheck", warningAdapter.getBeanList(), Obj_ProductCheckList.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int responseCode, Object obj) {
                        onSubmitResult(responseCode, (Obj_ProductCheckList) obj);
                    }

                    public void onSubmitResult(int responseCode, final Obj_ProductCheckList productCheckList) {
                        // This key must match the one CheckAct clears: "Obj_ProductCheckList_"
                        // plus the current store id.
                        DataCache.get(activity).remove("Obj_ProductCheckList_" + MyApp.getUser().curStore().id);
                        ToastUtil.show(activity, "提交成功");
                        finish();
                    }

                    @Override
                    public void requestFailed(int responseCode, String errMsg) {
                    }
                }, true);
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
