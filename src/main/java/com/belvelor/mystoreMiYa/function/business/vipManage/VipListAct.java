/*
 * Shows a paged, searchable list of store members and lets the user either pick one member to hand
 * back to the calling screen or open a member's details, and select members for a bulk SMS capped
 * by the remaining SMS balance. The list comes from "business/vip/queryVipByPage" and the balance
 * from "business/sms/queryUserSmsNum", both through DJ_API with VolleyFactory callbacks.
 * queryParams is shared state: every refresh, search or return from a child screen resets pageNo
 * to 1, a footer pull increments it, and the response handler reads it to choose between replacing
 * and appending rows. smsNumInfo stays null until the balance request succeeds, and until then row
 * selection and sending do nothing. initData relies on the views and adapter that initView
 * creates.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoAppPage;
import com.belvelor.mystoreMiYa.comm.bean.Obj_BUserAppSms;
import com.belvelor.mystoreMiYa.comm.bean.Obj_UserSmsNum;
import com.belvelor.mystoreMiYa.comm.bean.Obj_VipListCache;
import com.belvelor.mystoreMiYa.comm.dialog.SmsDialog;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.comm.params.VipQueryParams;
import com.belvelor.mystoreMiYa.function.business.vipManage.adapter.VipListAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.ClearEditText;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.io.Serializable;

/**
 * 会员列表
 */
public class VipListAct extends BaseFrgAct {

    private PullToRefreshView pullToRefresh;
    private ListView listView;
    private CheckBox selectAllCheck;
    private TextView totalText, consumeText;
    private LinearLayout checkLayout;
    private VipListAdapter adapter;
    private LinearLayout titleLayout;
    private TextView catalogText, noFriendsText;

    /**
     * Mode read from the "MODEL" extra: 1 means picker mode, where tapping a row returns that
     * member to the caller; any other value, including the default 0, opens the detail screen.
     */
    private int model;

    private Obj_VipListCache vipListCache = new Obj_VipListCache();
    /**
     * SMS balance from the server; null until loadSmsNum succeeds, and both the selection listener
     * and the send button check it before doing anything.
     */
    private Obj_UserSmsNum smsNumInfo;

    /**
     * Request body for the list; pageNo also tells the response handler whether to replace or
     * append rows.
     */
    private VipQueryParams queryParams = new VipQueryParams();

