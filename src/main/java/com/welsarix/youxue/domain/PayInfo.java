/*
 * Wraps a single exchange price String; toString reports it, printing null when no price has been
 * set.
 */
package com.welsarix.youxue.domain;

public class PayInfo {
	private String productpay_exchange_price;

	public String getProductpay_exchange_price() {
		return productpay_exchange_price;
	}

	public void setProductpay_exchange_price(String productpay_exchange_price) {
		this.productpay_exchange_price = productpay_exchange_price;
	}

	@Override
	public String toString() {
		return "PayInfo [productpay_exchange_price=" + productpay_exchange_price
				+ "]";
	}
	
	
}
