/*
 * Holds one store's ids, name, type and contact person details as public fields.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_Store implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	public int id;
	public int uid;
	public int thsid;
	
	
	/**店铺名称 */
	public String store_name;
	/**店铺类型，默认1 */
	public String store_type="1";
	/**联系人名称 */
	public String contact_name;
	/**联系人电话 */
	public String contact_phone;
	/**地址 */
	public String contact_addr;
	
}
