/*
 * Carries an integer user type and a request id string as public fields and nothing else.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class QueryPayCheckCodeBean {
	public int user_type ;
	public String requestid ;

}
