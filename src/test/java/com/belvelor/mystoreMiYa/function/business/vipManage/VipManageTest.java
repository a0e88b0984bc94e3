package com.belvelor.mystoreMiYa.function.business.vipManage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.function.business.businessProfit.ProfitDetailAct;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members: list and search, add, detail, edit, delete, purchases, ranking and bulk SMS (jobs 48-53). */
@RunWith(RobolectricTestRunner.class)
public class VipManageTest {

	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = new Backend();
		b.login();
	}

	@After
	public void tearDown() {
		b.server.stop();
	}

	@Test
	public void listsAndSearchesMembers() throws Exception {
		VipListAct act = Robolectric.buildActivity(VipListAct.class).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.lv_vip);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("赵敏", name(lv, 0));
		EditText key = (EditText) act.findViewById(R.id.et_keyword);
		key.setText("13700000002");
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Backend.waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("李强", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("积分：80", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
	}

	@Test
	public void addsAMemberButNotWithoutAName() throws Exception {
		VipListAct list = Robolectric.buildActivity(VipListAct.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_vip);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 3);
		list.findViewById(R.id.iv_add_vip).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		VipAddAct act = Robolectric.buildActivity(VipAddAct.class, add).setup().get();
		((EditText) act.findViewById(R.id.et_tel)).setText("13700000009");
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.et_name)).setText("孙丽");
		act.findViewById(R.id.btn_male).performClick();
		act.findViewById(R.id.btn_ok).performClick();
		Backend.waitFor(act::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JsonObject vip = b.server.byId("vips", 4);
		assertEquals("孙丽", vip.get("vip_name").getAsString());
		assertEquals("V000004", vip.get("vip_code").getAsString());
		assertEquals(1, vip.get("vip_sex").getAsInt());
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(act).getResultIntent());
		Backend.waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals("孙丽", name(lv, 0));
	}

	@Test
	public void showsEditsAndDeletesAMember() throws Exception {
		VipDetailAct act = detail(1);
		TextView name = (TextView) act.findViewById(R.id.tv_name);
		Backend.waitFor(() -> "王芳".equals(name.getText().toString()));
		assertEquals("储值卡: 445.00 | 积分：320", text(act, R.id.tv_total));
		assertEquals("￥55.00", text(act, R.id.tv_srl));
		assertEquals("女", text(act, R.id.tv_sex));
		act.findViewById(R.id.btn_edit).performClick();
		Intent edit = shadowOf(act).getNextStartedActivity();
		VipAddAct form = Robolectric.buildActivity(VipAddAct.class, edit).setup().get();
		assertEquals("13700000001", text(form, R.id.et_tel));
		((EditText) form.findViewById(R.id.et_tel)).setText("13700000011");
		form.findViewById(R.id.btn_ok).performClick();
		Backend.waitFor(form::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13700000011", b.server.byId("vips", 1).get("vip_phone").getAsString());
		shadowOf(act).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertTrue(act.isFinishing());

		VipDetailAct other = detail(3);
		Backend.waitFor(() -> "赵敏".equals(text(other, R.id.tv_name)));
		other.findViewById(R.id.btn_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog(other, R.id.btn_ok).performClick();
		Backend.waitFor(other::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(other).getResultCode());
		assertNull(b.server.byId("vips", 3));
	}

	@Test
	public void listsLastMonthsPurchasesAndOpensOne() throws Exception {
		// the cashier sells to 王芳 today; her seeded sales are older than a month
		JsonObject sale = b.server.byId("sales", 1).deepCopy();
		sale.addProperty("srl", "S-TODAY");
		sale.addProperty("order_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		b.server.add("sales", sale);
		VipDetailAct detail = detail(1);
		Backend.waitFor(() -> text(detail, R.id.tv_month_sale).endsWith("1 条记录"));
		detail.findViewById(R.id.tv_sale_history).performClick();
		VipConsumeAct act = Robolectric.buildActivity(VipConsumeAct.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.lv_consume);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		ProfitDetailAct order = Robolectric.buildActivity(ProfitDetailAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals("流水号：S-TODAY", text(order, R.id.tv_srl));
		ListView lines = (ListView) order.findViewById(R.id.detailListview);
		Backend.waitFor(() -> lines.getAdapter().getCount() == 2);
		assertEquals("品名：纯牛奶", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_pro_name)).getText().toString());
	}

	@Test
	public void ranksMembersBySpendInTheRangeAndByScore() throws Exception {
		VipConsumeSortListAct act = Robolectric.buildActivity(VipConsumeSortListAct.class).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.lv_vip);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 3);
		act.findViewById(R.id.tv_date_select).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		Intent range = new Intent().putExtra(DateSelectorDao.class.getName(), new DateSelectorDao("2026-10-01", "2026-11-30", "10-11月"));
		shadowOf(act).receiveResult(pick, 1, range);
		// ascending by spend: 赵敏 0, 王芳 55, 李强 30 + 35
		Backend.waitFor(() -> "赵敏".equals(name(lv, 0)) && "李强".equals(name(lv, 2)));
		assertEquals("￥65.00", text(lv.getAdapter().getView(2, null, lv), R.id.tv_consume));
		act.findViewById(R.id.tv_consume).performClick();
		Backend.waitFor(() -> "李强".equals(name(lv, 0)));
		act.findViewById(R.id.tv_score).performClick();
		Backend.waitFor(() -> "李强".equals(name(lv, 0)) && "王芳".equals(name(lv, 2)));
		assertEquals("10-11月", text(act, R.id.tv_date_select));
	}

	@Test
	public void sendsAnSmsToTheSelectedMembers() throws Exception {
		VipListAct act = Robolectric.buildActivity(VipListAct.class).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.lv_vip);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 3 && text(act, R.id.btn_sms).equals("短信群发（剩余5条）"));
		select(lv, 0);
		select(lv, 2);
		assertEquals("短信群发（剩余3条）", text(act, R.id.btn_sms));
		act.findViewById(R.id.btn_sms).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog(act, R.id.btn_ok).performClick();
		assertNotNull("an empty text keeps the dialog open", dialog(act, R.id.btn_ok));
		((EditText) dialog(act, R.id.et_sms)).setText("本周会员日全场九折");
		dialog(act, R.id.btn_ok).performClick();
		Backend.waitFor(act::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, b.server.table("smsNums").get(0).getAsJsonObject().get("smsNum").getAsInt());
		assertEquals(2, b.server.table("smsOutbox").size());
		assertEquals("13700000003", b.server.table("smsOutbox").get(0).getAsJsonObject().get("phone").getAsString());
	}

	@Test
	public void selectionStopsAtTheSmsBalance() throws Exception {
		b.server.table("smsNums").get(0).getAsJsonObject().addProperty("smsNum", 1);
		VipListAct act = Robolectric.buildActivity(VipListAct.class).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.lv_vip);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 3 && text(act, R.id.btn_sms).equals("短信群发（剩余1条）"));
		select(lv, 0);
		select(lv, 1);
		assertEquals("短信剩余0条，请充值", ShadowToast.getTextOfLatestToast());
		assertFalse(((NObj_VipInfoApp) lv.getAdapter().getItem(1)).isSelected);
		assertEquals("短信群发（剩余0条）", text(act, R.id.btn_sms));
	}

	private VipDetailAct detail(int id) {
		NObj_VipInfoApp vip = new NObj_VipInfoApp();
		vip.id = id;
		Intent i = new Intent().putExtra(NObj_VipInfoApp.class.getName(), vip);
		return Robolectric.buildActivity(VipDetailAct.class, i).setup().get();
	}

	private static void select(ListView lv, int row) {
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.ib_select).performClick();
	}

	private static String name(ListView lv, int row) {
		return lv.getAdapter().getCount() > row ? ((NObj_VipInfoApp) lv.getAdapter().getItem(row)).vip_name : null;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The view of a showing dialog that has this id. */
	static View dialog(FragmentActivity act, int id) {
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
					&& ((DialogFragment) f).getDialog().isShowing() && ((DialogFragment) f).getDialog().findViewById(id) != null) {
				return ((DialogFragment) f).getDialog().findViewById(id);
			}
		}
		return null;
	}
}
