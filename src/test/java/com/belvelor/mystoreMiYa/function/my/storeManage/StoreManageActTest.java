/*
 * Manages stores from the list screen, starting from two seeded stores. Adding a third updates
 * both the list and the cached user's store list, and editing the second renames it on the server.
 * A separate test seeds up to ten stores and checks that adding another is refused with a toast
 * before any screen opens.
 */
package com.belvelor.mystoreMiYa.function.my.storeManage;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stores: add, edit, the user's store list following, and the limit of ten. */
public class StoreManageActTest extends ScreenCase {

	/**
	 * Fills the four fields and submits in one step; callers then wait for the form to finish.
	 */
	private static void fill(StoreAddOrModifyAct a, String name, String contact, String phone, String addr) {
		((EditText) a.findViewById(R.id.et_stroe_name)).setText(name);
		((EditText) a.findViewById(R.id.et_contact)).setText(contact);
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_addr)).setText(addr);
		a.findViewById(R.id.bt_submit).performClick();
	}

	@Test
	public void addsAndEditsStores() throws Exception {
		StoreManageAct list = start(StoreManageAct.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.lv_store);
		// Two stores are seeded.
		waitFor(() -> count(lv) == 2);

		list.findViewById(R.id.iv_add_store).performClick();
		Intent asked = shadowOf(list).peekNextStartedActivity();
		StoreAddOrModifyAct add = next(StoreAddOrModifyAct.class, list);
		fill(add, "人民路店", "王五", "13600000000", "人民路3号");
		waitFor(add::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		back(list, asked, add);
		waitFor(() -> count(lv) == 3);
		// the user's stores follow, with "全部门店" in front
		assertEquals("人民路店", MyApp.getUser().getStoreList().get(3).store_name);

		// Position 1 is the second store, which is server id 2, checked at the end.
		lv.performItemClick(null, 1, 0);
		asked = shadowOf(list).peekNextStartedActivity();
		StoreAddOrModifyAct edit = next(StoreAddOrModifyAct.class, list);
		// the details show the edit control in the title
		assertTrue(shown(edit, R.id.ib_title_right));
		// The fields become editable only after the title's right button is clicked.
		edit.findViewById(R.id.ib_title_right).performClick();
		fill(edit, "光明街旗舰店", "李四", "13900000000", "光明街8号");
		waitFor(edit::isFinishing);
		back(list, asked, edit);
		waitFor(() -> row(lv, 1, R.id.tv_store_name).equals("店名：光明街旗舰店"));
		assertEquals("光明街旗舰店", server.byId("stores", 2).get("store_name").getAsString());
	}

	@Test
	public void refusesAnEleventhStore() throws Exception {
		// Eight more stores (3 to 10) on top of the two seeded make ten, the limit.
		for (int i = 3; i <= 10; i++) {
			JsonObject store = new JsonObject();
			store.addProperty("uid", 1);
			store.addProperty("store_name", "分店" + i);
			server.add("stores", store);
		}
		StoreManageAct list = start(StoreManageAct.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.lv_store);
		waitFor(() -> count(lv) == 10);
		list.findViewById(R.id.iv_add_store).performClick();
		assertEquals("最多可添加十家门店", ShadowToast.getTextOfLatestToast());
		// Over the limit no activity is started at all.
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
