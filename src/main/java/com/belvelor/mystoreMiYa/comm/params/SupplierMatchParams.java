package com.belvelor.mystoreMiYa.comm.params;

/**
 * 供货商检索参数
 */

public class SupplierMatchParams  extends CommPageParams {
    /**
     *   关键词，查询功能
     */
    public String queryVal = "";
}
