/*
 * Works through the message list of three seeded messages. It marks one read on opening, refuses a
 * friend request, and agrees to another. Agreeing opens the supplier match screen: one test picks
 * an existing supplier, the other adds the requester as a new supplier. Both then confirm, return
 * the result and wait for the row to show as agreed.
 */
package com.belvelor.mystoreMiYa.function.my.newsCenter;

import android.content.Intent;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.function.my.supplierManage.SupplierMatchAct;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messages: read them, refuse a friend request, accept one matched to a supplier or as a new one. */
public class MyNewsActTest extends ScreenCase {

	/**
	 * Set by open() and shared by agree() and answer(), so open() must run first.
	 */
	private MyNewsAct news;
	private ListView lv;

	private void open() throws Exception {
		news = start(MyNewsAct.class, new Intent());
		lv = (ListView) news.findViewById(R.id.lv_news);
		// Waits until all three seeded messages are shown.
		waitFor(() -> count(lv) == 3);
	}

	/** Agrees to the request in row 0 and returns the supplier match screen it opens. */
	private SupplierMatchAct agree() {
		// Builds row 0 through the adapter and clicks its agree control.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_agree).performClick();
		// Peeks, so answer() can still consume the same intent when returning the match screen's
		// result.
		return start(SupplierMatchAct.class, shadowOf(news).peekNextStartedActivity());
	}

	private void answer(SupplierMatchAct match) throws Exception {
		waitFor(() -> dialog(match, R.id.btn_ok) != null);
		dialog(match, R.id.btn_ok).performClick();
		// Hands the match screen's result back to the list, paired with the intent that started
		// it, so the list refreshes.
		back(news, shadowOf(news).getNextStartedActivity(), match);
		waitFor(() -> row(lv, 0, R.id.tv_news_status).equals("消息状态：已同意"));
	}

	@Test
	public void readsRefusesAndMatchesFriendRequests() throws Exception {
		JsonObject mine = new JsonObject();
		mine.addProperty("uid", 1);
		mine.addProperty("SupName", "华润饮料");
		mine.addProperty("isOnline", 0);
		server.add("suppliers", mine);
		open();
		assertEquals("消息来源：华润饮料批发", row(lv, 0, R.id.tv_news_content));
		assertEquals("验证消息：我是华润饮料批发的王经理", row(lv, 0, R.id.tv_news_status));
		// Opening the list marks message 3 read on the server, asynchronously.
		waitFor(() -> server.byId("news", 3).get("is_read").getAsInt() == 1);

		lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_refused).performClick();
		waitFor(() -> row(lv, 1, R.id.tv_news_status).equals("消息状态：已拒绝"));

		SupplierMatchAct match = agree();
		ListView found = (ListView) match.findViewById(R.id.lv_supplier);
		waitFor(() -> count(found) == 1);
		found.performItemClick(null, 0, 0);
		answer(match);
		// mine was added before opening, so its isOnline turning 1 with still one supplier shows
		// the existing record was matched, not duplicated.
		assertEquals(1, mine.get("isOnline").getAsInt());
		assertEquals(1, server.table("suppliers").size());
	}

	@Test
	public void acceptsARequestAsANewSupplier() throws Exception {
		open();
		// nothing to match: the screen offers to add the requester as a new supplier
		answer(agree());
		// With no prior suppliers, the new one gets id 1.
		JsonObject sup = server.byId("suppliers", 1);
		assertEquals("华润饮料批发", sup.get("SupName").getAsString());
		assertEquals(1, sup.get("isOnline").getAsInt());
	}
}
