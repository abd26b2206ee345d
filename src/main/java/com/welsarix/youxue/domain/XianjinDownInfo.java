/*
 * Carries four payment-order values (order number, total amount, description and a notify address)
 * as plain strings with accessors.
 */
package com.welsarix.youxue.domain;

/**
 * 支付订单数据
 */
public class XianjinDownInfo {
	private String ordersn;

	private String totalamount;

	private String pay_desc;

	private String NOTIFY_URL;

	public String getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(String totalamount) {
		this.totalamount = totalamount;
	}

	public String getOrdersn() {
		return ordersn;
	}

	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}

	public String getPay_desc() {
		return pay_desc;
	}

	public void setPay_desc(String pay_desc) {
		this.pay_desc = pay_desc;
	}

	public String getNOTIFY_URL() {
		return NOTIFY_URL;
	}

	public void setNOTIFY_URL(String nOTIFY_URL) {
		// The parameter name differs from the field only in the case of its first letter, so this
		// assignment reaches the field without a this. prefix.
		NOTIFY_URL = nOTIFY_URL;
	}

}
