/*
 * Checks online orders through their list and detail screens. A pending order is delivered and
 * then completed with a chosen pay type, another is cancelled, and one paid online is refused
 * both. setUp builds the list activity and waits for three pending orders. open() clicks a row,
 * keeps the started intent in `asked` and starts the detail from it, so back() can return the
 * detail's result to that request. answer() clicks inside the showing dialog fragment, and
 * status() reads order_status from `server`.
 */
package com.belvelor.mystoreMiYa.function.business.orderOnline;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Online orders delivered, completed and cancelled, and the order paid online that the app refuses. */
public class OrderOnlineTest extends ScreenCase {

	private OrderOnlineListAct list;
	private ListView rows;
	private Intent asked;

	@Before
	public void setUp() throws Exception {
		list = Robolectric.buildActivity(OrderOnlineListAct.class).setup().get();
		rows = (ListView) list.findViewById(R.id.lv_list);
		// the pending orders of both stores, the newest first
		waitFor(() -> rows.getAdapter().getCount() == 3);
	}

	private String row(int position, int id) {
		return row(rows, position, id);
	}

	private OrderOnlineDetailAct open(int position) {
		// The position is passed as the id too; no row view is needed.
		rows.performItemClick(null, position, position);
		asked = next(list);
		return start(OrderOnlineDetailAct.class, asked);
	}

	private int status(int id) {
		return server.byId("onlineOrders", id).get("order_status").getAsInt();
	}

	/** Clicks the item of the open list dialog, or the OK button of the open confirm dialog. */
	private static void answer(FragmentActivity act, int viewId, int item) throws Exception {
		// A one-slot array, because the lambda can only capture effectively final locals.
		View[] found = new View[1];
		waitFor(() -> {
			// Polls every fragment. A dialog fragment counts once its dialog exists, and the view
			// is looked up inside that dialog.
			for (Fragment f : act.getSupportFragmentManager().getFragments()) {
				if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
					found[0] = ((DialogFragment) f).getDialog().findViewById(viewId);
				}
			}
			return found[0] != null;
		});
		// A list dialog answers with the row at `item`. Any other view, such as an OK button, is
		// clicked and `item` is ignored.
		if (found[0] instanceof ListView) {
			((ListView) found[0]).performItemClick(null, item, item);
		} else {
			found[0].performClick();
		}
	}

	@Test
	public void pendingOrderIsDeliveredThenCompletedWithItsPayType() throws Exception {
		// Row 2 is order 1, the oldest of the three pending orders.
		assertEquals("会员：王芳", row(2, R.id.iool_vip));
		assertEquals("状态：待发货", row(2, R.id.iool_order_status));
		OrderOnlineDetailAct d = open(2);
		// A pending order offers deliver but not finish.
		assertEquals(View.GONE, d.findViewById(R.id.aood_finish_btn).getVisibility());
		assertEquals(2, ((ListView) d.findViewById(R.id.lv_list)).getAdapter().getCount());
		d.findViewById(R.id.aood_deliver_btn).performClick();
		waitFor(d::isFinishing);
		assertEquals("发货成功！", ShadowToast.getTextOfLatestToast());
		// Delivering moves order 1 to status 2.
		assertEquals(2, status(1));
		// back on the list, the delivered order has left the pending tab
		back(list, asked, d);
		waitFor(() -> rows.getAdapter().getCount() == 2);

		((ViewGroup) list.findViewById(R.id.order_online_title)).getChildAt(1).performClick();
		// Tab 1 lists the delivered orders, with order 1 on top.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("会员：王芳", row(0, R.id.iool_vip));
		d = open(0);
		assertEquals(View.GONE, d.findViewById(R.id.aood_deliver_btn).getVisibility());
		d.findViewById(R.id.aood_finish_btn).performClick();
		// Picks item 1 of the pay-type list, then OK. The order ends at status 4 with payType 1.
		answer(d, R.id.lv_list, 1);
		answer(d, R.id.btn_ok, 0);
		waitFor(d::isFinishing);
		assertEquals("订单已完成！", ShadowToast.getTextOfLatestToast());
		assertEquals(4, status(1));
		assertEquals(1, server.byId("onlineOrders", 1).get("payType").getAsInt());
	}

	@Test
	public void pendingOrderIsCancelledButAnOrderPaidOnlineIsNeitherCompletedNorCancelled() throws Exception {
		// Row 0 is order 5, the newest.
		OrderOnlineDetailAct d = open(0);
		d.findViewById(R.id.aood_cancel_btn).performClick();
		answer(d, R.id.btn_ok, 0);
		waitFor(d::isFinishing);
		assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
		// Cancelling sets status -2 and leaves two pending rows.
		assertEquals(-2, status(5));
		back(list, asked, d);
		waitFor(() -> rows.getAdapter().getCount() == 2);

		// paid by WeChat: it may be delivered, then only the cashier side completes or cancels it
		d = open(0);
		// The order paid online can still be delivered.
		d.findViewById(R.id.aood_deliver_btn).performClick();
		waitFor(d::isFinishing);
		((ViewGroup) list.findViewById(R.id.order_online_title)).getChildAt(1).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 2);
		d = open(0);
		assertEquals("单号：W201605120002", ((TextView) d.findViewById(R.id.aood_order_num)).getText().toString());
		d.findViewById(R.id.aood_finish_btn).performClick();
		// Finish and cancel only show a toast. No dialog fragment opens, and the status stays 2.
		assertEquals("该订单无法完成，请到收银端去处理", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.aood_cancel_btn).performClick();
		assertEquals("该订单无法取消，请到收银端去处理", ShadowToast.getTextOfLatestToast());
		assertTrue(d.getSupportFragmentManager().getFragments().isEmpty());
		assertEquals(2, status(2));
	}
}
