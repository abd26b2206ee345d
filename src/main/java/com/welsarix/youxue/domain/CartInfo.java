/*
 * Groups one merchant's part of a cart. It holds the merchant id, name and phone, the allwight and
 * shipping weight values, the member price and card, the exchange card and price, an int
 * studyproduct and the list of ProductCart items. Accessors store and return values without
 * conversion or checks, so the object only carries what a caller sets.
 */
package com.welsarix.youxue.domain;

import java.util.List;

public class CartInfo {
	private String merchant_id;
	private String merchant_username;
	private String merchant_phone;
	/**
	 * A double, unlike shipping_weight which is a String; nothing here converts between them or
	 * keeps them in step.
	 */
	private double allwight;
	private String memberprice;
	private String membercard;
	/**
	 * Primitive int, so it reads 0 until set, and a 0 cannot be told apart from never set.
	 */
	private int studyproduct;
	private String shipping_weight;
	private String exchange_card;
	private String exchange_price;
	/**
	 * Null until setProductCarts is called. The setter keeps the caller's list reference, and the
	 * getter returns that same list, so adding or removing items through either changes what this
	 * cart holds.
	 */
	private List<ProductCart> productCarts;

	/**
	 * Prints merchant, shipping and exchange fields and then the item list through List.toString,
	 * which calls each ProductCart's toString; a null list prints as null. Allwight, memberprice,
	 * membercard and studyproduct are left out of the output.
	 */
	@Override
	public String toString() {
		return "CartInfo [merchant_id=" + merchant_id + ", merchant_username=" + merchant_username + ", merchant_phone=" + merchant_phone + ", shipping_weight=" + shipping_weight + ", exchange_card=" + exchange_card + ", exchange_price=" + exchange_price
				+ ", productCarts=" + productCarts + "]";
	}

	public double getAllwight() {
		return allwight;
	}

	public void setAllwight(double allwight) {
		this.allwight = allwight;
	}

	public String getMemberprice() {
		return memberprice;
	}

	public void setMemberprice(String memberprice) {
		this.memberprice = memberprice;
	}

	public String getMembercard() {
		return membercard;
	}

	public void setMembercard(String membercard) {
		this.membercard = membercard;
	}

	public int getStudyproduct() {
		return studyproduct;
	}

	public void setStudyproduct(int studyproduct) {
		this.studyproduct = studyproduct;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_username() {
		return merchant_username;
	}

	public void setMerchant_username(String merchant_username) {
		this.merchant_username = merchant_username;
	}

	public String getMerchant_phone() {
		return merchant_phone;
	}

	public void setMerchant_phone(String merchant_phone) {
		this.merchant_phone = merchant_phone;
	}

	public String getShipping_weight() {
		return shipping_weight;
	}

	public void setShipping_weight(String shipping_weight) {
		this.shipping_weight = shipping_weight;
	}

	public String getExchange_card() {
		return exchange_card;
	}

	public void setExchange_card(String exchange_card) {
		this.exchange_card = exchange_card;
	}

	public String getExchange_price() {
		return exchange_price;
	}

	public void setExchange_price(String exchange_price) {
		this.exchange_price = exchange_price;
	}

	public List<ProductCart> getProductCarts() {
		return productCarts;
	}

	public void setProductCarts(List<ProductCart> productCarts) {
		this.productCarts = productCarts;
	}

}
