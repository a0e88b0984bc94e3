/*
 * Exercises the group-buy screens against the test server. It covers the activity list and its
 * banner, ordering from an activity through the order form to payment, the refusal below the
 * minimum quantity, my orders by tab, cancelling, paying an unpaid order, confirming receipt and
 * delivery tracking. Screens are opened through open(), which records each controller so tearDown
 * can destroy it. Confirm dialogs are found among the support fragments by dialogButton.
 */
package com.belvelor.mystoreMiYa.function.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyBean;
import com.belvelor.mystoreMiYa.comm.bean.PaySourceBean;
import com.belvelor.mystoreMiYa.function.payment.PayAct;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.widget.banner.ConvenientBanner;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group buys: activities and banner, ordering, my orders, cancel, receipt, tracking, paying. */
public class GroupbuyTest extends ScreenCase {

	/**
	 * Holds every controller built by open, so each screen can be destroyed after the test.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		// the screens on EventBus must leave it, or a later test's events reach them
		for (ActivityController<?> c : started) {
			c.destroy();
		}
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the lifecycle up to resume, so the views and their first requests exist when
		// the activity is returned.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	/**
	 * Opens a screen with one int extra, such as act_id or join_id.
	 */
	private <T extends Activity> T open(Class<T> type, String key, int value) {
		return open(type, new Intent().putExtra(key, value));
	}

	/** Row i of a list as it is drawn. */
	private static View row(ListView list, int i) {
		// No convertView is passed, so each call draws a new view from the adapter's current item.
		return list.getAdapter().getView(i, null, list);
	}

	private JsonObject order(int id) {
		return server.byId("actOrders", id);
	}

