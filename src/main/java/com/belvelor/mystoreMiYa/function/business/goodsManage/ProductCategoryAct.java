/*
 * Shows a two-level product category browser: root categories on the left and the children of the
 * selected root on the right. initData reads the baseParam, selectMode and ComeFrom extras,
 * creates both adapters and loads all categories in one request. groupCategories splits that flat
 * list into rootCategories and childCategories, keyed by parent id. Tapping a child either returns
 * it directly (selectMode 7) or opens ProductSearchAct for that category with the extras
 * forwarded. An OK result from that search is passed straight back to this activity's caller. A
 * selectMode above 1 swaps the custom title bar for a plain back title and hides the add button.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCate;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductCateList;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.CategoryFirstAdapter;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.CategorySecondAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类管理界面
 */
public class ProductCategoryAct extends BaseFrgAct {


    /**
     * 下面的布局
     */
    // 一级分类列表
    private ListView firstLevelList;
    // 二级分类列表
    private ListView secondLevelList;
    // 一级数据adapter
    private CategoryFirstAdapter firstLevelAdapter;
    // 二级数据adapter
    private CategorySecondAdapter secondLevelAdapter;
    // 一级数据
    private ArrayList<NObj_ProductCate> rootCategories;
    /**
     * 标题中间的布局
     */
    private LinearLayout centerLayout;
    // 条形码扫描图标
    private ImageView scanIcon;
    // 左边返回图标
    private ImageView titleLeftIcon;
    // 右下角新增商品图标
    private AddFloatingActionButton addButton;
    // 二级分类数据，键：一级分类编号，值：二级集合
    private Map<Integer, ArrayList<NObj_ProductCate>> childCategories;
    // 整个标题的布局
    private RelativeLayout titleLayout;
    /**
     * Received as the "baseParam" extra and forwarded unchanged to ProductSearchAct.
     */
    private NObj_ProductStockSrl baseParam;
    /**
     * Drives behaviour: 7 returns the tapped child category, values above 1 hide the custom title
     * bar and add button, and 2, 3 or 5 also pass the store id to the search. It is -1 until
     * initData reads the extra, which defaults to 0.
     */
    private int selectMode;
    private String comeFrom;

    // requestCode用于跳转， resultCode用于返回码
    private int requestCode = 1;

