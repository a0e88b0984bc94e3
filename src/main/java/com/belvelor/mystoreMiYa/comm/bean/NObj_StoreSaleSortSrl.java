/*
 * Holds one store's order count, real money and profit money, with all figures kept as text.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

    public class NObj_StoreSaleSortSrl implements Serializable {
		private static final long serialVersionUID = 1L;
		public int sid;
		public String store_name;
		public String order_num;
		public String real_money;
		public String profit_money;
    }
