/*
 * Takes one supplier through the list screen, the add/edit form and the selector, checking each
 * step against the test server's suppliers table. The steps depend on their order: the supplier
 * added first is row 0 and server id 1 for the edit and the delete. The selector step seeds a
 * second supplier so there is something for the keyword to filter out. After the delete, only that
 * seeded supplier is left.
 */
package com.belvelor.mystoreMiYa.function.my.supplierManage;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Suppliers: add (a blank name refused with its hint), edit, pick in the selector, delete. */
public class SupplierManageActTest extends ScreenCase {

	/**
	 * Opens the form for row 0. Callers must wait until the list has at least one row; both
	 * callers open the supplier added at the start.
	 */
	private static SupplierAddOrModifyAct open(SupplierManageAct list, ListView lv) {
		// Builds row 0 through the adapter and clicks its item layout, so the click reaches the
		// listener the adapter set on that view.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_item_layout).performClick();
		// peek reads the queued intent without removing it from the queue.
		return start(SupplierAddOrModifyAct.class, shadowOf(list).peekNextStartedActivity());
	}

	@Test
	public void addsEditsPicksAndDeletesSuppliers() throws Exception {
		SupplierManageAct list = start(SupplierManageAct.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.lv_supplier);
		list.findViewById(R.id.iv_add_supplier).performClick();
		// Kept so that back at the end of the add step gets the same intent that opened the form.
		Intent asked = shadowOf(list).peekNextStartedActivity();
		SupplierAddOrModifyAct add = next(SupplierAddOrModifyAct.class, list);
		// With every field blank, the press only shows the name hint.
		add.findViewById(R.id.bt_operate).performClick();
		assertEquals("请输入供货商名称", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_sp_ltd, "华联批发");
		type(add, R.id.et_sp_name, "周经理");
		type(add, R.id.et_sp_tel, "13300000000");
		add.findViewById(R.id.bt_operate).performClick();
		// Saving is asynchronous, so the toast is read only once the form is finishing.
		waitFor(add::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		back(list, asked, add);
		waitFor(() -> count(lv) == 1);
		assertEquals("名称：华联批发", row(lv, 0, R.id.tv_supplier_ltd));

		SupplierAddOrModifyAct edit = open(list, lv);
		edit.findViewById(R.id.ib_title_right).performClick();
		type(edit, R.id.et_sp_tel, "13311111111");
		edit.findViewById(R.id.bt_operate).performClick();
		waitFor(edit::isFinishing);
		// Reads the phone back from the server record rather than the screen, so the edit is known
		// to have been saved.
		assertEquals("13311111111", server.byId("suppliers", 1).get("Tel").getAsString());

		JsonObject other = new JsonObject();
		other.addProperty("uid", 1);
		other.addProperty("SupName", "粮油配送中心");
		// Written straight to the server, so the selector loads two suppliers.
		server.add("suppliers", other);
		SupplierSelectorAct pick = start(SupplierSelectorAct.class, new Intent().putExtra("SelectMode", true));
		ListView found = (ListView) pick.findViewById(R.id.asm_lv_supListView);
		waitFor(() -> count(found) == 2);
		// The keyword narrows two suppliers to one; the assertion below shows the one left is
		// 华联批发.
		type(pick, R.id.et_keyword, "hua");
		assertEquals(1, count(found));
		// Position 0 with no view; the pick returns RESULT_OK with the supplier as the
		// serializable SupplierInfo extra.
		found.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("华联批发", ((NObj_Supplier) shadowOf(pick).getResultIntent().getSerializableExtra("SupplierInfo")).SupName);

		SupplierAddOrModifyAct del = open(list, lv);
		// On a form opened from a row without pressing the title button, the same button asks for
		// confirmation to delete.
		del.findViewById(R.id.bt_operate).performClick();
		waitFor(() -> dialog(del, R.id.btn_ok) != null);
		dialog(del, R.id.btn_ok).performClick();
		waitFor(del::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.table("suppliers").size());
	}
}
