/*
 * Holds one member's shipping address as a plain bean of sixteen String fields. Each field has a
 * getter and setter that store and return the value unchanged, plus a toString that joins them
 * into one line. Nothing is checked, parsed or defaulted, so every field is null until set. The
 * use date, type and approve values stay raw strings for callers to interpret. The class is
 * Serializable, so instances can go through Java object serialization as long as every field stays
 * serializable.
 */
package com.welsarix.youxue.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a field changes it, and previously serialized instances then fail to
 * deserialize.
 */
public class AddressInfo implements Serializable {
	/**
	 * Kept as text rather than a number, so no numeric range or format is enforced and two ids
	 * compare only by string equality.
	 */
	private String productmemberaddress_id;
	private String productmemberaddress_name;
	private String productmemberaddress_consignee;
	private String productmemberaddress_email;
	private String productmemberaddress_country;
	private String productmemberaddress_province;
	private String productmemberaddress_city;
	private String productmemberaddress_district;
	private String productmemberaddress_address;
	private String productmemberaddress_zipcode;
	/**
	 * Landline and mobile numbers are separate fields, and neither is required by this class;
	 * either may stay null.
	 */
	private String productmemberaddress_tel;
	private String productmemberaddress_mobile;
	private String productmemberaddress_desc;
	/**
	 * Stored as whatever string the setter receives; no date parsing or format check happens here.
	 */
	private String productmemberaddress_usedate;
	private String productmemberaddress_type;
	/**
	 * A String rather than a boolean, so callers decide which text values mean approved; null is
	 * also possible.
	 */
	private String productmemberaddress_approve;

	public String getProductmemberaddress_approve() {
		return productmemberaddress_approve;
	}

	public void setProductmemberaddress_approve(String productmemberaddress_approve) {
		this.productmemberaddress_approve = productmemberaddress_approve;
	}

	public String getProductmemberaddress_province() {
		return productmemberaddress_province;
	}

	public void setProductmemberaddress_province(String productmemberaddress_province) {
		this.productmemberaddress_province = productmemberaddress_province;
	}

	public String getProductmemberaddress_id() {
		return productmemberaddress_id;
	}

	public void setProductmemberaddress_id(String productmemberaddress_id) {
		this.productmemberaddress_id = productmemberaddress_id;
	}

	public String getProductmemberaddress_name() {
		return productmemberaddress_name;
	}

	public void setProductmemberaddress_name(String productmemberaddress_name) {
		this.productmemberaddress_name = productmemberaddress_name;
	}

	public String getProductmemberaddress_consignee() {
		return productmemberaddress_consignee;
	}

	public void setProductmemberaddress_consignee(String productmemberaddress_consignee) {
		this.productmemberaddress_consignee = productmemberaddress_consignee;
	}

	public String getProductmemberaddress_email() {
		return productmemberaddress_email;
	}

	public void setProductmemberaddress_email(String productmemberaddress_email) {
		this.productmemberaddress_email = productmemberaddress_email;
	}

	public String getProductmemberaddress_country() {
		return productmemberaddress_country;
	}

	public void setProductmemberaddress_country(String productmemberaddress_country) {
		this.productmemberaddress_country = productmemberaddress_country;
	}

	public String getProductmemberaddress_city() {
		return productmemberaddress_city;
	}

	public void setProductmemberaddress_city(String productmemberaddress_city) {
		this.productmemberaddress_city = productmemberaddress_city;
	}

	public String getProductmemberaddress_district() {
		return productmemberaddress_district;
	}

	public void setProductmemberaddress_district(String productmemberaddress_district) {
		this.productmemberaddress_district = productmemberaddress_district;
	}

	public String getProductmemberaddress_address() {
		return productmemberaddress_address;
	}

	public void setProductmemberaddress_address(String productmemberaddress_address) {
		this.productmemberaddress_address = productmemberaddress_address;
	}

	public String getProductmemberaddress_zipcode() {
		return productmemberaddress_zipcode;
	}

	public void setProductmemberaddress_zipcode(String productmemberaddress_zipcode) {
		this.productmemberaddress_zipcode = productmemberaddress_zipcode;
	}

	public String getProductmemberaddress_tel() {
		return productmemberaddress_tel;
	}

	public void setProductmemberaddress_tel(String productmemberaddress_tel) {
		this.productmemberaddress_tel = productmemberaddress_tel;
	}

	public String getProductmemberaddress_mobile() {
		return productmemberaddress_mobile;
	}

	public void setProductmemberaddress_mobile(String productmemberaddress_mobile) {
		this.productmemberaddress_mobile = productmemberaddress_mobile;
	}

	public String getProductmemberaddress_desc() {
		return productmemberaddress_desc;
	}

	public void setProductmemberaddress_desc(String productmemberaddress_desc) {
		this.productmemberaddress_desc = productmemberaddress_desc;
	}

	public String getProductmemberaddress_usedate() {
		return productmemberaddress_usedate;
	}

	public void setProductmemberaddress_usedate(String productmemberaddress_usedate) {
		this.productmemberaddress_usedate = productmemberaddress_usedate;
	}

	public String getProductmemberaddress_type() {
		return productmemberaddress_type;
	}

	public void setProductmemberaddress_type(String productmemberaddress_type) {
		this.productmemberaddress_type = productmemberaddress_type;
	}

	/**
	 * Builds a bracketed name=value list in declaration order through string concatenation, so
	 * unset fields print as the word null. Province and approve are not included, so two addresses
	 * that differ only in those fields print the same text.
	 */
	@Override
	public String toString() {
		return "AddressInfo [productmemberaddress_id=" + productmemberaddress_id + ", productmemberaddress_name=" + productmemberaddress_name + ", productmemberaddress_consignee=" + productmemberaddress_consignee + ", productmemberaddress_email="
				+ productmemberaddress_email + ", productmemberaddress_country=" + productmemberaddress_country + ", productmemberaddress_city=" + productmemberaddress_city + ", productmemberaddress_district=" + productmemberaddress_district
				+ ", productmemberaddress_address=" + productmemberaddress_address + ", productmemberaddress_zipcode=" + productmemberaddress_zipcode + ", productmemberaddress_tel=" + productmemberaddress_tel + ", productmemberaddress_mobile="
				+ productmemberaddress_mobile + ", productmemberaddress_desc=" + productmemberaddress_desc + ", productmemberaddress_usedate=" + productmemberaddress_usedate + ", productmemberaddress_type=" + productmemberaddress_type + "]";
	}

}
