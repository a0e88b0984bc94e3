/*
 * Runs stock-in documents through the list, a tab, the filter, the detail, audit, edit and delete,
 * and checks the rows and stock `server` keeps. setUp gives `cola` 30 and `sprite` 8 in store 1.
 * Creating documents with order() does not move that stock: deleting 10 of cola leaves 20, and
 * removing 4 of sprite leaves 4. open() clicks a list row and returns the detail activity it
 * started.
 */
package com.belvelor.mystoreMiYa.function.business.goodsWarehousing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.function.commAct.StockListFilterAct;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock-in documents: list, filter, audit, edit and delete. */
public class StockInTest extends ScreenCase {

	private int cola, sprite;

	@Before
	public void setUp() throws Exception {
		cola = product("可乐", "6901", 6, "2", 30, 0);
		sprite = product("雪碧", "6902", 6, "2", 8, 0);
	}

	private StockInDetailAct open(StockInListAct list, int row) {
		clickRow(list, R.id.lv_stockin, row);
		return next(StockInDetailAct.class, list);
	}

	@Test
	public void reviewsFiltersAndAudits() throws Exception {
		// Creates two documents with different first arguments. The 未审核 tab keeps one of them, and
		// auditing `received` sets its status to 2.
		int received = order(1, cola, 10, 2);
		order(2, sprite, 4, 3);
		StockInListAct list = start(StockInListAct.class);
		waitFor(() -> rows(list, R.id.lv_stockin) == 2);

		// tab 未审核
		((ViewGroup) list.findViewById(R.id.stockin_list_title)).getChildAt(1).performClick();
		waitFor(() -> rows(list, R.id.lv_stockin) == 1);

		// the filter for stock-in documents has no settlement choice; a supplier without orders leaves none
		click(list, R.id.tv_title_right);
		// Kept so the filter's result can be delivered against this request.
		Intent filter = shadowOf(list).getNextStartedActivity();
		StockListFilterAct f = start(StockListFilterAct.class, filter);
		assertEquals(View.GONE, f.findViewById(R.id.rg_account).getVisibility());
		NObj_Supplier other = new NObj_Supplier();
		other.id = 99;
		other.SupName = "供货商乙";
		click(f, R.id.et_select_supplier);
		// Supplier 99 has no documents, so applying it empties the list.
		shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SupplierInfo", other));
		click(f, R.id.btn_ok);
		// The filter answers with result code 1, and the list is fed that same code below.
		assertEquals(1, shadowOf(f).getResultCode());
		shadowOf(list).receiveResult(filter, 1, shadowOf(f).getResultIntent());
		waitFor(() -> rows(list, R.id.lv_stockin) == 0);
		// An empty result intent clears the supplier, and the tab's one document returns.
		shadowOf(list).receiveResult(filter, 1, new Intent());
		waitFor(() -> rows(list, R.id.lv_stockin) == 1);

		StockInDetailAct detail = open(list, 0);
		// One line of 10 units.
		assertEquals("总计 1 种商品，共 10 件", text(detail, R.id.tv_stockin_count));
		assertTrue(shown(detail, R.id.ll_operation));
		click(detail, R.id.btn_ok);
		assertEquals("确定审核通过该入库单吗", confirm(detail));
		waitFor(detail::isFinishing);
		assertEquals(2, server.byId("stockSrls", received).get("status").getAsInt());
	}

	@Test
	public void editsAndDeletes() throws Exception {
		// One document with two lines: 10 of cola at 2 and 4 of sprite at 3.
		int id = order(1, cola, 10, 2, sprite, 4, 3);
		StockInListAct list = start(StockInListAct.class);
		waitFor(() -> rows(list, R.id.lv_stockin) == 1);
		StockInDetailAct detail = open(list, 0);

		// edit: take the second line out and save
		click(detail, R.id.btn_edit);
		ListView lines = (ListView) detail.findViewById(R.id.lv_product);
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.iv_delete).performClick();
		assertEquals("确定删除该商品吗？", confirm(detail));
		assertEquals("总计 1 种商品，共 10 件", text(detail, R.id.tv_stockin_count));
		click(detail, R.id.btn_save);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, lines(id).size());
		// Only the 10 at 2 is left, so 10 × 2 = 20.00.
		assertEquals("20.00", server.byId("stockSrls", id).get("total_real_pay").getAsString());
		// Removing the line takes its 4 back out of sprite's 8.
		assertEquals("4", stock(sprite, 1));

		// delete: its stock goes back out
		click(detail, R.id.btn_delete);
		assertEquals("确认删除入库单吗", confirm(detail));
		waitFor(detail::isFinishing);
		assertNull(server.byId("stockSrls", id));
		// Deleting the document takes its 10 back out of cola's 30.
		assertEquals("20", stock(cola, 1));
	}
}
