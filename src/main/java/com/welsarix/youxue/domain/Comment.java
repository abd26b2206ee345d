/*
 * Holds one evaluation's details: the merchant's name and address, the pros and cons text, the
 * star rating, and the product's image, name and exchange costs in points and cash. Every field is
 * a String with a plain getter and setter, so nothing is parsed or checked here. A field that is
 * never set stays null.
 */
package com.welsarix.youxue.domain;

/**
 * Comment 评价详情: the "commentinfo" object of the "showevaluation" reply.
 */
public class Comment {

	private String merchant_name;	//商户名称
	private String merchant_address;	//商户地址
	private String comment_advantages;	//优点
	private String comment_disadvantages;	//缺点
	/**
	 * Held as text, so a reader must parse it to get a number. Nothing here limits it to "0".."5"
	 * or rejects an empty value.
	 */
	private String comment_star;	//星级 "0".."5"
	private String product_thumpimage;	//商品图片
	private String product_name;	//商品名称
	/**
	 * Both costs are kept exactly as received, with no rounding or unit conversion.
	 */
	private String product_exchange_card;	//兑换所需点数
	private String product_exchange_price;	//兑换所需现金

	/**
	 * Creates an object with every field null, so it can be filled field by field through the
	 * setters.
	 */
	public Comment() {
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getMerchant_address() {
		return merchant_address;
	}
	public void setMerchant_address(String merchant_address) {
		this.merchant_address = merchant_address;
	}
	public String getComment_advantages() {
		return comment_advantages;
	}
	public void setComment_advantages(String comment_advantages) {
		this.comment_advantages = comment_advantages;
	}
	public String getComment_disadvantages() {
		return comment_disadvantages;
	}
	public void setComment_disadvantages(String comment_disadvantages) {
		this.comment_disadvantages = comment_disadvantages;
	}
	public String getComment_star() {
		return comment_star;
	}
	public void setComment_star(String comment_star) {
		this.comment_star = comment_star;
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
	public String getProduct_exchange_card() {
		return product_exchange_card;
	}
	public void setProduct_exchange_card(String product_exchange_card) {
		this.product_exchange_card = product_exchange_card;
	}
	public String getProduct_exchange_price() {
		return product_exchange_price;
	}
	public void setProduct_exchange_price(String product_exchange_price) {
		this.product_exchange_price = product_exchange_price;
	}
}
