/*
 * Builds and submits a stock-count list for one store. The list lives in the ProductCheckAdapter
 * and is persisted through CheckHelper. It is loaded from CheckHelper in initData, and it is
 * reloaded whenever the search, camera-scan, scan-gun or category screen returns with data; the
 * returned Intent is never read. Edits go through CheckDialog and removals through the adapter's
 * listener, and both save back through CheckHelper. Submitting posts the whole list. The server's
 * reply then decides whether CheckWarningAct opens with the returned items or the cached list is
 * cleared, and in both cases the activity finishes and local stock is updated in the background.
 */
package com.belvelor.mystoreMiYa.function.business.check;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.DataCache;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductCheckList;
import com.belvelor.mystoreMiYa.comm.dialog.CheckDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.func.ProductCacheMgr;
import com.belvelor.mystoreMiYa.comm.helper.CheckHelper;
import com.belvelor.mystoreMiYa.function.business.check.adapter.ProductCheckAdapter;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductScanAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductSearchAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 盘点商品
 */
public class CheckAct extends BaseFrgAct {

    private TextView codeText, totalText;
    private ImageButton scanGunButton, scanButton;
    private ListView checkListView;
    private Button submitButton;
    private ProductCheckAdapter checkAdapter;
    private CheckDialog checkDialog;

