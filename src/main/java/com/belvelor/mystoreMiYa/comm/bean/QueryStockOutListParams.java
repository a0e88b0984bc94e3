/*
 * Adds stock-out list filters (status, a from and to date kept as strings, account type, and user,
 * store and supplier ids) to the fields inherited from CommPageParams; every int filter reads 0
 * until set.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class QueryStockOutListParams  extends CommPageParams{
	public int status ;
	public String from_date ;
	public String to_date ;
	public int account_type ;
	public int uid ;
	public int sid;
	public int sup_id;
}
