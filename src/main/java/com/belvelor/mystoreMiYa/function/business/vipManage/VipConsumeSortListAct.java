/*
 * The list can be sorted by one of two columns, and each column's direction can be toggled.
 * isConsumeSort picks the column and isDescending picks the direction. Each header tap updates
 * both flags and the header arrows and colors, then calls loadVipList, which turns the flags into
 * request codes. Both dates start as the current date. They change only through the
 * DateSelectorActivity result, which also reloads the list.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.Obj_VipListRep;
import com.belvelor.mystoreMiYa.function.business.vipManage.adapter.VipFilterAdapter;
import com.belvelor.mystoreMiYa.function.commAct.DateSelectorActivity;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Member consumption overview for a date range, sortable by consumption or by score. The inherited
 * filterBeginDate and filterEndDate hold the begin and end dates sent with each query.
 */
public class VipConsumeSortListAct extends BaseFrgAct {
    private TextView dateText, consumeText, scoreText;
    private ListView vipList;

    private VipFilterAdapter vipAdapter;
    /**
     * When isConsumeSort is true the request sends condition "1", and when false it sends "2".
     * When isDescending is true is_up is "2", and when false it is "1".
     */
    private boolean isConsumeSort, isDescending;

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_filter;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "会员消费概况");
        dateText = (TextView) findViewById(R.id.tv_date_select);
        consumeText = (TextView) findViewById(R.id.tv_consume);
        scoreText = (TextView) findViewById(R.id.tv_score);
        vipList = (ListView) findViewById(R.id.lv_vip);

        dateText.setOnClickListener(this);
        consumeText.setOnClickListener(this);
        scoreText.setOnClickListener(this);

        vipAdapter = new VipFilterAdapter(activity);
        vipList.setAdapter(vipAdapter);
    }

    @Override
    protected void initData() {
        // The initial state sorts by consumption with isDescending false, so the first request
        // sends condition "1" and is_up "1".
        isConsumeSort = true;
        isDescending = false;
        filterBeginDate = DateUtil.getCurrentDate();
        filterEndDate = DateUtil.getCurrentDate();
        loadVipList();

    }

    @Override
    public void onClick(View v) {
        Drawable drawable;
        int i = v.getId();
        if (i == R.id.tv_date_select) {
            // The request code 0x101 is matched in onActivityResult to read the chosen date range.
            startActivityForResult(new Intent(activity, DateSelectorActivity.class), 0x101);

        } else if (i == R.id.tv_consume) {//按消费排序
            //当前已经是按消费排序，切换正序降序
            if (isConsumeSort) {
                // Tapping the column that is already active only flips the direction and its
                // arrow. A false flag becomes true and shows the up arrow, and a true flag goes
                // back to false with the down arrow. The text colors stay as they are.
                if (isDescending) {
                    isDescending = false;
                    drawable = this.getResources().getDrawable(R.mipmap.icon_arrow_down_orange);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    consumeText.setCompoundDrawables(null, null, drawable, null);

                } else {
                    isDescending = true;
                    drawable = this.getResources().getDrawable(R.mipmap.icon_arrow_up_orange);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    consumeText.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                //原本是按积分排序，切换至按消费排序
                isConsumeSort = true;
                // Switching from score to consumption always starts non-descending with the down
                // arrow. It also clears the score header's arrow and resets its color.
                isDescending = false;
                drawable = this.getResources().getDrawable(R.mipmap.icon_arrow_down_orange);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                consumeText.setCompoundDrawables(null, null, drawable, null);
                consumeText.setTextColor(getResources().getColor(R.color.bg_title));

                scoreText.setCompoundDrawables(null, null, null, null);
                scoreText.setTextColor(getResources().getColor(R.color.color_text));

            }
            loadVipList();
        } else if (i == R.id.tv_score) {//按积分排序
            //原本就是按积分排序
            if (!isConsumeSort) {
                // Score follows the same toggle as consumption: a repeat tap flips isDescending
                // and swaps the up and down arrows.
                if (isDescending) {
                    isDescending = false;
                    drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_orange);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    scoreText.setCompoundDrawables(null, null, drawable, null);

                } else {
                    isDescending = true;
                    drawable = getResources().getDrawable(R.mipmap.icon_arrow_up_orange);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    scoreText.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                //原本是按消费排序，切换至按积分排序
                isConsumeSort = false;
                // Switching from consumption to score resets to non-descending with the down
                // arrow. It also removes the consumption header's arrow and color.
                isDescending = false;
                drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_orange);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                scoreText.setCompoundDrawables(null, null, drawable, null);
                scoreText.setTextColor(getResources().getColor(R.color.bg_title));

                consumeText.setCompoundDrawables(null, null, null, null);
                consumeText.setTextColor(getResources().getColor(R.color.color_text));

            }
            loadVipList();
        }
    }


    private void loadVipList() {
        Map<String, String> params = new HashMap<String, String>();
        // Example: from the initial state, one tap on score sends condition "2" and is_up "1". A
        // second tap on score sends condition "2" and is_up "2".
        params.put("condition", isConsumeSort ? "1" : "2");
        params.put("is_up", isDescending ? "2" : "1");
        // These are the inherited fields, set to today in initData and replaced by the date
        // selector result.
        params.put("queryBeginDate", filterBeginDate);
        params.put("queryEndDate", filterEndDate);
        DJ_API.instance().post(activity, "business/vip/queryVipListByUidForApp", params, Obj_VipListRep.class, new VolleyFactory.BaseRequest<Obj_VipListRep>() {
            @Override
            public void requestSucceed(int requestTag, Obj_VipListRep data) {
                onListLoaded(requestTag, data);
            }

            @Override
            public void requestFailed(int requestTag, String err) {

            }

            public void onListLoaded(int requestTag, Obj_VipListRep data) {
                // The adapter receives the whole response object rather than a list of rows.
                vipAdapter.setData(data);
            }

        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent changes nothing. The result code is not checked, so any returned intent is
        // applied.
        if (data != null) {
            switch (requestCode) {
                case 0x101:
                    DateSelectorDao dateInfo = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                    filterBeginDate = dateInfo.startDate;
                    filterEndDate = dateInfo.endDate;
                    // The label shows the selector's display string, while the query uses
                    // startDate and endDate.
                    dateText.setText(dateInfo.dateStr);
                    loadVipList();
                    break;

            }
        }

    }

}
