/*
 * Holds one order's header data: the member and merchant it belongs to, add time, amount, shipping
 * and payment fields, weight, address name, and the product list as a single String. It also
 * carries the image, exchange card and price of one product. Every value is a String except the
 * isSelect flag, which starts false; getters return what the setters stored, and nothing is
 * validated or derived. The class does not override toString, so printing an instance shows only
 * Object's default class name and hash code.
 */
package com.welsarix.youxue.domain;

public class OrderInfo {
	/**
	 * Weight is text; this class enforces no unit or number format.
	 */
	private String orderweight;
	private String productorder_id;
	private String productorder_sn;
	/**
	 * Member and merchant ids are independent Strings; the class does not check that either refers
	 * to an existing record.
	 */
	private String productorder_member_id;
	private String productorder_merchant_id;
	private String productorder_add_time;
	private String productorder_amount;
	/**
	 * Shipping id and shipping status are set separately, so a caller changing one must keep the
	 * other consistent itself.
	 */
	private String productorder_shipping_id;
	private String productorder_shipping_status;
	private String productorder_pay_status;
	private String productorder_addressname;
	private String productlist;
	private String productorderproduct_product_thumpimage;
	private boolean isSelect = false;
	private String productorderproduct_exchange_card;
	private String productorderproduct_exchange_price;
	public String getOrderweight() {
		return orderweight;
	}
	public void setOrderweight(String orderweight) {
		this.orderweight = orderweight;
	}
	public String getProductorderproduct_exchange_card() {
		return productorderproduct_exchange_card;
	}
	public void setProductorderproduct_exchange_card(
			String productorderproduct_exchange_card) {
		this.productorderproduct_exchange_card = productorderproduct_exchange_card;
	}
	public String getProductorderproduct_exchange_price() {
		return productorderproduct_exchange_price;
	}
	public void setProductorderproduct_exchange_price(
			String productorderproduct_exchange_price) {
		this.productorderproduct_exchange_price = productorderproduct_exchange_price;
	}
	/**
	 * Together with setSelect this forms a JavaBeans boolean property named select; the flag is
	 * not derived from any order field.
	 */
	public boolean isSelect() {
		return isSelect;
	}
	public String getProductorder_addressname() {
		return productorder_addressname;
	}
	public void setProductorder_addressname(String productorder_addressname) {
		this.productorder_addressname = productorder_addressname;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getProductorder_id() {
		return productorder_id;
	}
	public void setProductorder_id(String productorder_id) {
		this.productorder_id = productorder_id;
	}
	public String getProductorder_sn() {
		return productorder_sn;
	}
	public void setProductorder_sn(String productorder_sn) {
		this.productorder_sn = productorder_sn;
	}
	public String getProductorder_member_id() {
		return productorder_member_id;
	}
	public void setProductorder_member_id(String productorder_member_id) {
		this.productorder_member_id = productorder_member_id;
	}
	public String getProductorder_merchant_id() {
		return productorder_merchant_id;
	}
	public void setProductorder_merchant_id(String productorder_merchant_id) {
		this.productorder_merchant_id = productorder_merchant_id;
	}
	public String getProductorder_add_time() {
		return productorder_add_time;
	}
	public void setProductorder_add_time(String productorder_add_time) {
		this.productorder_add_time = productorder_add_time;
	}
	public String getProductorder_amount() {
		return productorder_amount;
	}
	public void setProductorder_amount(String productorder_amount) {
		this.productorder_amount = productorder_amount;
	}
	public String getProductorder_shipping_id() {
		return productorder_shipping_id;
	}
	public void setProductorder_shipping_id(String productorder_shipping_id) {
		this.productorder_shipping_id = productorder_shipping_id;
	}
	public String getProductorder_shipping_status() {
		return productorder_shipping_status;
	}
	public void setProductorder_shipping_status(String productorder_shipping_status) {
		this.productorder_shipping_status = productorder_shipping_status;
	}
	public String getProductorder_pay_status() {
		return productorder_pay_status;
	}
	public void setProductorder_pay_status(String productorder_pay_status) {
		this.productorder_pay_status = productorder_pay_status;
	}
	public String getProductlist() {
		return productlist;
	}
	public void setProductlist(String productlist) {
		this.productlist = productlist;
	}
	public String getProductorderproduct_product_thumpimage() {
		return productorderproduct_product_thumpimage;
	}
	public void setProductorderproduct_product_thumpimage(
			String productorderproduct_product_thumpimage) {
		this.productorderproduct_product_thumpimage = productorderproduct_product_thumpimage;
	}
}
