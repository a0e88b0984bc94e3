package com.belvelor.mystoreMiYa.comm.params;

/**
 * 会员查询参数
 */

public class VipQueryParams extends CommPageParams {
    /**
     *   关键词
     */
    public String queryStr = "";
}