    /**
     * Store id from the launching screen's "sid" extra, and 0 when the extra is absent. It is
     * forwarded to the search and camera-scan screens, while the title and the cache key use
     * MyApp's current store instead.
     */
    public int storeId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.act_check;
    }

    @Override
    protected void initView() {
        // The title shows the current store's name rather than the store passed in as "sid".
        setTitleWithBackAndRightText(true, MyApp.getUser().curStore().store_name, getString(R.string.title_right_category));

        codeText = (TextView) findViewById(R.id.tv_code);
        totalText = (TextView) findViewById(R.id.tv_total);
        scanGunButton = (ImageButton) findViewById(R.id.ib_code_scan_gun);
        scanButton = (ImageButton) findViewById(R.id.ib_code_scan);
        checkListView = (ListView) findViewById(R.id.lv_check_good);
        submitButton = (Button) findViewById(R.id.btn_submit);
        codeText.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // leftButton belongs to BaseFrgAct; routing it here sends the on-screen back arrow through
        // exitCheck, the same as the hardware back key.
        leftButton.setOnClickListener(this);
        scanGunButton.setOnClickListener(this);

        // After the adapter drops an item, the remaining list is saved so the stored count stays
        // in step with the screen, and the total is recounted. The total counts list rows, not
        // quantities.
        checkAdapter = new ProductCheckAdapter(activity, new ProductCheckAdapter.ItemRemoveListener() {
            @Override public void onItemRemoved() {
                CheckHelper.saveCheckList(activity, checkAdapter.getBeanList());
                totalText.setText(StringUtil.getStyledText(activity, "总计：", StringUtil.formatNumber(checkAdapter.getCount()), " 件"));
            }
        });
        checkListView.setAdapter(checkAdapter);
        checkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // On OK only the confirmed bean goes to the single-bean form of
                // CheckHelper.saveCheckList; on cancel nothing is saved. Both outcomes redraw the
                // list so the row shows the bean's current values.
                checkDialog = new CheckDialog(activity, "确定", (NObj_ProductCheck) checkAdapter.getItem(position),
                        new CheckDialog.OnOkClickListener() {
                            @Override public void onOkClick(NObj_ProductCheck checkBean) {
                                CheckHelper.saveCheckList(activity, checkBean);
                                checkAdapter.notifyDataSetChanged();
                            }

                            @Override public void onCancelClick(NObj_ProductCheck checkBean) {
                                checkAdapter.notifyDataSetChanged();
                            }
                        }, false);
                checkDialog.show();
            }
        });
        // Shown explicitly, so the scan-gun entry is visible on this screen whatever its layout
        // default is.
        scanGunButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Restores the list saved by CheckHelper, so an unfinished count resumes where it stopped;
        // with nothing saved the total reads 0.
        checkAdapter.setData(CheckHelper.getCheckList(activity));
        totalText.setText(StringUtil.getStyledText(activity, "总计：", StringUtil.formatNumber(checkAdapter.getCount()), " 件"));

        storeId = getIntent().getIntExtra("sid", 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_title_left:
                exitCheck();
                break;
            case R.id.tv_code: {
                Intent intent = new Intent(activity, ProductSearchAct.class);
                intent.putExtra("selectMode", 3);
                intent.putExtra("sid", storeId);
                intent.putExtra("ComeFrom", CheckAct.class.getName());
                // The search screen receives the store, selectMode 3 and this class name as
                // ComeFrom. Its result comes back under 0x105 and triggers a reload in
                // onActivityResult.
                startActivityForResult(intent, 0x105);
                break;
            }
            case R.id.ib_code_scan: {
                Intent intent = new Intent(activity, ProductScanAct.class);
                intent.putExtra("sid", storeId);
                intent.putExtra("scanMode", 3);
                // Camera scan and scan gun both use request code 0x104, and onActivityResult does
                // not tell them apart.
                startActivityForResult(intent, 0x104);
                break;
            }
            case R.id.btn_submit:
                // An empty list is never posted; the tap does nothing.
                if (checkAdapter.getCount() == 0) break;
                // Held in a final local so the success callback can still pass it to
                // updateProductStock2 after finish() has been called.
                final ArrayList<NObj_ProductCheck> beanList = checkAdapter.getBeanList();
                //保存盘点商品
                DJ_API.instance().post(activity, "business/check/saveSubmitProductCheck", checkAdapter.getBeanList(), Obj_ProductCheckList.class, new VolleyFactory.BaseRequest() {
                    // The reply is cast to Obj_ProductCheckList, the items the server returns
                    // after checking the submission.
                    @Override
                    public void requestSucceed(int responseCode, Object obj) {
                        onSubmitResult(responseCode, (Obj_ProductCheckList) obj);
                    }

                    // A non-empty reply opens CheckWarningAct with those items and keeps the
                    // cached list for the resubmission. An empty reply removes the cache entry
                    // keyed "Obj_ProductCheckList_" plus the current store id. In both branches
                    // the activity finishes.
                    public void onSubmitResult(int responseCode, final Obj_ProductCheckList productCheckList) {
                        // 有盘溢、盘亏
                        if (productCheckList.size() != 0) {
                            Intent intent = new Intent(activity, CheckWarningAct.class);
                            intent.putExtra("productCheckList", productCheckList);
                            startActivity(intent);
                            finish();
                        } else {
                            DataCache.get(activity).remove("Obj_ProductCheckList_" + MyApp.getUser().curStore().id);
                            ToastUtil.show(activity, "提交成功");
                            finish();
                        }
                        // Runs after finish() has been requested; the AsyncTask keeps
                        // CheckAct.this as the Context handed to ProductCacheMgr.
                        updateProductStock2(beanList);
                    }

                    @Override
                    public void requestFailed(int responseCode, String errMsg) {
                    }
                }, true);
                break;
            case R.id.btn_edit:
                checkAdapter.setEditable(true);
                break;
            case R.id.tv_title_right: {
                Intent intent = new Intent();
                intent.putExtra("selectMode", 3);
                intent.setClass(this, ProductCategoryAct.class);
                // Category selection with selectMode 3; its result returns under 0x106 and reloads
                // the list like the other entry screens.
                startActivityForResult(intent, 0x106);
                break;
            }
            case R.id.ib_code_scan_gun: {
                Intent intent = new Intent();
                intent.setClass(this, ScanGunCheckAct.class);
                // Unlike the search and camera-scan screens, the scan-gun screen is started
                // without a store id.
                startActivityForResult(intent, 0x104);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Off the main thread, each submitted item's counted quantity (chek_qty) is written as that
     * product's stock through ProductCacheMgr. doInBackground only forwards to updateStock, which
     * always returns null, and nothing runs on completion.
     */
    private void updateProductStock2(final ArrayList<NObj_ProductCheck> beanList) {
        new AsyncTask<ArrayList<NObj_ProductCheck>, Object, Integer>() {
            protected Integer updateStock(ArrayList<NObj_ProductCheck>... datas) {
                ArrayList<NObj_ProductCheck> list = datas[0];
                for (NObj_ProductCheck check : list) {
                    NObj_ProductApp productApp = new NObj_ProductApp();
                    productApp.setProduct_id(check.product_id);
                    // Only product_id and stock_qty are filled in, on a fresh NObj_ProductApp for
                    // each item.
                    productApp.setStock_qty(check.chek_qty);
                    ProductCacheMgr.getInstance().setContext(CheckAct.this).updateProductStock(productApp);
                }
                return null;
            }

            @Override
            protected Integer doInBackground(ArrayList<NObj_ProductCheck>[] params) {
                return updateStock(params);
            }
        }.execute(beanList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, so a screen that closes without setting data leaves
        // the list as it was.
        if (data == null)
            return;
        switch (requestCode) {
            case 0x104:  //从条码扫描返回的数据或者从编码搜索界面返回的数据
            case 0x105:
            case 0x106:
                // All three request codes reload from CheckHelper and recount.
                checkAdapter.setData(CheckHelper.getCheckList(activity));
                totalText.setText(StringUtil.getStyledText(activity, "总计：", StringUtil.formatNumber(checkAdapter.getCount()), " 件"));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed so the confirmation in exitCheck can stop the exit. The key
        // code is read from the event, not from the keyCode argument.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitCheck();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * With items present, a confirmation appears: OK saves the list and finishes, and cancel
     * stays. With an empty list the saved list is removed and the activity finishes at once, so a
     * blank count is not restored next time.
     */
    private void exitCheck() {
        if (checkAdapter.getCount() > 0) {
            new ConfirmDialog(activity, "是否退出盘点车", new BaseDialogFragment.DialogClickListener() {
                @Override public void onOkClick() {
                    CheckHelper.saveCheckList(activity, checkAdapter.getBeanList());
                    finish();
                }

                @Override public void onCancelClick() {
                }
            }).show();
        } else {
            CheckHelper.removeCheckList(activity);
            finish();
        }
    }
}
