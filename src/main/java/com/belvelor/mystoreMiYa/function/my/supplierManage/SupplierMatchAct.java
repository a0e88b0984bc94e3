/*
 * Answers a friend request from a supplier, carried in as a NewsBean, by linking it to a supplier
 * the store has already saved or by accepting it as a new one. Suppliers with no relation yet are
 * loaded page by page from querySupplierNoRelationList, using matchParams for the page number and
 * search keyword. A pull-down reloads page 1, a pull-up asks for the next page, and the search
 * button resets to page 1 with the typed keyword. Each exit path sets the bean's status to 3, sets
 * ret_id to the chosen supplier's id or to 0 for a new supplier, and returns the bean with result
 * code 1.
 */
package com.belvelor.mystoreMiYa.function.my.supplierManage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.bean.NewsBean;
import com.belvelor.mystoreMiYa.comm.bean.SupplierPageListBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.params.SupplierMatchParams;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

/**
 * 供货商匹配页
 */

public class SupplierMatchAct extends BaseFrgAct {

    //基本元素
    private TextView tvAddNew;
    /**
     * Typing does not search by itself; the keyword is read only when tv_search is tapped.
     */
    private EditText etKeyword;
    private TextView tvSearch;
    private TextView tvAddFriendsTips;
    private PullToRefreshView refreshView;
    private ListView listView;

