/*
 * Checks one product's sale history. The merchant's product is created, sold at the cashier, and
 * ProductSaleHistoryAct is started with it under NObj_ProductApp's class name. The list is read
 * for all stores first; then a store is picked in the title's dialog and the list narrows to it.
 * dialogList finds that dialog's list among the fragment manager's DialogFragments.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A product's sale lines, the newest first, in all stores and then in one. */
public class ProductSaleHistoryActTest extends ScreenCase {

	@Test
	public void historyListsTheProductsSaleLinesAndFollowsTheChosenStore() throws Exception {
		// the merchant's first product, then sold at the cashier: its history holds only its own sales
		NObj_ProductApp noodles = new NObj_ProductApp();
		noodles.setId(product("康师傅红烧牛肉面", "6902345678901", 5, "3.00", 0, 0));
		sold(noodles.getId(), "6902345678901");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ProductSaleHistoryAct.class)
				.putExtra(NObj_ProductApp.class.getName(), noodles);
		ProductSaleHistoryAct act = start(ProductSaleHistoryAct.class, in);
		ListView list = (ListView) act.findViewById(R.id.lv_sale);
		// Across all stores the product has three sale lines.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("流水号：S201605110002", row(list, 0, R.id.tv_order_srl));
		assertEquals("数量：2", row(list, 0, R.id.tv_sale_num));
		assertEquals("小计：￥9.00", row(list, 0, R.id.tv_real_money));
		assertEquals("销售时间：2016-05-10 09:15:00", row(list, 2, R.id.tv_order_time));

		act.findViewById(R.id.tv_title).performClick();
		waitFor(() -> dialogList(act) != null);
		// Position 1 of the store list is 幸福路店, which leaves two lines headed by S201605110001.
		dialogList(act).performItemClick(null, 1, 1);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("幸福路店", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("流水号：S201605110001", row(list, 0, R.id.tv_order_srl));
	}

	/**
	 * Returns the lv_list of the first DialogFragment whose dialog holds one, or null while there
	 * is none, so that waitFor can poll it.
	 */
	private static ListView dialogList(ProductSaleHistoryAct act) {
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			// The dialog is checked for null first, because a DialogFragment's dialog may not have
			// been created yet.
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
					&& ((DialogFragment) f).getDialog().findViewById(R.id.lv_list) != null) {
				return (ListView) ((DialogFragment) f).getDialog().findViewById(R.id.lv_list);
			}
		}
		return null;
	}
}
