/*
 * Lets the user pick one supplier from the full list and returns it to the caller. All suppliers
 * are fetched once and kept in allSuppliers. Each change to the search box filters that full list
 * locally by name or pinyin prefix, so no request is sent while typing. A row tap returns the
 * supplier in the "SupplierInfo" extra with RESULT_OK and finishes the screen.
 */
package com.belvelor.mystoreMiYa.function.my.supplierManage;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.bean.NObj_SupplierList;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.StringUtil;
import com.belvelor.widget.ClearEditText;
import com.belvelor.widget.sortlistview.CharacterParser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 供货商选取
 */
public class SupplierSelectorAct extends BaseFrgAct {


    private ListView listView = null;
    private SupplierManageAdapter adapter = null;

    //搜索框
    private ClearEditText etKeyword;
    private TextView emptyView;
    private CharacterParser characterParser;

    private ImageButton backButton;

    /**
     * The full, unfiltered list; it stays null until the load succeeds, and every filter starts
     * from it.
     */
    private ArrayList<NObj_Supplier> allSuppliers = null;

    /**
     * Read from the "SelectMode" extra, default false; here it only hides the title's right
     * button.
     */
    private boolean selectMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_supplier_management;
    }

    @Override
    protected void initView() {
        characterParser = CharacterParser.getInstance();
        listView = (ListView) findViewById(R.id.asm_lv_supListView);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        etKeyword = (ClearEditText) findViewById(R.id.et_keyword);

        emptyView = (TextView) findViewById(R.id.title_layout_no_friends);
        adapter = new SupplierManageAdapter(activity);
        listView.setAdapter(adapter);

        setupListeners();
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Filters on every text change, including deletions, so clearing the box brings back the
        // full list.
        etKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterSuppliers(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        selectMode = getIntent().getBooleanExtra("SelectMode", false);
        if (selectMode) {
            rightButton.setVisibility(View.GONE);
        }

        // listview的事件监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns whatever item the adapter holds at that row, so after a search the
                // position refers to the filtered list.
                intent.putExtra("SupplierInfo", (Serializable) adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadSuppliers();
    }

    private void loadSuppliers() {
        // 设置网络请求
        DJ_API.instance().post(activity, "business/getAllSupplier",
                new Object(), NObj_SupplierList.class,
                new VolleyFactory.BaseRequest() {
                    public void requestSucceed(int code, Object responsedata) {
                        handleSuccess(code, (NObj_SupplierList) responsedata);
                    }

                    public void handleSuccess(int code, NObj_SupplierList responseData) {
                        // The full list is stored before it is shown, so filterSuppliers always
                        // has the complete set to work from.
                        allSuppliers = responseData;
                        adapter.setData(responseData);
                    }

                    // Failures are ignored: allSuppliers stays null and any filter then shows an
                    // empty list with the empty view.
                    public void requestFailed(int code, String message) {
                    }
                }, true);
    }

    private void filterSuppliers(String content) {
        ArrayList<NObj_Supplier> filterList = new ArrayList<>();
        // An empty keyword gives back the stored full list itself, not a copy. If nothing has
        // loaded yet, an empty list is used instead.
        if (StringUtil.isEmpty(content)) {
            if (allSuppliers != null) {
                filterList = allSuppliers;
            }
            emptyView.setVisibility(View.GONE);
        } else if (allSuppliers != null) {
            filterList.clear();
            // 始终从完整列表中过滤
            for (NObj_Supplier si : allSuppliers) {
                // Suppliers without a name are skipped. A name matches when it contains the
                // keyword anywhere or when its pinyin starts with the keyword. For example, the
                // keyword "Trad" matches "ABC Trading" through the substring check alone.
                String name = si.SupName;
                if (name != null && ((name.indexOf(content.toString()) != -1)
                        || characterParser.toPinyin(name).startsWith(content.toString()))) {
                    filterList.add(si);
                }
            }
        }
        adapter.setData(filterList);
        // Decides the final visibility: the empty view shows whenever the resulting list is empty,
        // even with an empty keyword.
        emptyView.setVisibility(filterList.size() == 0 ? View.VISIBLE : View.GONE);
    }

}