	/** The button of the confirm dialog the screen shows. */
	private static Button dialogButton(FragmentActivity a, int id) {
		// Idling attaches a dialog that was just shown before the fragments are searched. The
		// first DialogFragment found is used.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment) {
				return (Button) ((DialogFragment) f).getDialog().findViewById(id);
			}
		}
		throw new AssertionError("no dialog");
	}

	@Test
	public void browsesActivitiesWithTheirBanner() throws Exception {
		GroupbuyAct a = open(GroupbuyAct.class, new Intent());
		final ListView list = (ListView) a.findViewById(R.id.lv_groupbuy);
		// The 5 rows are a header plus four activities.
		waitFor(() -> list.getAdapter().getCount() == 5);
		// header, then running (1, 2, 5) and upcoming (3); the ended one is not listed
		View first = row(list, 1);
		assertEquals("新春团购 可口可乐", text(first, R.id.tv_groupbuy_name));
		assertEquals("抢购价 ￥36.00~￥38.00", text(first, R.id.tv_product_price));
		assertEquals("去抢购", text(first, R.id.btn_grouptype_status));
		assertEquals("已购数量: 10", text(first, R.id.tv_act_num));
		assertEquals("已参加", text(row(list, 2), R.id.btn_grouptype_status));
		assertEquals("待支付", text(row(list, 3), R.id.btn_grouptype_status));
		assertEquals("敬请期待", text(row(list, 4), R.id.btn_grouptype_status));

		final ViewPager pager = (ViewPager) ((ConvenientBanner) a.findViewById(R.id.cb_banner)).getChildAt(0);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());

		// Position 1 skips the header, so it opens activity 1.
		list.performItemClick(row(list, 1), 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupbuyDetailAct.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("act_id", 0));
	}

	/** The activity detail with its first model's count typed in, "立即购买" pressed. */
	private GroupbuyDetailAct orderOnDetail(String count) throws Exception {
		final GroupbuyDetailAct a = open(GroupbuyDetailAct.class, "act_id", 1);
		final Button ok = (Button) a.findViewById(R.id.btn_ok);
		// The button reads 立即购买 only once the detail has loaded.
		waitFor(() -> "立即购买".equals(ok.getText().toString()));
		ListView models = (ListView) a.findViewById(R.id.lv_product);
		((EditText) row(models, 0).findViewById(R.id.et_buy_num)).setText(count);
		ok.performClick();
		return a;
	}

	@Test
	public void ordersFromAnActivityAndTheOrderAwaitsPayment() throws Exception {
		GroupbuyDetailAct detail = orderOnDetail("10");
		Intent toForm = shadowOf(detail).getNextStartedActivity();
		// The typed count reaches the first model's buy_num in the GroupbuyBean passed on.
		assertEquals(10, (int) ((GroupbuyBean) toForm.getSerializableExtra(GroupbuyBean.class.getName())).ProModelLst.get(0).buy_num);

		GroupbuyOrderAct form = open(GroupbuyOrderAct.class, toForm);
		// The contact is filled in before anything is typed.
		assertEquals("张三", text(form, R.id.et_contact));
		// 10 boxes at 36.00 reach the 200 for free delivery
		assertEquals("总计: 360.0元", text(form, R.id.tv_total_money));
		((EditText) form.findViewById(R.id.et_phone)).setText("1380000");
		form.findViewById(R.id.btn_submit).performClick();
		// A phone number of fewer than 11 digits is refused at once, before any request.
		assertEquals("请输入11位联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
		// The size before submitting is the index the new order takes.
		int orders = server.table("actOrders").size();
		form.findViewById(R.id.btn_submit).performClick();

		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent pay = shadowOf(form).getNextStartedActivity();
		assertEquals(PayAct.class.getName(), pay.getComponent().getClassName());
		// 10 at 36.00 gives 360.0, with no delivery fee added.
		assertEquals(360.0, pay.getDoubleExtra("totalAmount", 0), 0);
		JsonObject order = server.table("actOrders").get(orders).getAsJsonObject();
		// A new order waits for payment with status 1.
		assertEquals(1, order.get("status").getAsInt());
		assertEquals("360.00", order.get("total_amount").getAsString());
		assertEquals("北京市朝阳区幸福路1号", order.get("contact_addr").getAsString());
	}

	@Test
	public void anOrderBelowTheActivityMinimumIsRefused() throws Exception {
		GroupbuyDetailAct detail = orderOnDetail("3");
		// 3 is under the minimum of 10, so no screen is started.
		assertEquals("未达到起购数量10箱", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		click(detail, R.id.ib_title_left);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void listsMyOrdersByState() throws Exception {
		GroupbuyOrderListAct a = open(GroupbuyOrderListAct.class, new Intent());
		final ListView list = (ListView) a.findViewById(R.id.lv_order);
		final ListAdapter rows = list.getAdapter();
		// The first tab holds the one unpaid order.
		waitFor(() -> rows.getCount() == 1);
		assertEquals("冬季团购 牛奶", text(row(list, 0), R.id.tv_groupbuy_name));
		assertEquals("去支付", text(row(list, 0), R.id.btn_submit));

		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.order_list_title);
		// The second tab shows the shipped order and the third tab the received one.
		tabs.getChildAt(1).performClick();
		waitFor(() -> rows.getCount() == 1 && "限时抢购 金龙鱼".equals(text(row(list, 0), R.id.tv_groupbuy_name)));
		assertEquals("已发货", text(row(list, 0), R.id.tv_delivery_status));
		assertEquals("查看物流", text(row(list, 0), R.id.btn_operation));
		assertEquals("实付金额: ￥309.50", text(row(list, 0), R.id.tv_real_pay));

		tabs.getChildAt(2).performClick();
		waitFor(() -> rows.getCount() == 1 && "秋季团购 洗衣液".equals(text(row(list, 0), R.id.tv_groupbuy_name)));
		assertEquals("收货时间: 2016-09-15 16:20:00", text(row(list, 0), R.id.tv_time));

		list.performItemClick(row(list, 0), 0, 0);
		// The received order opens its detail with join_id 2.
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("join_id", 0));
	}

	/** The order detail of join_id, loaded. */
	private GroupbuyOrderDetailAct orderDetail(int joinId, final String submitText) throws Exception {
		GroupbuyOrderDetailAct a = open(GroupbuyOrderDetailAct.class, "join_id", joinId);
		final Button submit = (Button) a.findViewById(R.id.btn_submit);
		// The submit label tells the order's state: 立即支付 when unpaid, 确认收货 when shipped.
		waitFor(() -> submitText.equals(submit.getText().toString()));
		return a;
	}

	@Test
	public void cancelsAnUnpaidOrder() throws Exception {
		GroupbuyOrderDetailAct a = orderDetail(5, "立即支付");
		assertEquals("自提", text(a, R.id.tv_supplier_delivery));
		a.findViewById(R.id.btn_cancel).performClick();
		// "我再想想" keeps the order
		dialogButton(a, R.id.btn_ok).performClick();
		// In this dialog btn_ok keeps the order and btn_cancel confirms the cancel.
		assertTrue(order(5) != null);

		a.findViewById(R.id.btn_cancel).performClick();
		dialogButton(a, R.id.btn_cancel).performClick();
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(order(5));
		assertTrue(a.isFinishing());
	}

	@Test
	public void payingAnOrderGoesToTheBillingStandInAndStaysUnpaid() throws Exception {
		GroupbuyOrderDetailAct a = orderDetail(5, "立即支付");
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayAct.class.getName(), pay.getComponent().getClassName());
		// Unpaid order 5 goes to PayAct with its amount of 270.0 and its id in the PaySourceBean.
		assertEquals(270.0, pay.getDoubleExtra("totalAmount", 0), 0);
		assertEquals(5, ((PaySourceBean) pay.getSerializableExtra(PaySourceBean.class.getName())).orderId);

		// "去付款" on its activity pays the order held, no new one
		GroupbuyDetailAct detail = open(GroupbuyDetailAct.class, "act_id", 5);
		Button ok = (Button) detail.findViewById(R.id.btn_ok);
		waitFor(() -> "去付款".equals(ok.getText().toString()));
		ok.performClick();
		GroupbuyOrderAct form = open(GroupbuyOrderAct.class, shadowOf(detail).getNextStartedActivity());
		// The size before submitting shows that no new order row is added.
		int orders = server.table("actOrders").size();
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(270.0, shadowOf(form).getNextStartedActivity().getDoubleExtra("totalAmount", 0), 0);
		assertEquals(orders, server.table("actOrders").size());

		// The order stays at status 1, because PayAct is never completed.
		assertEquals(1, order(5).get("status").getAsInt());
	}

	@Test
	public void confirmsReceipt() throws Exception {
		GroupbuyOrderDetailAct a = orderDetail(1, "确认收货");
		a.findViewById(R.id.btn_submit).performClick();
		dialogButton(a, R.id.btn_ok).performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming receipt sets status 5 and closes the screen.
		assertEquals(5, order(1).get("status").getAsInt());
		assertTrue(a.isFinishing());
	}

	@Test
	public void tracksTheDelivery() throws Exception {
		GroupbuyOrderDetailAct a = orderDetail(1, "确认收货");
		// On a shipped order, the cancel button serves as the tracking button.
		Button track = (Button) a.findViewById(R.id.btn_cancel);
		assertEquals("查看物流", track.getText().toString());
		track.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The URL is BaseUrl.queryLogistics with the join id 1 appended.
		assertEquals(BaseUrl.queryLogistics + 1, next.getStringExtra("url"));

		GroupbuyExpressWebAct web = open(GroupbuyExpressWebAct.class, next);
		assertEquals("快递查询", text(web, R.id.tv_title));
		// The shadow WebView records the last URL it loaded.
		assertEquals(BaseUrl.queryLogistics + 1, shadowOf((android.webkit.WebView) web.findViewById(R.id.progressWebVieww)).getLastLoadedUrl());
	}
}
