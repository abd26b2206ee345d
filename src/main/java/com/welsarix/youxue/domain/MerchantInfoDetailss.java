/*
 * Carries a merchant's display data (show image, intro, position and map text) and contact details
 * as String properties with plain getters and setters. Values are stored as given with no checks,
 * and unset fields stay null.
 */
package com.welsarix.youxue.domain;

public class MerchantInfoDetailss {

	private String merchant_id;
	private String merchant_showimg;
	private String merchant_intro;		
	private String merchant_position;
	private String merchant_map;
	private String  merchant_name ;			
			private String merchant_realname;
	private String merchant_mobile; 	
	private String merchant_email;		
	private String merchant_address;
		private String merchant_phone;	
		private String merchant_manage;

	public String getMerchant_manage() {
			return merchant_manage;
		}

		public void setMerchant_manage(String merchant_manage) {
			this.merchant_manage = merchant_manage;
		}

		public String getMerchant_phone() {
			return merchant_phone;
		}

		public void setMerchant_phone(String merchant_phone) {
			this.merchant_phone = merchant_phone;
		}

	/**
	 * Writes merchant_showimg, the same field that setMerchant_showing also writes, so whichever
	 * of the two runs last decides the stored value.
	 */
	public void setMerchant_showimg(String merchant_showimg) {
		this.merchant_showimg = merchant_showimg;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_showimg() {
		return merchant_showimg;
	}

	/**
	 * Stores its argument in merchant_showimg, so getMerchant_showimg returns it; the class has no
	 * separate field for this name.
	 */
	public void setMerchant_showing(String merchant_showing) {
		this.merchant_showimg = merchant_showing;
	}

	public String getMerchant_intro() {
		return merchant_intro;
	}

	public void setMerchant_intro(String merchant_intro) {
		this.merchant_intro = merchant_intro;
	}

	public String getMerchant_position() {
		return merchant_position;
	}

	public void setMerchant_position(String merchant_position) {
		this.merchant_position = merchant_position;
	}

	public String getMerchant_map() {
		return merchant_map;
	}

	public void setMerchant_map(String merchant_map) {
		this.merchant_map = merchant_map;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_realname() {
		return merchant_realname;
	}

	public void setMerchant_realname(String merchant_realname) {
		this.merchant_realname = merchant_realname;
	}

	public String getMerchant_mobile() {
		return merchant_mobile;
	}

	public void setMerchant_mobile(String merchant_mobile) {
		this.merchant_mobile = merchant_mobile;
	}

	public String getMerchant_email() {
		return merchant_email;
	}

	public void setMerchant_email(String merchant_email) {
		this.merchant_email = merchant_email;
	}

	public String getMerchant_address() {
		return merchant_address;
	}

	public void setMerchant_address(String merchant_address) {
		this.merchant_address = merchant_address;
	}

	/**
	 * Delegates to Object.toString, giving the class name and a hash code rather than any field
	 * values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
		
	

}