    //其他
    private NewsBean newsBean;
    /**
     * Shared paging state: the listeners change pageNo and queryVal before each request, and the
     * response callback reads pageNo to decide whether to replace or append.
     */
    private SupplierMatchParams matchParams;
    private SupplierMatchAdapter adapter;
    /**
     * Kept in a field so the cancel callback can dismiss the same dialog it belongs to.
     */
    private ConfirmDialog confirmDialog;   //二次确认对话框
    /**
     * Rebuilt each time the help popup opens.
     */
    private TextView explainView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_supplier_match;
    }

    @Override
    protected void initView() {
        // The bean is read here, in initView, because initData later reads from_name from it to
        // build the tip text.
        newsBean = (NewsBean) getIntent().getSerializableExtra(NewsBean.class.getName());
        if(newsBean == null){
            finish();
        }
        setTitleWithBackAndRightIcon(true, "供货商列表", R.mipmap.icon_explain);

        tvAddNew = (TextView) findViewById(R.id.tv_add_new);
        etKeyword = (EditText) findViewById(R.id.et_keyword);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvAddFriendsTips = (TextView) findViewById(R.id.tv_add_friends_tips);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_supplier);
        setupListeners();
    }


    private void setupListeners() {
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down always starts again from page 1 with the current keyword; the response
                // then replaces the list.
                matchParams.pageNo = 1;
                loadMatchList();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page number moves forward before the request; requestFailed moves it back if
                // the request fails.
                matchParams.pageNo++;
                loadMatchList();
            }
        });

        tvAddNew.setOnClickListener(this);
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvSearch.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is marked selected and redrawn before the confirmation dialog
                // opens, so the user can see which supplier the question is about.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();

                //显示二次确认对话框
                NObj_Supplier supplier = (NObj_Supplier) adapter.getData().get(position);
                confirmMatch(supplier);
            }
        });
    }

    private void confirmMatch(final NObj_Supplier supplier){
        // The message names the supplier. Confirming returns that supplier's id as ret_id;
        // cancelling only closes the dialog and keeps the selection.
        confirmDialog = new ConfirmDialog(activity, "确定与"+ supplier.SupName+"成为好友", new BaseDialogFragment.DialogClickListener() {
            @Override
            public void onOkClick() {
                //返回result传值
                newsBean.status = 3;
                newsBean.ret_id = supplier.id;
                Intent intent = new Intent();
                intent.putExtra(NewsBean.class.getName(), newsBean); //更新過後的newsbean.
                setResult(1, intent);
                finish();
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        // Back press and outside taps cannot close it, so the dialog ends only through one of its
        // two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_add_new: //新增商家好友
                //返回result传值
                newsBean.status = 3;
                // ret_id 0 is returned in place of a supplier id, marking the request as accepted
                // as a new supplier rather than matched to an existing one.
                newsBean.ret_id = 0;
                Intent intent = new Intent();
                intent.putExtra(NewsBean.class.getName(), newsBean); //更新過後的newsbean.
                setResult(1, intent);
                finish();
                break;
            case R.id.tv_search:  //搜索供货商
                // The keyword is stored in matchParams, so later pull-down and pull-up pages keep
                // filtering by the same text until the next search.
                matchParams.pageNo = 1;
                matchParams.queryVal = etKeyword.getText().toString().trim();
                loadMatchList();
                break;
            case R.id.ib_title_right:
                showExplainPopup();
                break;
        }

    }

    /**
     * 展示解释说明气泡
     */
    private void showExplainPopup(){
        createExplainView();
        // The popup has a fixed size of 440 by 600 pixels. The offsets of -425 and -18 move it
        // left and up from the title's right button so that it opens beneath the icon.
        PopupWindow pw = new PopupWindow(explainView, 440, 600);
        pw.setOutsideTouchable(true); //允许点击外部关闭.
        // The background drawable is set together with setOutsideTouchable; on older Android
        // versions a PopupWindow without a background does not close when touched outside.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(rightButton, -425,-18);
    }

    /**
     * 显示解释的view
     */
    private void createExplainView(){
        explainView = new TextView(activity);
        explainView.setText("供货商向您申请为好友的说明\n"+
                "1.若是已保存过这个供货商的信息，您只需要找出并选择这个供货商进行匹配；若是没有您直接添加为新的供货商即可；\n" +
                "2.成为好友后，供货商会有您进过货的商品的信息，高效及时地提供发货或退货的服务；\n" +
                "3.成为好友后,进货单相互同步，您可以使用店+账户将货款直接结算给供货商；"
                );
        explainView.setTextSize(15);
        explainView.setTextColor(Color.BLACK);
        explainView.setBackgroundResource(R.drawable.corner_border_main_color_bg);
    }

    @Override
    protected void initData() {
        matchParams = new SupplierMatchParams();
        adapter = new SupplierMatchAdapter(activity);
        listView.setAdapter(adapter);

        // The requester's name is formatted into the tip, then found again with indexOf so that
        // only that substring is coloured. For example, a 4-character name found at index 3 is
        // coloured from index 3 up to index 7, end excluded. If the template text holds the same
        // characters before the placeholder, the first match is the one coloured.
        String content = String.format(getResources().getString(R.string.add_friends_tips), newsBean.from_name);
        int start = content.indexOf(newsBean.from_name);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_title)), start, start + newsBean.from_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvAddFriendsTips.setText(style);

        // matchParams is created above with its initial state, and this first load runs with that
        // state and no keyword.
        loadMatchList();
    }

    private void loadMatchList(){
        // 发送网络请求
        DJ_API.instance().post(activity, "business/querySupplierNoRelationList",
                matchParams, SupplierPageListBean.class,
                new VolleyFactory.BaseRequest() {
                    public void requestSucceed(int code, Object responsedata) {
                        handleSuccess(code, (SupplierPageListBean)responsedata);
                    }

                    public void handleSuccess(int code, SupplierPageListBean pageListBean){
                        // Page 1 replaces the adapter's rows; any later page is appended to them.
                        if(matchParams.pageNo == 1){
                            adapter.setData(pageListBean.rows);
                        }
                        else{
                            adapter.addData(pageListBean.rows);
                        }

                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                        //调用结束刷新方法

                        if(adapter.getData().size() <= 0 && TextUtils.isEmpty(matchParams.queryVal)){
                            //展示新建好友对话框
                            new ConfirmDialog(activity, "当前没有可以匹配的商家，是否添加为新的商家好友", new BaseDialogFragment.DialogClickListener() {
                                @Override
                                public void onOkClick() {
                                    //返回result传值
                                    newsBean.status = 3;
                                    newsBean.ret_id = 0;
                                    Intent intent = new Intent();
                                    intent.putExtra(NewsBean.class.getName(), newsBean); //更新過後的newsbean.
                                    setResult(1, intent);
                                    finish();
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            }).show();
                        }
                    }

                    public void requestFailed(int code, String message) {
                        // Undoes the increment from the pull-up so the next pull asks for the same
                        // page again; page 1 is never lowered. Failures show no message.
                        if (matchParams.pageNo > 1) {
                            matchParams.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, true);
    }
}
