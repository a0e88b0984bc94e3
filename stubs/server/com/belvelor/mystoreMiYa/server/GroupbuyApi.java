package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Group buys (天天团): suppliers' activities in "activities" with their models in
 * ProModelLst, banners in "activityBanners", and the merchants' orders in "actOrders" (seed-groupbuy.json).
 * An activity's schedule comes from its begin_time/end_time against now; its counts, the models' sold and
 * remaining quantities and the merchant's own state (is_buy, join_id) come from the orders held. An order is
 * created awaiting payment (status 1) and stays so: its pay source and amount are answered from the order held,
 * and paying goes to the billing stand-in, which refuses.
 */
class GroupbuyApi {

	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static void register(final StubServer s) {
		s.seed("seed-groupbuy.json");
		s.on("business/getDjActivityBannerList", c -> s.table("activityBanners"));
		s.on("business/getActivityIngListByParam", c -> {
			// running and upcoming ones, running first
			List<JsonElement> rows = new ArrayList<JsonElement>();
			List<JsonElement> upcoming = new ArrayList<JsonElement>();
			for (JsonElement e : s.table("activities")) {
				JsonObject act = activity(s, e.getAsJsonObject(), c.uid());
				int status = Call.asInt(act.get("schedule_status"), 0);
				if (status == 6) {
					rows.add(act);
				} else if (status == 5) {
					upcoming.add(act);
				}
			}
			rows.addAll(upcoming);
			return c.page(rows);
		});
		s.on("business/getSupActDetailByIdForUser", c -> activity(s, act(s, c.i("act_id")), c.uid()));
		s.on("business/submitSupActOrderInfo", c -> submit(s, c));
		s.on("business/getBusinessActOrderList", c -> {
			// tab 1 待付款 -> status 1, tab 3 待收货 -> 2, 3, 4, tab 4 已收货 -> 5
			int tab = c.i("status");
			List<Integer> statuses = tab == 1 ? Arrays.asList(1) : tab == 3 ? Arrays.asList(2, 3, 4) : Arrays.asList(5);
			List<JsonElement> rows = new ArrayList<JsonElement>();
			for (JsonElement e : s.table("actOrders")) {
				JsonObject order = e.getAsJsonObject();
				if (Call.asInt(order.get("uid"), 0) == c.uid() && statuses.contains(Call.asInt(order.get("status"), 0))) {
					rows.add(0, order(s, order));
				}
			}
			return c.page(rows);
		});
		s.on("business/getBusinessActOrderDetailById", c -> order(s, own(c)));
		s.on("business/deleteSupActOrderByid", c -> {
			JsonObject order = own(c);
			if (Call.asInt(order.get("status"), 0) != 1) {
				throw Call.fail(1, "订单已支付，不能取消");
			}
			s.table("actOrders").remove(order);
			return null;
		});
		s.on("business/receivingBusinessActOrder", c -> {
			JsonObject order = own(c);
			int status = Call.asInt(order.get("status"), 0);
			if (status != 3 && status != 4) {
				throw Call.fail(1, "订单当前不能确认收货");
			}
			order.addProperty("status", 5);
			order.addProperty("receive_time", TIME.format(new Date()));
			return "";
		});
		s.on("business/getBusinessPayOrderInfo", c -> confirm(own(c)));
	}

	private static JsonObject act(StubServer s, int id) {
		JsonObject act = s.byId("activities", id);
		if (act == null) {
			throw Call.fail(1, "活动不存在");
		}
		return act;
	}

