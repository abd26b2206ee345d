/*
 * Holds one shopping-cart row as a mutable bean of twenty-one private fields, each read and
 * written only through its own public getter and setter, with no validation or conversion. Every
 * value is kept as a String except typeid, which is a String array, so quantities, prices and
 * postage arrive and leave as text and any parsing or arithmetic lies outside this class. Each
 * field starts as null and stays null until its setter runs, and no method checks that any
 * combination of fields is filled in.
 */
package com.welsarix.youxue.domain;

/**
 * ProductCart 购物车
 */
public class ProductCart {

	/**
	 * The selection state is text rather than a boolean, so the values that mean selected or not
	 * selected are not defined here; it is null until set.
	 */
	private String productcart_isselect;	//购物车选中状态
	private String productcart_id;	//购物车ID
	/**
	 * A member id and a cookie id are kept side by side; nothing here requires either one to be
	 * set or stops both from being set.
	 */
	private String productcart_member_id;
	private String productcart_cookie_id;
	/**
	 * The shipping flag is text, and no method keeps it consistent with
	 * productcart_shippingtypevalue.
	 */
	private String productcart_is_shipping;	//是否为包邮
	private String productcart_merchant_id;
	private String productcart_product_id;
	private String productcart_product_type_id;	//分类ID
	private String productcart_product_name;
	private String productcart_product_thumpimage;
	private String productcart_product_mediumimage;
	private String productcart_giving_cashgift;	//赠送现金奖券
	private String productcart_exchange_price;
	private String productcart_exchange_card;
	/**
	 * Easy to confuse with productcart_product_num below, since the two names and their accessors
	 * differ only in the ending "ber"; check which one a caller means before changing either.
	 */
	private String productcart_product_number;	//兑换产品所需数值
	private String productcart_product_num;	//购物车中商品的数量
	private String productcart_attrkey;
	private String productcart_attr;
	private String productcart_time;
	/**
	 * The setter stores the caller's array reference unchanged and the getter returns that same
	 * reference, so element changes made through either side are visible through this object.
	 */
	private String[] typeid; //父级ID
	private String productcart_shippingtypevalue; //邮费

	public String getProductcart_isselect() {
		return productcart_isselect;
	}

	public void setProductcart_isselect(String productcart_isselect) {
		this.productcart_isselect = productcart_isselect;
	}

	public String getProductcart_id() {
		return productcart_id;
	}

	public void setProductcart_id(String productcart_id) {
		this.productcart_id = productcart_id;
	}

	public String getProductcart_member_id() {
		return productcart_member_id;
	}

	public void setProductcart_member_id(String productcart_member_id) {
		this.productcart_member_id = productcart_member_id;
	}

	public String getProductcart_cookie_id() {
		return productcart_cookie_id;
	}

	public void setProductcart_cookie_id(String productcart_cookie_id) {
		this.productcart_cookie_id = productcart_cookie_id;
	}

	public String getProductcart_merchant_id() {
		return productcart_merchant_id;
	}

	public void setProductcart_merchant_id(String productcart_merchant_id) {
		this.productcart_merchant_id = productcart_merchant_id;
	}

	public String getProductcart_product_id() {
		return productcart_product_id;
	}

	public void setProductcart_product_id(String productcart_product_id) {
		this.productcart_product_id = productcart_product_id;
	}

	public String getProductcart_product_type_id() {
		return productcart_product_type_id;
	}

	public void setProductcart_product_type_id(String productcart_product_type_id) {
		this.productcart_product_type_id = productcart_product_type_id;
	}

	public String getProductcart_product_name() {
		return productcart_product_name;
	}

	public void setProductcart_product_name(String productcart_product_name) {
		this.productcart_product_name = productcart_product_name;
	}

	public String getProductcart_product_thumpimage() {
		return productcart_product_thumpimage;
	}

	public void setProductcart_product_thumpimage(
			String productcart_product_thumpimage) {
		this.productcart_product_thumpimage = productcart_product_thumpimage;
	}

	public String getProductcart_product_mediumimage() {
		return productcart_product_mediumimage;
	}

	public void setProductcart_product_mediumimage(
			String productcart_product_mediumimage) {
		this.productcart_product_mediumimage = productcart_product_mediumimage;
	}

	public String getProductcart_exchange_price() {
		return productcart_exchange_price;
	}

	public void setProductcart_exchange_price(String productcart_exchange_price) {
		this.productcart_exchange_price = productcart_exchange_price;
	}

	public String getProductcart_exchange_card() {
		return productcart_exchange_card;
	}

	public void setProductcart_exchange_card(String productcart_exchange_card) {
		this.productcart_exchange_card = productcart_exchange_card;
	}

	/**
	 * Postage comes back exactly as it was stored, with no default applied, so an unset value
	 * reads as null.
	 */
	public String getProductcart_shippingtypevalue() {
		return productcart_shippingtypevalue;
	}

	public void setProductcart_shippingtypevalue(
			String productcart_shippingtypevalue) {
		this.productcart_shippingtypevalue = productcart_shippingtypevalue;
	}

	public String getProductcart_attrkey() {
		return productcart_attrkey;
	}

	public void setProductcart_attrkey(String productcart_attrkey) {
		this.productcart_attrkey = productcart_attrkey;
	}

	public String getProductcart_attr() {
		return productcart_attr;
	}

	public void setProductcart_attr(String productcart_attr) {
		this.productcart_attr = productcart_attr;
	}

	public String getProductcart_product_number() {
		return productcart_product_number;
	}

	public void setProductcart_product_number(String productcart_product_number) {
		this.productcart_product_number = productcart_product_number;
	}

	public String getProductcart_is_shipping() {
		return productcart_is_shipping;
	}

	public void setProductcart_is_shipping(String productcart_is_shipping) {
		this.productcart_is_shipping = productcart_is_shipping;
	}

	public String getProductcart_time() {
		return productcart_time;
	}

	/**
	 * The time is stored as plain text, so no date format is enforced and any string, including an
	 * empty one, is accepted.
	 */
	public void setProductcart_time(String productcart_time) {
		this.productcart_time = productcart_time;
	}

	public String[] getTypeid() {
		return typeid;
	}

	/**
	 * No copy is taken here, so if the caller later reuses or changes the passed array, getTypeid
	 * reflects those changes.
	 */
	public void setTypeid(String[] typeid) {
		this.typeid = typeid;
	}

	public String getProductcart_product_num() {
		return productcart_product_num;
	}

	/**
	 * The quantity is stored unchanged, so zero, negative, null or non-numeric text is accepted
	 * and only fails later where something parses it.
	 */
	public void setProductcart_product_num(String productcart_product_num) {
		this.productcart_product_num = productcart_product_num;
	}

	public String getProductcart_giving_cashgift() {
		return productcart_giving_cashgift;
	}

	/**
	 * The cash gift value is text like every other amount in this class, so comparing or adding it
	 * needs a numeric conversion first.
	 */
	public void setProductcart_giving_cashgift(String productcart_giving_cashgift) {
		this.productcart_giving_cashgift = productcart_giving_cashgift;
	}

}
