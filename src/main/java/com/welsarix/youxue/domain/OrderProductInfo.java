/*
 * Describes one product line inside an order: the order it belongs to (by serial number), the
 * member, merchant, product and product type, and the name, exchange card and price, quantity,
 * image and gift value. All thirteen fields are Strings with direct getters and setters, so
 * quantities and prices enter and leave as text and nothing is computed or checked. There is no
 * toString, equals or hashCode override, so two instances holding the same values are not equal
 * under equals.
 */
package com.welsarix.youxue.domain;

public class OrderProductInfo {

	private String productorderproduct_id;
	/**
	 * Ties this line to an order by serial number rather than by id; nothing here checks that such
	 * an order exists.
	 */
	private String productorderproduct_productorder_sn;
	private String productorderproduct_member_id;
	private String productorderproduct_merchant_id;
	private String productorderproduct_product_id;
	private String productorderproduct_product_type_id;
	private String productorderproduct_product_name;
	private String productorderproduct_exchange_card;
	private String productorderproduct_exchange_price;
	/**
	 * Quantity is stored as text and no computed total is offered, so a total such as price times
	 * quantity must first parse both Strings.
	 */
	private String productorderproduct_product_number;
	/**
	 * This field and thumpimage are set independently, and neither getter falls back to the other
	 * when its own field is null.
	 */
	private String productorderproduct_product_thumpimage;
	private String productorderproduct_givecashgift;
	private String thumpimage;
	
	public String getProductorderproduct_givecashgift() {
		return productorderproduct_givecashgift;
	}
	public void setProductorderproduct_givecashgift(
			String productorderproduct_givecashgift) {
		this.productorderproduct_givecashgift = productorderproduct_givecashgift;
	}
	public String getThumpimage() {
		return thumpimage;
	}
	public void setThumpimage(String thumpimage) {
		this.thumpimage = thumpimage;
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
	public String getProductorderproduct_member_id() {
		return productorderproduct_member_id;
	}
	public void setProductorderproduct_member_id(
			String productorderproduct_member_id) {
		this.productorderproduct_member_id = productorderproduct_member_id;
	}
	public String getProductorderproduct_merchant_id() {
		return productorderproduct_merchant_id;
	}
	public void setProductorderproduct_merchant_id(
			String productorderproduct_merchant_id) {
		this.productorderproduct_merchant_id = productorderproduct_merchant_id;
	}
	public String getProductorderproduct_product_id() {
		return productorderproduct_product_id;
	}
	public void setProductorderproduct_product_id(
			String productorderproduct_product_id) {
		this.productorderproduct_product_id = productorderproduct_product_id;
	}
	public String getProductorderproduct_product_type_id() {
		return productorderproduct_product_type_id;
	}
	public void setProductorderproduct_product_type_id(
			String productorderproduct_product_type_id) {
		this.productorderproduct_product_type_id = productorderproduct_product_type_id;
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
	public String getProductorderproduct_product_number() {
		return productorderproduct_product_number;
	}
	public void setProductorderproduct_product_number(
			String productorderproduct_product_number) {
		this.productorderproduct_product_number = productorderproduct_product_number;
	}
	public String getProductorderproduct_product_thumpimage() {
		return productorderproduct_product_thumpimage;
	}
	public void setProductorderproduct_product_thumpimage(
			String productorderproduct_product_thumpimage) {
		this.productorderproduct_product_thumpimage = productorderproduct_product_thumpimage;
	}
	
	
}
