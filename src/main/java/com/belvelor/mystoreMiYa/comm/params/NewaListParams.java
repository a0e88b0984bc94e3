/*
 * Paged list request parameters with an added user type, which defaults to 0.
 */
package com.belvelor.mystoreMiYa.comm.params;

public class NewaListParams  extends CommPageParams {
    /**
     *   用户类型
     */
    public int userType;
}
