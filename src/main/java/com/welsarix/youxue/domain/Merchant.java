/*
 * Holds one exchangeable coupon entry: the product's image and name, an activity number, start and
 * end dates, two prices, a usage time and the merchant's phone. All of these are Strings with
 * getters and setters. Because it is Serializable and holds only Strings, it can travel as an
 * Intent extra and be read back with the same field values.
 */
package com.welsarix.youxue.domain;

import java.io.Serializable;

/**
 * Merchant 礼券/现金券: one entry of "changeinfo" in the "changenumber" reply. Passed between
 * screens as an Intent extra.
 */
public class Merchant implements Serializable {

	/**
	 * All fields are Strings, so the class serializes as is.
	 */
	private static final long serialVersionUID = 1L;

	private String product_thumpimage;	//商品图片
	private String product_name;	//商品名称
	private String activity_number;
	/**
	 * Dates are stored as received text. Checking whether an entry is current needs them parsed
	 * first.
	 */
	private String product_activity_starttime;	//开始日期
	private String product_activity_endtime;	//截止日期
	private String activity_exchange_card;	//原价
	/**
	 * Prices are text too, so compare them numerically only after parsing.
	 */
	private String activity_exchange_price;	//购买价格
	private String activity_usetime;	//使用时间
	private String merchant_phone;	//商家电话

	/**
	 * Creates an object with every field null. A serialized instance carries those nulls along.
	 */
	public Merchant() {
	}
	public String getProduct_thumpimage() {
		return product_thumpimage;
	}
	public void setProduct_thumpimage(String product_thumpimage) {
		this.product_thumpimage = product_thumpimage;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getActivity_number() {
		return activity_number;
	}
	public void setActivity_number(String activity_number) {
		this.activity_number = activity_number;
	}
	public String getProduct_activity_starttime() {
		return product_activity_starttime;
	}
	public void setProduct_activity_starttime(String product_activity_starttime) {
		this.product_activity_starttime = product_activity_starttime;
	}
	public String getProduct_activity_endtime() {
		return product_activity_endtime;
	}
	public void setProduct_activity_endtime(String product_activity_endtime) {
		this.product_activity_endtime = product_activity_endtime;
	}
	public String getActivity_exchange_card() {
		return activity_exchange_card;
	}
	public void setActivity_exchange_card(String activity_exchange_card) {
		this.activity_exchange_card = activity_exchange_card;
	}
	public String getActivity_exchange_price() {
		return activity_exchange_price;
	}
	public void setActivity_exchange_price(String activity_exchange_price) {
		this.activity_exchange_price = activity_exchange_price;
	}
	public String getActivity_usetime() {
		return activity_usetime;
	}
	public void setActivity_usetime(String activity_usetime) {
		this.activity_usetime = activity_usetime;
	}
	public String getMerchant_phone() {
		return merchant_phone;
	}
	public void setMerchant_phone(String merchant_phone) {
		this.merchant_phone = merchant_phone;
	}
}
