/*
 * Holds one collected item for a member. It combines the collection record's own fields with
 * merchant and product details for display, plus a selection flag. All data fields are Strings,
 * stored and returned unchanged by plain accessors, and stay null until set. isSelection starts
 * false and is toggled through setSelection. toString gives no field values.
 */
package com.welsarix.youxue.domain;

public class CollectionInfo {
	/**
	 * Fields of the collection record itself: which member collected which product, product type
	 * and merchant, with a status and time kept as raw strings.
	 */
	private String collection_id;
	private String collection_member_id;
	private String collection_product_id;
	private String collection_product_type_id;
	private String collection_merchant_id;
	private String collection_status;
	private String collection_time;
	
	
	/**
	 * Merchant and product details carried next to the record. Nothing here ties merchant_id to
	 * collection_merchant_id or product fields to collection_product_id; whoever fills the object
	 * must keep them consistent.
	 */
	private String merchant_id;
	private String merchant_name;
	private String merchant_phone;
	private String merchant_logo;
	private String merchant_address;
	private String product_name;
	private String product_exchange_price;
	private String product_exchange_card;
	private String product_thumpimage;

	/**
	 * Set to false explicitly, which matches the field default; setSelection changes it and
	 * isSelection() reads it.
	 */
	private boolean isSelection=false;

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_phone() {
		return merchant_phone;
	}

	public void setMerchant_phone(String merchant_phone) {
		this.merchant_phone = merchant_phone;
	}

	public String getMerchant_logo() {
		return merchant_logo;
	}

	public void setMerchant_logo(String merchant_logo) {
		this.merchant_logo = merchant_logo;
	}

	public String getMerchant_address() {
		return merchant_address;
	}

	public void setMerchant_address(String merchant_address) {
		this.merchant_address = merchant_address;
	}

	public boolean isSelection() {
		return isSelection;
	}

	public void setSelection(boolean isSelection) {
		this.isSelection = isSelection;
	}

	public String getCollection_id() {
		return collection_id;
	}

	public void setCollection_id(String collection_id) {
		this.collection_id = collection_id;
	}

	public String getCollection_member_id() {
		return collection_member_id;
	}

	public void setCollection_member_id(String collection_member_id) {
		this.collection_member_id = collection_member_id;
	}

	public String getCollection_product_id() {
		return collection_product_id;
	}

	public void setCollection_product_id(String collection_product_id) {
		this.collection_product_id = collection_product_id;
	}

	public String getCollection_product_type_id() {
		return collection_product_type_id;
	}

	public void setCollection_product_type_id(String collection_product_type_id) {
		this.collection_product_type_id = collection_product_type_id;
	}

	public String getCollection_merchant_id() {
		return collection_merchant_id;
	}

	public void setCollection_merchant_id(String collection_merchant_id) {
		this.collection_merchant_id = collection_merchant_id;
	}

	public String getCollection_status() {
		return collection_status;
	}

	public void setCollection_status(String collection_status) {
		this.collection_status = collection_status;
	}

	public String getCollection_time() {
		return collection_time;
	}

	public void setCollection_time(String collection_time) {
		this.collection_time = collection_time;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_exchange_price() {
		return product_exchange_price;
	}

	public void setProduct_exchange_price(String product_exchange_price) {
		this.product_exchange_price = product_exchange_price;
	}

	public String getProduct_exchange_card() {
		return product_exchange_card;
	}

	public void setProduct_exchange_card(String product_exchange_card) {
		this.product_exchange_card = product_exchange_card;
	}

	public String getProduct_thumpimage() {
		return product_thumpimage;
	}

	public void setProduct_thumpimage(String product_thumpimage) {
		this.product_thumpimage = product_thumpimage;
	}

	/**
	 * Delegates to Object.toString, so the result is the class name and an identity hash code,
	 * with no field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
