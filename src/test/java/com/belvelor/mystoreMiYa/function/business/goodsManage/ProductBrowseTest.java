package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belvelor.mystoreMiYa.function.business.goodsManage.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14, 15, 17: browse by category, search by keyword, product detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductBrowseTest {

	private Shop shop;
	private int cola;

	@Before
	public void setUp() throws Exception {
		shop = new Shop();
		cola = shop.product("可口可乐", "6901", 6, "2", 12, 5);
		shop.product("奥利奥饼干", "6911", 4, "5", 3, 0);
	}

	@After
	public void tearDown() {
		shop.b.server.stop();
	}

	@Test
	public void browsesACategoryAndSeesItsProducts() throws Exception {
		ProductCategoryAct cats = start(ProductCategoryAct.class);
		Backend.waitFor(() -> rows(cats, R.id.ag_lv_first) == 3);
		clickRow(cats, R.id.ag_lv_first, 1);
		assertEquals(2, rows(cats, R.id.ag_lv_second));
		clickRow(cats, R.id.ag_lv_second, 0);
		Intent next = shadowOf(cats).getNextStartedActivity();
		assertEquals(6, next.getIntExtra("cid", 0));

		ProductSearchAct list = start(ProductSearchAct.class, next);
		Backend.waitFor(() -> rows(list, R.id.lv_product) == 1);
		NObj_ProductApp row = (NObj_ProductApp) ((android.widget.ListView) list.findViewById(R.id.lv_product)).getAdapter().getItem(0);
		assertEquals("可口可乐", row.getProduct_name());

		// a category without products shows the empty view
		ProductSearchAct empty = start(ProductSearchAct.class, new Intent().putExtra("cid", 7));
		Backend.waitFor(() -> shown(empty, R.id.ll_no_product));
	}

	@Test
	public void searchesByKeyword() throws Exception {
		ProductSearchAct search = start(ProductSearchAct.class, new Intent().putExtra("selectMode", 1));
		Backend.waitFor(() -> rows(search, R.id.lv_product) == 2);
		EditText field = (EditText) search.findViewById(R.id.et_search);
		field.setText("饼干");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Backend.waitFor(() -> rows(search, R.id.lv_product) == 1);

		clickRow(search, R.id.lv_product, 0);
		assertEquals(2, shadowOf(search).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void showsTheDetailWithStockPerStore() throws Exception {
		ProductDetailAct detail = start(ProductDetailAct.class, new Intent().putExtra("id", cola));
		Backend.waitFor(() -> text(detail, R.id.tv_name).contains("可口可乐"));
		assertEquals("条码: 6901", text(detail, R.id.tv_code));
		assertTrue(text(detail, R.id.tv_stock), text(detail, R.id.tv_stock).contains("17"));
		click(detail, R.id.tv_stocklist);
		assertTrue(shown(detail, R.id.lv_stock));
		assertEquals(2, rows(detail, R.id.lv_stock));
	}
}
