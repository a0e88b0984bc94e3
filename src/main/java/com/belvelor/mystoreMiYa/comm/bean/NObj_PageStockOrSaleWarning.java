package com.belvelor.mystoreMiYa.comm.bean;

/**
 * Stock or slow-sale warnings: one page of them and the totals over all.
 */
public class NObj_PageStockOrSaleWarning {
	private WarningInfoList alarmPage;
	private AlarmTotal alarmTotal;

	public WarningInfoList getAlarmPage() {
		return alarmPage;
	}

	public AlarmTotal getAlarmTotal() {
		return alarmTotal;
	}

	/**
	 * 预警汇总
	 */
	public static class AlarmTotal {
		private int product_item_num;
		private int zero_stock_num;
		private String sum_stock_money;

		public int getProduct_item_num() {
			return product_item_num;
		}

		public int getZero_stock_num() {
			return zero_stock_num;
		}

		public String getSum_stock_money() {
			return sum_stock_money;
		}
	}
}
