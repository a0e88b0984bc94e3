/*
 * Exercises the member screens against the server's three seeded members, their sales and their
 * SMS balance. It covers searching by phone, adding a member (a name is required), editing and
 * deleting from the detail screen, and last month's purchases with a store filter and the order
 * one opens. It also covers ranking by spend over a picked range and by score, and bulk SMS capped
 * by the remaining count. Loads are asynchronous, so each check waits with waitFor on the list
 * adapter or a view's text.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.function.business.businessProfit.ProfitDetailAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members: list and search, add, detail, edit, delete, purchases, ranking and bulk SMS. */
public class VipManageTest extends ScreenCase {

	@Test
	public void listsAndSearchesMembers() throws Exception {
		VipListAct act = start(VipListAct.class, null);
		ListView lv = (ListView) act.findViewById(R.id.lv_vip);
		// The list loads all three seeded members.
		waitFor(() -> count(lv) == 3);
		assertEquals("赵敏", name(lv, 0));
		EditText key = (EditText) act.findViewById(R.id.et_keyword);
		key.setText("13700000002");
		// An Enter key-down on the keyword field runs the search. The phone number matches exactly
		// one member.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> count(lv) == 1);
		assertEquals("李强", row(lv, 0, R.id.tv_name));
	}

	@Test
	public void addsAMemberButNotWithoutAName() throws Exception {
		VipListAct list = start(VipListAct.class, null);
		ListView lv = (ListView) list.findViewById(R.id.lv_vip);
		waitFor(() -> count(lv) == 3);
		list.findViewById(R.id.iv_add_vip).performClick();
		// The intent is kept so back() can later deliver the form's result to the list.
		Intent asked = shadowOf(list).getNextStartedActivity();
		VipAddAct act = start(VipAddAct.class, asked);
		((EditText) act.findViewById(R.id.et_tel)).setText("13700000009");
		act.findViewById(R.id.btn_ok).performClick();
		// The empty name is refused at once with a toast, with no wait, before anything reaches
		// the server.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.et_name)).setText("孙丽");
		act.findViewById(R.id.btn_ok).performClick();
		waitFor(act::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The new member is stored as the fourth row, and the test checks the vip_code it got.
		assertEquals("V000004", server.byId("vips", 4).get("vip_code").getAsString());
		// Once the result is returned, the list reloads to four rows with the new member first.
		back(list, asked, act);
		waitFor(() -> count(lv) == 4);
		assertEquals("孙丽", name(lv, 0));
	}

	@Test
	public void showsEditsAndDeletesAMember() throws Exception {
		VipDetailAct act = detail(1);
		waitFor(() -> "王芳".equals(text(act, R.id.tv_name)));
		// Balance and points come from seeded member 1.
		assertEquals("储值卡: 445.00 | 积分：320", text(act, R.id.tv_total));
		act.findViewById(R.id.btn_edit).performClick();
		Intent asked = shadowOf(act).getNextStartedActivity();
		VipAddAct form = start(VipAddAct.class, asked);
		assertEquals("13700000001", text(form, R.id.et_tel));
		((EditText) form.findViewById(R.id.et_tel)).setText("13700000011");
		form.findViewById(R.id.btn_ok).performClick();
		waitFor(form::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13700000011", server.byId("vips", 1).get("vip_phone").getAsString());
		back(act, asked, form);
		// After a successful edit, the detail screen finishes instead of reloading.
		assertTrue(act.isFinishing());

		VipDetailAct other = detail(3);
		waitFor(() -> "赵敏".equals(text(other, R.id.tv_name)));
		other.findViewById(R.id.btn_del).performClick();
		// Idling shows the delete confirmation before dialog() looks for its OK button.
		shadowOf(Looper.getMainLooper()).idle();
		dialog(other, R.id.btn_ok).performClick();
		waitFor(other::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// byId gives null once the row is removed.
		assertNull(server.byId("vips", 3));
	}

	@Test
	public void listsLastMonthsPurchasesAndOpensOne() throws Exception {
		// the cashier sells to 王芳 today; her seeded sales are older than a month
		JsonObject sale = server.byId("sales", 1).deepCopy();
		sale.addProperty("srl", "S-TODAY");
		sale.addProperty("order_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		server.add("sales", sale);
		VipDetailAct detail = detail(1);
		// The month summary counts only the new sale, because the seeded ones are older than a
		// month.
		waitFor(() -> text(detail, R.id.tv_month_sale).endsWith("1 条记录"));
		detail.findViewById(R.id.tv_sale_history).performClick();
		VipConsumeAct act = next(VipConsumeAct.class, detail);
		ListView lv = (ListView) act.findViewById(R.id.lv_consume);
		waitFor(() -> count(lv) == 1);
		// another sale today; picking a store reloads the list in place
		server.add("sales", sale.deepCopy());
		click(act, R.id.tv_title);
		pick(act, 1);
		// The wait is for more than one row, then the count is checked as exactly 2. A count of 3
		// would fail instead of hang.
		waitFor(() -> count(lv) > 1);
		assertEquals(2, count(lv));
		// Both rows share the srl S-TODAY, so row 0 opens an order with that serial and two lines.
		lv.performItemClick(null, 0, 0);
		ProfitDetailAct order = next(ProfitDetailAct.class, act);
		assertEquals("流水号：S-TODAY", text(order, R.id.tv_srl));
		ListView lines = (ListView) order.findViewById(R.id.detailListview);
		waitFor(() -> count(lines) == 2);
		assertEquals("品名：纯牛奶", row(lines, 0, R.id.tv_pro_name));
	}

	@Test
	public void ranksMembersBySpendInTheRangeAndByScore() throws Exception {
		VipConsumeSortListAct act = start(VipConsumeSortListAct.class, null);
		ListView lv = (ListView) act.findViewById(R.id.lv_vip);
		waitFor(() -> count(lv) == 3);
		act.findViewById(R.id.tv_date_select).performClick();
		DateSelectorDao range = new DateSelectorDao("2026-10-01", "2026-11-30", "10-11月");
		// Result code 1 with the DateSelectorDao under its class name is the result
		// DateSelectorActivity gives.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), 1, new Intent().putExtra(DateSelectorDao.class.getName(), range));
		// ascending by spend: 赵敏 0, 王芳 55, 李强 30 + 35
		waitFor(() -> "赵敏".equals(name(lv, 0)) && "李强".equals(name(lv, 2)));
		// Tapping the spend header reverses the order, so the top spender comes first.
		act.findViewById(R.id.tv_consume).performClick();
		waitFor(() -> "李强".equals(name(lv, 0)));
		act.findViewById(R.id.tv_score).performClick();
		waitFor(() -> "李强".equals(name(lv, 0)) && "王芳".equals(name(lv, 2)));
	}

	@Test
	public void sendsAnSmsToTheSelectedMembersWithinTheBalance() throws Exception {
		// The balance of 2 lets only two members be selected.
		server.table("smsNums").get(0).getAsJsonObject().addProperty("smsNum", 2);
		VipListAct act = start(VipListAct.class, null);
		ListView lv = (ListView) act.findViewById(R.id.lv_vip);
		waitFor(() -> count(lv) == 3 && text(act, R.id.btn_sms).equals("短信群发（剩余2条）"));
		select(lv, 0);
		select(lv, 2);
		// The third selection exceeds the balance. It is refused with a toast, that row stays
		// unselected, and the button shows 0 left.
		select(lv, 1);
		assertEquals("短信剩余0条，请充值", ShadowToast.getTextOfLatestToast());
		assertFalse(((NObj_VipInfoApp) lv.getAdapter().getItem(1)).isSelected);
		assertEquals("短信群发（剩余0条）", text(act, R.id.btn_sms));
		act.findViewById(R.id.btn_sms).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog(act, R.id.btn_ok).performClick();
		// OK with an empty text leaves the dialog open, so its button can still be found.
		assertNotNull("an empty text keeps the dialog open", dialog(act, R.id.btn_ok));
		((EditText) dialog(act, R.id.et_sms)).setText("本周会员日全场九折");
		dialog(act, R.id.btn_ok).performClick();
		waitFor(act::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// Both selected members get a message and the balance drops by 2 to 0. The first outbox
		// entry is the phone of the member in row 0.
		assertEquals(0, server.table("smsNums").get(0).getAsJsonObject().get("smsNum").getAsInt());
		assertEquals("13700000003", server.table("smsOutbox").get(0).getAsJsonObject().get("phone").getAsString());
		assertEquals(2, server.table("smsOutbox").size());
	}

	/**
	 * Only the id is filled in, and the detail screen loads everything else itself.
	 */
	private static VipDetailAct detail(int id) {
		NObj_VipInfoApp vip = new NObj_VipInfoApp();
		vip.id = id;
		return start(VipDetailAct.class, new Intent().putExtra(NObj_VipInfoApp.class.getName(), vip));
	}

	private static void select(ListView lv, int row) {
		// Draws the row through getView instead of using a laid-out child, then clicks that row's
		// select button.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.ib_select).performClick();
	}

	private static String name(ListView lv, int row) {
		// Gives null while the list has fewer rows, so waitFor conditions can call it before the
		// load finishes without an index error.
		return count(lv) > row ? ((NObj_VipInfoApp) lv.getAdapter().getItem(row)).vip_name : null;
	}
}
