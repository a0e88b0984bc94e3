/*
 * Lists the user's employees and opens EmployeeAddOrModifyAct either for a tapped row or empty
 * from the add button. The list loads once in initData, and again on a header pull or when the
 * child screen returns result code 1. The two request codes, 0x100 for add and 0x200 for a tapped
 * row, are kept separate, but both reload the list in the same way.
 */
package com.belvelor.mystoreMiYa.function.my.employeeManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_BEmployeeList;
import com.belvelor.mystoreMiYa.comm.bean.NObj_BEmployeeParam;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.io.Serializable;

/**
 * 店员管理
 */
public class EmployeeManageAct extends BaseFrgAct {

    // 店员列表
    private PullToRefreshView refreshView;
    private ListView listView;
    private EmployeeListAdapter adapter;

    private ImageView addBtn;


    @Override
    protected int getLayoutId() {
        return R.layout.act_employee_manage;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "店员管理");

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        // Footer refresh is switched off; only the header refresh listener is registered.
        refreshView.setRefreshFooterState(false);
        listView = (ListView) findViewById(R.id.lv_employee);
        addBtn = (ImageView) findViewById(R.id.iv_add_employee);


        initListeners();
    }

    private void initListeners() {
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                loadEmployees();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, EmployeeAddOrModifyAct.class);
                // Passes the tapped employee under the class-name key that EmployeeAddOrModifyAct
                // reads in initData, which opens it in detail mode.
                intent.putExtra(NObj_BEmployeeParam.class.getName(), (Serializable) adapter.getItem(position));

                // 0x2 << 8 is 512, the request code for viewing or editing an existing employee.
                startActivityForResult(intent, 0x2 << 8);
            }
        });
        addBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.iv_add_employee) {
            // 0x1 << 8 is 256, the request code for adding. No extra is attached, so the child
            // screen opens in add mode.
            startActivityForResult(new Intent(activity, EmployeeAddOrModifyAct.class), 0x1 << 8);
        }
    }

    @Override
    protected void initData() {
        // The adapter is attached before the first load, so the success callback always has a list
        // to fill.
        adapter = new EmployeeListAdapter(activity);
        listView.setAdapter(adapter);
        loadEmployees();
    }

    // 读取店员列表
    private void loadEmployees() {

        // The request body is an empty string, and the reply is parsed into NObj_BEmployeeList.
        DJ_API.instance().post(activity, "business/getAllEmpByUid", "",
                NObj_BEmployeeList.class,

                new VolleyFactory.BaseRequest() {

                    @Override
                    public void requestFailed(int errorCode, String errorMsg) {
                        // The refresh indicator is stopped on failure as well as on success, so a
                        // failed load does not leave it spinning.
                        refreshView.onHeaderRefreshComplete();
                        ToastUtil.showShortToast(activity, errorMsg);
                    }

                    @Override
                    public void requestSucceed(int requestCode, Object o) {
                        onEmployeesLoaded(requestCode, (NObj_BEmployeeList) o);
                    }

                    public void onEmployeesLoaded(int requestCode, NObj_BEmployeeList employeeList) {

                        // Any non-null list replaces the rows, including an empty one, which
                        // clears the list.
                        if (employeeList != null && employeeList.size() >= 0) {
                            adapter.setData(employeeList);
                        }
                        refreshView.onHeaderRefreshComplete();
                    }
                }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 from either child screen triggers a reload; any other result code
        // leaves the list as it is.
        switch (requestCode) {
            case 0x1 << 8:
                if (resultCode == 1) {

                    loadEmployees();
                }
                break;
            case 0x2 << 8:
                if (resultCode == 1) {

                    loadEmployees();
                }
                break;
        }
    }
}
