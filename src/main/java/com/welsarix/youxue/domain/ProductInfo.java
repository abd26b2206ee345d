/*
 * Holds a compact product summary as a Serializable bean of thirteen String fields, each with a
 * plain getter and setter and no validation. Alongside the product's own fields it carries
 * totalmoney and a field named productcart_product_type_id, so one object can hold values named
 * after both the product and the cart. Because every field is a String, the object serializes with
 * default Java serialization, and numeric values stay text until something outside this class
 * parses them.
 */
package com.welsarix.youxue.domain;

import java.io.Serializable;

/**
 * ProductInfo 产品信息
 */
public class ProductInfo implements Serializable{

	/**
	 * This value is fixed at 1L; changing it makes earlier serialized ProductInfo streams fail to
	 * deserialize, while adding more String fields under the same value stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String product_id;	//商品ID
	private String product_name;	//商品名称
	private String product_thumpimage;
	/**
	 * The exchange card value and the exchange price are separate text values, and nothing here
	 * combines them.
	 */
	private String product_exchange_card;	//兑换所需点数
	private String product_exchange_price;	//兑换所需现金奖券
	private String product_mediumimage; //图片
	private String product_intro;	//商品简介
	/**
	 * The start and end dates are strings with no format check, and no method compares them.
	 */
	private String product_activity_endtime;	//商品截止日期(剩余时间)
	private String product_activity_starttime;	//商品开始日期
	/**
	 * The total is text and is not computed from the price or postage here; it holds only what a
	 * setter last stored.
	 */
	private String totalmoney; //总价
	private String product_shippingtypevalue; //邮费
	/**
	 * Two differently named type id fields exist; they are independent, so setting one leaves the
	 * other unchanged.
	 */
	private String product_type_id; //分类
	private String productcart_product_type_id; //分类ID
	
	
	public String getProductcart_product_type_id() {
		return productcart_product_type_id;
	}
	public void setProductcart_product_type_id(String productcart_product_type_id) {
		this.productcart_product_type_id = productcart_product_type_id;
	}
	public String getTotalmoney() {
		return totalmoney;
	}
	public String getProduct_type_id() {
		return product_type_id;
	}
	public void setProduct_type_id(String product_type_id) {
		this.product_type_id = product_type_id;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	public String getProduct_shippingtypevalue() {
		return product_shippingtypevalue;
	}
	public void setProduct_shippingtypevalue(String product_shippingtypevalue) {
		this.product_shippingtypevalue = product_shippingtypevalue;
	}
	public String getProduct_mediumimage() {
		return product_mediumimage;
	}
	public void setProduct_mediumimage(String product_mediumimage) {
		this.product_mediumimage = product_mediumimage;
	}
	public String getProduct_intro() {
		return product_intro;
	}
	public void setProduct_intro(String product_intro) {
		this.product_intro = product_intro;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_thumpimage() {
		return product_thumpimage;
	}
	public void setProduct_thumpimage(String product_thumpimage) {
		this.product_thumpimage = product_thumpimage;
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
	public String getProduct_activity_endtime() {
		return product_activity_endtime;
	}
	public void setProduct_activity_endtime(String product_activity_endtime) {
		this.product_activity_endtime = product_activity_endtime;
	}
	public String getProduct_activity_starttime() {
		return product_activity_starttime;
	}
	public void setProduct_activity_starttime(String product_activity_starttime) {
		this.product_activity_starttime = product_activity_starttime;
	}
	/**
	 * Prints only five of the thirteen fields (id, name, thumbnail, exchange card and exchange
	 * price), so the dates, total, postage, type ids, intro and medium image never appear in its
	 * output.
	 */
	@Override
	public String toString() {
		return "ProductInfo [product_id=" + product_id + ", product_name="
				+ product_name + ", product_thumpimage=" + product_thumpimage
				+ ", product_exchange_card=" + product_exchange_card
				+ ", product_exchange_price=" + product_exchange_price + "]";
	}
	
	
}
