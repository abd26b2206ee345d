/*
 * Holds the data for one ordered product (image, name, exchange price and card, order serial
 * number and order id) plus a selection flag that starts false. It implements Serializable, and
 * every field is a String or a boolean, so default Java serialization can write the whole object.
 * Getters return what the setters stored, with no checks.
 */
package com.welsarix.youxue.domain;

import java.io.Serializable;

public class Product implements Serializable{

	private String productorderproduct_product_thumpimage;
	private String productorderproduct_product_name;
	private String productorderproduct_exchange_price;
	private String productorderproduct_exchange_card;
	private String productorderproduct_productorder_sn;
	private String productorder_id;
	/**
	 * Not derived from any other field; only setSelect changes it, and as a JavaBeans boolean
	 * property it is named select.
	 */
	private boolean isSelect = false;
	
	
	
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getProductorderproduct_product_thumpimage() {
		return productorderproduct_product_thumpimage;
	}
	public void setProductorderproduct_product_thumpimage(
			String productorderproduct_product_thumpimage) {
		this.productorderproduct_product_thumpimage = productorderproduct_product_thumpimage;
	}
	public String getProductorderproduct_product_name() {
		return productorderproduct_product_name;
	}
	public void setProductorderproduct_product_name(
			String productorderproduct_product_name) {
		this.productorderproduct_product_name = productorderproduct_product_name;
	}
	public String getProductorderproduct_exchange_price() {
		return productorderproduct_exchange_price;
	}
	public void setProductorderproduct_exchange_price(
			String productorderproduct_exchange_price) {
		this.productorderproduct_exchange_price = productorderproduct_exchange_price;
	}
	public String getProductorderproduct_exchange_card() {
		return productorderproduct_exchange_card;
	}
	public void setProductorderproduct_exchange_card(
			String productorderproduct_exchange_card) {
		this.productorderproduct_exchange_card = productorderproduct_exchange_card;
	}
	public String getProductorderproduct_productorder_sn() {
		return productorderproduct_productorder_sn;
	}
	public void setProductorderproduct_productorder_sn(
			String productorderproduct_productorder_sn) {
		this.productorderproduct_productorder_sn = productorderproduct_productorder_sn;
	}
	public String getProductorder_id() {
		return productorder_id;
	}
	public void setProductorder_id(String productorder_id) {
		this.productorder_id = productorder_id;
	}
	/**
	 * Uses Object's default text, the class name and a hash code, so logged instances show no
	 * field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
	

	
}