	private static List<JsonObject> orders(StubServer s, int actId) {
		List<JsonObject> orders = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("actOrders")) {
			if (Call.asInt(e.getAsJsonObject().get("act_id"), 0) == actId) {
				orders.add(e.getAsJsonObject());
			}
		}
		return orders;
	}

	/** How many of the model every order of the activity holds. */
	private static int sold(List<JsonObject> orders, int modelId) {
		int sold = 0;
		for (JsonObject order : orders) {
			for (JsonElement line : order.getAsJsonArray("ProModelLst")) {
				if (Call.asInt(line.getAsJsonObject().get("apid"), 0) == modelId) {
					sold += Call.asInt(line.getAsJsonObject().get("buy_num"), 0);
				}
			}
		}
		return sold;
	}

	/** The activity as GroupbuyBean for this merchant: schedule, counts, stock and own order worked out. */
	static JsonObject activity(StubServer s, JsonObject row, int uid) {
		JsonObject act = row.deepCopy();
		long now = System.currentTimeMillis();
		long begin = time(row, "begin_time");
		long end = time(row, "end_time");
		// 5 not started (ms until the start), 6 running (ms until the end), 7 ended
		int status = now < begin ? 5 : now < end ? 6 : 7;
		act.addProperty("schedule_status", status);
		act.addProperty("jet_lag", String.valueOf(status == 5 ? begin - now : status == 6 ? end - now : 0));

		List<JsonObject> orders = orders(s, Call.asInt(row.get("id"), 0));
		JsonObject mine = null;
		int buyers = 0;
		int total = 0;
		for (JsonObject order : orders) {
			buyers++;
			total += Call.asInt(order.get("sale_sum"), 0);
			if (Call.asInt(order.get("uid"), 0) == uid) {
				mine = order;
			}
		}
		act.addProperty("act_num", String.valueOf(total));
		act.addProperty("act_count", String.valueOf(buyers));
		// 0 not joined, 1 joined and paid, 2 awaiting payment
		act.addProperty("is_buy", mine == null ? 0 : Call.asInt(mine.get("status"), 0) == 1 ? 2 : 1);
		act.addProperty("join_id", mine == null ? 0 : Call.asInt(mine.get("id"), 0));

		boolean left = false;
		for (JsonElement e : act.getAsJsonArray("ProModelLst")) {
			JsonObject model = e.getAsJsonObject();
			int id = Call.asInt(model.get("id"), 0);
			int sold = sold(orders, id);
			String stock = Call.asString(model.get("stock_num"), "");
			model.addProperty("apid", id);
			model.addProperty("single_unit", Call.asString(row.get("single_unit"), ""));
			model.addProperty("complete_unit", Call.asString(row.get("complete_unit"), ""));
			model.addProperty("sale_num", String.valueOf(sold));
			model.addProperty("surplus_num", stock.isEmpty() ? "" : String.valueOf(Integer.parseInt(stock) - sold));
			left |= stock.isEmpty() || Integer.parseInt(stock) > sold;
			int bought = mine == null ? 0 : sold(Arrays.asList(mine), id);
			model.addProperty("buy_num", bought);
		}
		act.addProperty("is_saleout", left ? 1 : 2);
		return act;
	}

	private static JsonObject submit(StubServer s, Call c) {
		JsonObject row = act(s, c.i("act_id"));
		JsonObject act = activity(s, row, c.uid());
		if (Call.asInt(act.get("schedule_status"), 0) != 6) {
			throw Call.fail(1, "活动不在进行中");
		}
		// the merchant's own unpaid order (is_buy 2) is paid as it is held
		if (Call.asInt(act.get("is_buy"), 0) == 2) {
			return confirm(s.byId("actOrders", Call.asInt(act.get("join_id"), 0)));
		}
		if (Call.asInt(act.get("is_buy"), 0) != 0) {
			throw Call.fail(1, "您已参加过该活动");
		}
		if (c.s("contact_name").isEmpty() || c.s("contact_phone").length() != 11) {
			throw Call.fail(1, "请填写联系人和11位联系电话");
		}
		int expressType = Call.asInt(row.get("express_type"), 0);
		JsonArray lines = new JsonArray();
		int count = 0;
		BigDecimal goods = BigDecimal.ZERO;
		BigDecimal fee = BigDecimal.ZERO;
		JsonArray asked = c.obj().has("ProModelLst") ? c.obj().getAsJsonArray("ProModelLst") : new JsonArray();
		for (JsonElement e : asked) {
			int num = Call.asInt(e.getAsJsonObject().get("buy_num"), 0);
			if (num <= 0) {
				continue;
			}
			JsonObject model = model(act, Call.asInt(e.getAsJsonObject().get("apid"), 0));
			String surplus = Call.asString(model.get("surplus_num"), "");
			if (!surplus.isEmpty() && num > Integer.parseInt(surplus)) {
				throw Call.fail(1, Call.asString(model.get("model"), "") + "库存不足");
			}
			String min = Call.asString(model.get("min_buy_num"), "");
			if (!min.isEmpty() && num < Integer.parseInt(min)) {
				throw Call.fail(1, Call.asString(model.get("model"), "") + "商品未达到起购数量");
			}
			BigDecimal price = new BigDecimal(Call.asString(model.get("group_price"), "0"));
			BigDecimal amount = price.multiply(BigDecimal.valueOf(num));
			JsonObject line = new JsonObject();
			line.addProperty("apid", Call.asInt(model.get("id"), 0));
			line.addProperty("model", Call.asString(model.get("model"), ""));
			line.addProperty("specifications", Call.asString(model.get("specifications"), ""));
			line.addProperty("pic_domain", Call.asString(model.get("pic_domain"), ""));
			line.addProperty("pic_url", Call.asString(model.get("pic_url"), ""));
			line.addProperty("buy_num", num);
			line.addProperty("sale_price", Call.money(price));
			line.addProperty("total_amount", Call.money(amount));
			lines.add(line);
			count += num;
			goods = goods.add(amount);
			if (expressType == 2 || expressType == 3) {
				fee = fee.add(new BigDecimal(Call.asString(model.get("express_money"), "0")).multiply(BigDecimal.valueOf(num)));
			}
		}
		if (count == 0) {
			throw Call.fail(1, "请输入要购买商品的数量");
		}
		String min = Call.asString(row.get("min_buy_num"), "");
		String max = Call.asString(row.get("max_buy_num"), "");
		if (!min.isEmpty() && count < Integer.parseInt(min)) {
			throw Call.fail(1, "未达到最小起购数量");
		}
		if (!max.isEmpty() && count > Integer.parseInt(max)) {
			throw Call.fail(1, "已超过最大起购数量");
		}
		// express_type 1 a flat fee, 2 and 3 per item; free from package_price on
		if (expressType == 1) {
			fee = new BigDecimal(Call.asString(row.get("express_money"), "0"));
		}
		String packagePrice = Call.asString(row.get("package_price"), "");
		if (!packagePrice.isEmpty() && goods.compareTo(new BigDecimal(packagePrice)) >= 0) {
			fee = BigDecimal.ZERO;
		}

		JsonObject order = new JsonObject();
		order.addProperty("act_id", Call.asInt(row.get("id"), 0));
		order.addProperty("uid", c.uid());
		order.addProperty("company_name", Call.asString(c.account.get("company_name"), ""));
		order.addProperty("contact_name", c.s("contact_name"));
		order.addProperty("contact_phone", c.s("contact_phone"));
		order.addProperty("contact_addr", c.s("contact_addr"));
		order.addProperty("delivery_type", Call.asInt(row.get("delivery_type"), 0));
		order.addProperty("sale_sum", String.valueOf(count));
		order.addProperty("total_amount", Call.money(goods));
		order.addProperty("express_money", Call.money(fee));
		order.addProperty("status", 1);
		order.addProperty("add_time", TIME.format(new Date()));
		order.add("ProModelLst", lines);
		s.add("actOrders", order);
		return confirm(order);
	}

	/** What the pay screen is given for an order: its pay source (type 2, a group-buy order) and amount with delivery. */
	private static JsonObject confirm(JsonObject order) {
		JsonObject source = new JsonObject();
		source.addProperty("request_id", UUID.randomUUID().toString().replace("-", ""));
		source.addProperty("orderId", Call.asInt(order.get("id"), 0));
		source.addProperty("orderType", 2);
		JsonObject confirm = new JsonObject();
		confirm.addProperty("pay_money", Call.money(Call.num(order.get("total_amount")).add(Call.num(order.get("express_money")))));
		confirm.add("paySource", source);
		return confirm;
	}

	private static JsonObject model(JsonObject act, int id) {
		for (JsonElement e : act.getAsJsonArray("ProModelLst")) {
			if (Call.asInt(e.getAsJsonObject().get("id"), 0) == id) {
				return e.getAsJsonObject();
			}
		}
		throw Call.fail(1, "商品型号不存在");
	}

	/**
	 * The order as GroupbuyOrderBean, with its activity's names, units and supplier. operation_time is the
	 * time left to pay while unpaid (ms until the activity ends), the receipt time once received, else the
	 * order time.
	 */
	static JsonObject order(StubServer s, JsonObject row) {
		JsonObject order = row.deepCopy();
		JsonObject act = s.byId("activities", Call.asInt(row.get("act_id"), 0));
		for (String key : new String[] { "activity_type", "activity_name", "product_name", "sup_name", "contact", "phone",
				"address", "remark", "min_buy_unit", "single_unit", "complete_unit" }) {
			order.add(key, act.get(key));
		}
		int status = Call.asInt(row.get("status"), 0);
		if (status == 1) {
			order.addProperty("operation_time", String.valueOf(Math.max(0, time(act, "end_time") - System.currentTimeMillis())));
		} else if (status == 5) {
			order.add("operation_time", row.get("receive_time"));
		} else {
			order.add("operation_time", row.get("add_time"));
		}
		return order;
	}

	private static long time(JsonObject row, String key) {
		try {
			return TIME.parse(Call.asString(row.get(key), "")).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(key + " of activity " + row.get("id"), e);
		}
	}

	/** The logged-in merchant's order of the request's join_id. */
	private static JsonObject own(Call c) {
		return c.mine("actOrders", c.i("join_id"), "订单不存在");
	}
}
