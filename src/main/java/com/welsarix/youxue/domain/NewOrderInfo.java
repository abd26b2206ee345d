/*
 * Represents one order combined with one of its products: order-level id, serial number, time,
 * amount, shipping and pay status, address name and product list, plus the product's id, order
 * serial number, name, exchange card, price and image. Every data value is a String stored and
 * returned unchanged by its own getter and setter. The two boolean flags are set by callers only;
 * isSelect starts false explicitly and isVisible is false by Java's default for boolean fields.
 * toString prints every field, so a whole instance can be logged in one call.
 */
package com.welsarix.youxue.domain;

public class NewOrderInfo {
	private String productorder_id;
	private String productorder_sn;
	private String productorder_add_time;
	/**
	 * The amount is held as text with no numeric check, so any arithmetic is left to code that
	 * parses it.
	 */
	private String productorder_amount;
	private String productorder_shipping_status;
	private String productorder_addressname;
	/**
	 * The product list is a single String rather than a collection; this class neither splits nor
	 * interprets it.
	 */
	private String productlist;
	private String productorder_pay_status;
	private boolean isSelect = false;
	private String productorderproduct_id;
	/**
	 * This product-level serial number is stored apart from productorder_sn, and nothing here
	 * keeps the two equal.
	 */
	private String productorderproduct_productorder_sn;
	private String productorderproduct_product_name;
	private String productorderproduct_exchange_card;
	private String productorderproduct_exchange_price;
	private String productorderproduct_product_thumpimage;
	private boolean isVisible ;
	public String getProductorder_pay_status() {
		return productorder_pay_status;
	}
	public void setProductorder_pay_status(String productorder_pay_status) {
		this.productorder_pay_status = productorder_pay_status;
	}
	/**
	 * Concatenates every field in declaration order, including both flags; a null field prints as
	 * the word null, so the method does not throw on unset values.
	 */
	@Override
	public String toString() {
		return "NewOrderInfo [productorder_id=" + productorder_id
				+ ", productorder_sn=" + productorder_sn
				+ ", productorder_add_time=" + productorder_add_time
				+ ", productorder_amount=" + productorder_amount
				+ ", productorder_shipping_status="
				+ productorder_shipping_status + ", productorder_addressname="
				+ productorder_addressname + ", productlist=" + productlist
				+ ", productorder_pay_status=" + productorder_pay_status
				+ ", isSelect=" + isSelect + ", productorderproduct_id="
				+ productorderproduct_id
				+ ", productorderproduct_productorder_sn="
				+ productorderproduct_productorder_sn
				+ ", productorderproduct_product_name="
				+ productorderproduct_product_name
				+ ", productorderproduct_exchange_card="
				+ productorderproduct_exchange_card
				+ ", productorderproduct_exchange_price="
				+ productorderproduct_exchange_price
				+ ", productorderproduct_product_thumpimage="
				+ productorderproduct_product_thumpimage + ", isVisible="
				+ isVisible + "]";
	}
	public String getProductorder_shipping_status() {
		return productorder_shipping_status;
	}
	public void setProductorder_shipping_status(String productorder_shipping_status) {
		this.productorder_shipping_status = productorder_shipping_status;
	}
	/**
	 * setSelect and isSelect follow the JavaBeans boolean pattern, so bean tools see a property
	 * named select, not isSelect.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public String getProductlist() {
		return productlist;
	}
	public void setProductlist(String productlist) {
		this.productlist = productlist;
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
	public String getProductorder_addressname() {
		return productorder_addressname;
	}
	public void setProductorder_addressname(String productorder_addressname) {
		this.productorder_addressname = productorder_addressname;
	}
	public String getProductorderproduct_id() {
		return productorderproduct_id;
	}
	public void setProductorderproduct_id(String productorderproduct_id) {
		this.productorderproduct_id = productorderproduct_id;
	}
	public String getProductorderproduct_productorder_sn() {
		return productorderproduct_productorder_sn;
	}
	public void setProductorderproduct_productorder_sn(
			String productorderproduct_productorder_sn) {
		this.productorderproduct_productorder_sn = productorderproduct_productorder_sn;
	}
	public String getProductorderproduct_product_name() {
		return productorderproduct_product_name;
	}
	public void setProductorderproduct_product_name(
			String productorderproduct_product_name) {
		this.productorderproduct_product_name = productorderproduct_product_name;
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
	public String getProductorderproduct_product_thumpimage() {
		return productorderproduct_product_thumpimage;
	}
	public void setProductorderproduct_product_thumpimage(
			String productorderproduct_product_thumpimage) {
		this.productorderproduct_product_thumpimage = productorderproduct_product_thumpimage;
	}
	/**
	 * Follows the same boolean pattern as isSelect, so the bean property is named visible.
	 */
	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	
}