    private LinearLayout titleBarLayout;   // 标题栏
    private ClearEditText keywordEdit;
    private Button smsButton;

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_list;
    }

    @Override
    protected void initView() {
        titleBarLayout = (LinearLayout) findViewById(R.id.ll_title_layout);
        keywordEdit = (ClearEditText) findViewById(R.id.et_keyword);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        catalogText = (TextView) findViewById(R.id.title_layout_catalog);
        noFriendsText = (TextView) findViewById(R.id.title_layout_no_friends);
        smsButton = (Button) findViewById(R.id.btn_sms);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_vip);
        selectAllCheck = (CheckBox) findViewById(R.id.cb_select_all);
        totalText = (TextView) findViewById(R.id.tv_total);
        consumeText = (TextView) findViewById(R.id.tv_consume);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check_layout);

        consumeText.setOnClickListener(this);
        smsButton.setOnClickListener(this);

        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pulling the header restarts at page 1, so the response replaces the rows; the
                // SMS balance is refreshed as well, and no loading dialog is shown because the
                // pull indicator already shows progress.
                queryParams.pageNo = 1;
                loadVipList(false);
                loadSmsNum();
            }
        });

        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The next page is requested; if it fails, requestFailed steps pageNo back so the
                // next pull asks for the same page again.
                queryParams.pageNo += 1;
                loadVipList(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // In picker mode the tapped member is returned under the class-name key with
                // result code 1 and the screen closes.
                if (model == 1) {
                    Intent intent = new Intent();
                    intent.putExtra(NObj_VipInfoApp.class.getName(), (Serializable) adapter.getItem(index));
                    setResult(1, intent);
                    finish();
                } else {
                    Intent intent = new Intent(activity, VipDetailAct.class);
                    intent.putExtra(NObj_VipInfoApp.class.getName(), (Serializable) adapter.getData().get(index));
                    // REQUEST_CODE_REFRESH is matched in onActivityResult, where result code 1
                    // reloads the list.
                    startActivityForResult(intent, Config.REQUEST_CODE_REFRESH);
                }
            }
        });

        adapter = new VipListAdapter(activity, new VipListAdapter.SelectListener() {

            @Override
            public void onItemSelected(int index) {
                // Selection cannot change until the balance is known.
                if (smsNumInfo == null) return;
                // leaveNum is the balance minus the rows already selected before this tap. For
                // example, with a balance of 3 and 2 rows selected, leaveNum is 1, so the tapped
                // row toggles freely; selecting a third row leaves 0.
                int leaveNum = smsNumInfo.smsNum - adapter.countSelected();
                if (leaveNum > 0) {//显示短信余额
                    if (adapter.getData().get(index).isSelected) {//判断当前条目是否是被选中的
                        adapter.getData().get(index).isSelected = false;
                    } else {
                        adapter.getData().get(index).isSelected = true;
                    }
                    smsButton.setText("短信群发" + "（剩余" + (smsNumInfo.smsNum - adapter.countSelected()) + "条）");
                } else {
                    // At or past the limit, a tap can only deselect; an unselected row stays
                    // unselected. The count shown is clamped at 0 in case the balance has dropped
                    // below the number already selected.
                    if (adapter.getData().get(index).isSelected) {//判断当前条目是否是被选中的
                        adapter.getData().get(index).isSelected = false;
                        leaveNum = smsNumInfo.smsNum - adapter.countSelected();
                        smsButton.setText("短信群发" + "（剩余" + (leaveNum < 0 ? 0 : leaveNum) + "条）");
                    }
                    // The recharge toast appears when exactly 0 messages remain after this tap,
                    // e.g. balance 3 with 3 selected and a tap on an unselected row.
                    if ((smsNumInfo.smsNum - adapter.countSelected()) == 0) {
                        ToastUtil.showShortToast(activity, "短信剩余0条，请充值");
                    }
                }
                // Redraws the rows so their check state follows the changed isSelected flags.
                adapter.notifyDataSetChanged();
            }
        });

        listView.setAdapter(adapter);
        keywordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 66 is KeyEvent.KEYCODE_ENTER: Enter starts a new search from page 1 with a
                // loading dialog. Returning false lets the key event continue to other handlers.
                if (keyCode == 66) {
                    queryParams.pageNo = 1;
                    loadVipList(true);
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        model = getIntent().getIntExtra("MODEL", 0);
        // Picker mode hides the SMS button, the selection bar, the right title button and the
        // search title bar, and passes the mode to the adapter.
        if (model == 1) {
            smsButton.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.GONE);
            setTitleWithBack(true, "会员列表");
            adapter.mode = model;
        }
        // The first page and the SMS balance are requested in parallel; either may arrive first.
        loadVipList(true);
        loadSmsNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_vip://添加会员
                // Request code 512 is matched in onActivityResult, where RESULT_OK reloads the
                // list.
                startActivityForResult(new Intent(activity, VipAddAct.class), 512);
                break;
            case R.id.tv_consume:
                startActivity(new Intent(activity, VipConsumeSortListAct.class));
                break;
            case R.id.btn_sms://短信群发
                // No dialog opens when nothing is selected, when the balance is unknown, or when
                // the selection exceeds the balance.
                if (adapter.countSelected() <= 0) return;
                if (smsNumInfo == null) return;
                if ((smsNumInfo.smsNum - adapter.countSelected()) < 0) return;
                SmsDialog dialog = new SmsDialog(activity, "短信群发", new SmsDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(String smsContent) {
                        Obj_BUserAppSms sms = new Obj_BUserAppSms();
                        // The message goes to the phone numbers of the selected rows, with the
                        // typed text as its content.
                        sms.smsTo = adapter.getSelectedPhones();
                        sms.smsContent = smsContent;
                        sms.smsType = 1;
                        DJ_API.instance().post(activity, "business/sms/sendUserSmsToVip", sms, String.class,
                                new VolleyFactory.BaseRequest<String>() {

                                    @Override
                                    public void requestSucceed(int id, String data) {
                                        handleSent(id, data);
                                    }

                                    public void handleSent(int id, String message) {
                                        ToastUtil.showShortToast(activity, "发送成功");
                                        // After a successful send the list screen itself closes.
                                        finish();
                                    }

                                    @Override
                                    public void requestFailed(int id, String message) {
                                    }
                                }, true);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                dialog.setMaxLength(4, 65);
                dialog.show();
                break;
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The keyword is read from the search box on every call, so paging and pull-refresh also use
     * whatever text is currently typed.
     */
    private void loadVipList(boolean showLoading) {
        queryParams.queryStr = keywordEdit.getText().toString();
        DJ_API.instance().post(activity, "business/vip/queryVipByPage", queryParams, NObj_VipInfoAppPage.class,
                new VolleyFactory.BaseRequest<NObj_VipInfoAppPage>() {
                    @Override
                    public void requestSucceed(int code, NObj_VipInfoAppPage data) {
                        handlePage(code, data);
                    }

                    public void handlePage(int code, NObj_VipInfoAppPage page) {
                        // Page 1 replaces the adapter's rows and later pages append. Both refresh
                        // indicators are completed because the request may have started from
                        // either end.
                        if (queryParams.pageNo == 1) {
                            adapter.setData(page.rows);
                        } else {
                            adapter.addData(page.rows);
                        }
                        pullToRefresh.onHeaderRefreshComplete();
                        pullToRefresh.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int code, String message) {
                        // Undoes the footer's increment so a failed page is retried: pageNo 3
                        // fails, drops back to 2, and the next footer pull asks for 3 again.
                        if (queryParams.pageNo > 1) queryParams.pageNo--;
                        pullToRefresh.onHeaderRefreshComplete();
                        pullToRefresh.onFooterRefreshComplete();
                        ToastUtil.showShortToast(activity, message);
                    }
                }, showLoading);
    }

    private void loadSmsNum() {
        // An empty object is sent as the body; on failure any balance fetched earlier is kept.
        DJ_API.instance().post(activity, "business/sms/queryUserSmsNum", new Object(), Obj_UserSmsNum.class,
                new VolleyFactory.BaseRequest<Obj_UserSmsNum>() {
                    @Override
                    public void requestSucceed(int code, Obj_UserSmsNum data) {
                        handleSmsNum(code, data);
                    }

                    public void handleSmsNum(int code, Obj_UserSmsNum data) {
                        smsNumInfo = data;
                        // A zero or negative balance disables the send button and shows 0
                        // remaining.
                        if (smsNumInfo.smsNum <= 0) {
                            smsButton.setEnabled(false);
                            smsButton.setText("短信群发（剩余0条）");
                        } else {
                            smsButton.setEnabled(true);
                            smsButton.setText("短信群发（剩余" + data.smsNum + "条）");
                        }
                    }

                    @Override
                    public void requestFailed(int code, String message) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_REFRESH with result 1 comes from the detail screen; 512 with RESULT_OK
        // comes from adding a member. Either one reloads the list.
        if (requestCode == Config.REQUEST_CODE_REFRESH && resultCode == 1) {
            queryParams.pageNo = 1;
            loadVipList(true);
        }
        if (requestCode == 512 && resultCode == RESULT_OK) {
            queryParams.pageNo = 1;
            loadVipList(true);
        }
    }
}