    /**
     * The containers exist from construction, so groupCategories can add to them as soon as data
     * arrives.
     */
    public ProductCategoryAct() {
        rootCategories = new ArrayList<NObj_ProductCate>();
        childCategories = new HashMap<Integer, ArrayList<NObj_ProductCate>>();
        selectMode = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_category;
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        scanIcon = (ImageView) findViewById(R.id.iv_code_scan);
        centerLayout = (LinearLayout) findViewById(R.id.ll_center_layout);

        firstLevelList = (ListView) findViewById(R.id.ag_lv_first);
        secondLevelList = (ListView) findViewById(R.id.ag_lv_second);

        titleLeftIcon.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        firstLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a different root triggers an update, so tapping the selected root again
                // does nothing. The child list is looked up by the root's id; groupCategories
                // gives every root an entry, which may be empty.
                if (firstLevelAdapter.getSelectedPosition() != i) {
                    secondLevelAdapter.setData(childCategories.get(rootCategories.get(i).id));
                    secondLevelAdapter.notifyDataSetChanged();

                    firstLevelAdapter.setSelectedPosition(i);
                    firstLevelAdapter.notifyDataSetChanged();
                }
            }
        });
        secondLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In mode 7 the chosen child is stored in this activity's own intent under the
                // NObj_ProductCate class name and returned as the OK result, with no search step.
                if (selectMode == 7) {
                    //选择了分类
                    ProductCategoryAct.this.getIntent().putExtra(NObj_ProductCate.class.getName(), (Serializable) secondLevelAdapter.getData().get(i));
                    setResult(RESULT_OK, ProductCategoryAct.this.getIntent());
                    finish();
                }

                else {
                    Intent intent = new Intent(activity, ProductSearchAct.class);
                    intent.putExtra("baseParam", baseParam);
                    intent.putExtra("selectMode", selectMode);
                    intent.putExtra("ComeFrom", comeFrom);
                    intent.putExtra("cid", secondLevelAdapter.getData().get(i).id);
                    // Only modes 2, 5 and 3 limit the search to the current store by passing its
                    // id as "sid".
                    if (selectMode == 2 || selectMode == 5 || selectMode == 3) {
                        intent.putExtra("sid", MyApp.getUser().curStore().id);
                    }
                    // Started for a result with requestCode 1, so onActivityResult can tell this
                    // search apart and relay its result.
                    startActivityForResult(intent, requestCode);
                }
            }
        });
        addButton = (AddFloatingActionButton) findViewById(R.id.iv_add_product);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        baseParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");
        // A missing extra gives 0, which is not above 1, so the full title bar with search, scan
        // and add controls is shown.
        selectMode = getIntent().getIntExtra("selectMode", 0);
        comeFrom = getIntent().getStringExtra("ComeFrom");

        firstLevelAdapter = new CategoryFirstAdapter(this);
        firstLevelList.setAdapter(firstLevelAdapter);
        secondLevelAdapter = new CategorySecondAdapter(this);
        secondLevelList.setAdapter(secondLevelAdapter);

        if (selectMode > 1) {
            setTitleWithBack(true, "商品分类");
            titleLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        } else
            titleLayout.setVisibility(View.VISIBLE);
        loadCategories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 添加商品
            case R.id.iv_add_product:
                startActivity(new Intent(activity, ProductAddAct.class));
                break;
            // 点击搜索框
            case R.id.ll_center_layout:
                Intent intent = new Intent(activity, ProductSearchAct.class);
                // The search box opens search in mode 1 as a plain start, so no result comes back
                // here.
                intent.putExtra("selectMode", 1);
                startActivity(intent);
                break;
            // 条形码图标
            case R.id.iv_code_scan:
                intent = new Intent(activity, ProductScanAct.class);
                intent.putExtra("scanMode", 2);
                startActivity(intent);
                break;
            // 点击左上角图标菜单
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadCategories() {
        //获取全部的商品分类
        DJ_API.instance().post(activity, "business/queryAllProductCls", new Object(), Obj_ProductCateList.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int code, Object o) {
                handleCategories(code, (Obj_ProductCateList) o);
            }

            @Override
            public void requestFailed(int code, String errorInfo) {

            }

            // A null or empty result leaves both lists untouched, as does a failed request.
            private void handleCategories(int code, Obj_ProductCateList cates) {
                if (cates != null && cates.size() > 0) {
                    showCategories(cates);
                }
            }
        }, true);
    }

    /**
     * 将数据显示到列表上
     *
     * @param cates 分类集合
     */
    private void showCategories(ArrayList<NObj_ProductCate> cates) {
        // 如果列表中有数据
        if (cates != null && cates.size() > 0) {
            // 按照父节点或子节点存放数据
            groupCategories(cates);
            // 第一次进入界面，选择了第一条数据
            firstLevelAdapter.setSelectedPosition(0);
            firstLevelAdapter.setData(rootCategories);
            // 第二级listview显示的是第一个记录的子节点
            secondLevelAdapter.setData(childCategories
                    .get(rootCategories.get(0).id));
        }
    }

    /**
     * 分组数据
     *
     * @param categories 分类集合
     */
    private void groupCategories(List<NObj_ProductCate> categories) {
        // A single pass in any order. A root (pid 0) joins rootCategories and gets an empty child
        // list only if none exists yet; a child creates its parent's list if it is missing, then
        // is appended to the list keyed by its pid. Example: [child id 5 pid 2, root id 2 pid 0]
        // first creates key 2 holding [5], then adds root 2 and keeps that list. A root is
        // appended to a list only if key 0 exists, which happens only when some root has id 0.
        for (NObj_ProductCate category : categories) {
            // 商品分类父节点是0
            if (category.pid == 0) {
                rootCategories.add(category);
                // 子分类可能先于父分类出现，已有的子分类集合不能被覆盖
                if (!childCategories.containsKey(category.id))
                    childCategories.put(category.id, new ArrayList<NObj_ProductCate>());
            } else if (!childCategories.containsKey(category.pid)) {
                childCategories.put(category.pid, new ArrayList<NObj_ProductCate>());
            }
            if (childCategories.containsKey(category.pid))
                childCategories.get(category.pid).add(category);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search launched here is relayed to this activity's caller,
        // and then this screen closes. A cancelled search leaves the category screen open.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
