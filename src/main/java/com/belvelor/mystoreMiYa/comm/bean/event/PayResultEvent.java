/*
 * Mutable holder of one payment outcome: a pay type, an error code and an order-error flag, each
 * with a getter and a setter. Fields that are never set read as 0, 0 and false.
 */
package com.belvelor.mystoreMiYa.comm.bean.event;

/**
 * 支付结果EventBus
 */
public class PayResultEvent {
	private int payType;
	private int errCode;
	private boolean orderError;

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public boolean isOrderError() {
		return orderError;
	}

	public void setOrderError(boolean orderError) {
		this.orderError = orderError;
	}
}
