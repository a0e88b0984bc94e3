package com.belvelor.mystoreMiYa.function.business.goodsWarehousing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.function.business.goodsManage.Shop;
import com.belvelor.mystoreMiYa.function.business.stock.Purchases;
import com.belvelor.mystoreMiYa.function.commAct.StockListFilterAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock-in documents (job 42): list, filter, audit, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class StockInTest {

	private Purchases p;
	private int cola, sprite;

	@Before
	public void setUp() throws Exception {
		p = new Purchases();
		cola = p.shop.product("可乐", "6901", 6, "2", 30, 0);
		sprite = p.shop.product("雪碧", "6902", 6, "2", 8, 0);
	}

	@After
	public void tearDown() {
		p.shop.b.server.stop();
	}

	private StockInDetailAct open(StockInListAct list, int row) {
		Shop.clickRow(list, R.id.lv_stockin, row);
		return Shop.start(StockInDetailAct.class, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void reviewsFiltersAndAudits() throws Exception {
		int received = p.order(1, cola, 10, 2);
		p.order(2, sprite, 4, 3);
		StockInListAct list = Shop.start(StockInListAct.class);
		Backend.waitFor(() -> Shop.rows(list, R.id.lv_stockin) == 2);

		// tab 未审核
		((ViewGroup) list.findViewById(R.id.stockin_list_title)).getChildAt(1).performClick();
		Backend.waitFor(() -> Shop.rows(list, R.id.lv_stockin) == 1);

		// the filter for stock-in documents has no settlement choice; a supplier without orders leaves none
		Shop.click(list, R.id.tv_title_right);
		Intent filter = shadowOf(list).getNextStartedActivity();
		StockListFilterAct f = Shop.start(StockListFilterAct.class, filter);
		assertEquals(View.GONE, f.findViewById(R.id.rg_account).getVisibility());
		NObj_Supplier other = new NObj_Supplier();
		other.id = 99;
		other.SupName = "供货商乙";
		Shop.click(f, R.id.et_select_supplier);
		shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SupplierInfo", other));
		Shop.click(f, R.id.btn_ok);
		assertEquals(1, shadowOf(f).getResultCode());
		shadowOf(list).receiveResult(filter, 1, shadowOf(f).getResultIntent());
		Backend.waitFor(() -> Shop.rows(list, R.id.lv_stockin) == 0);
		shadowOf(list).receiveResult(filter, 1, new Intent());
		Backend.waitFor(() -> Shop.rows(list, R.id.lv_stockin) == 1);

		StockInDetailAct detail = open(list, 0);
		assertEquals("总计 1 种商品，共 10 件", Shop.text(detail, R.id.tv_stockin_count));
		assertTrue(Shop.shown(detail, R.id.ll_operation));
		Shop.click(detail, R.id.btn_ok);
		assertEquals("确定审核通过该入库单吗", Purchases.confirm(detail));
		Backend.waitFor(detail::isFinishing);
		assertEquals(2, p.shop.row("stockSrls", received).get("status").getAsInt());
	}

	@Test
	public void editsAndDeletes() throws Exception {
		int id = p.order(1, cola, 10, 2, sprite, 4, 3);
		StockInListAct list = Shop.start(StockInListAct.class);
		Backend.waitFor(() -> Shop.rows(list, R.id.lv_stockin) == 1);
		StockInDetailAct detail = open(list, 0);

		// edit: take the second line out and save
		Shop.click(detail, R.id.btn_edit);
		ListView lines = (ListView) detail.findViewById(R.id.lv_product);
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.iv_delete).performClick();
		assertEquals("确定删除该商品吗？", Purchases.confirm(detail));
		assertEquals("总计 1 种商品，共 10 件", Shop.text(detail, R.id.tv_stockin_count));
		Shop.click(detail, R.id.btn_save);
		Backend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, p.lines(id).size());
		assertEquals("20.00", p.shop.row("stockSrls", id).get("total_real_pay").getAsString());
		assertEquals("4", p.stock(sprite));

		// delete: its stock goes back out
		Shop.click(detail, R.id.btn_delete);
		assertEquals("确认删除入库单吗", Purchases.confirm(detail));
		Backend.waitFor(detail::isFinishing);
		assertNull(p.shop.row("stockSrls", id));
		assertEquals("20", p.stock(cola));
	}
}
