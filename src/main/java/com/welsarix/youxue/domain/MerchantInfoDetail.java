/*
 * Holds one merchant's account, contact, region and profile data as plain String properties, each
 * read and written through its own getter and setter pair. No method checks, parses or converts a
 * value, so a field stays null until its setter runs and afterwards holds exactly the reference
 * passed in. Instances share no state and there is no required call order. The field names keep
 * their underscores, so JavaBeans-style tools see properties named like merchant_id rather than
 * camel case.
 */
package com.welsarix.youxue.domain;

public class MerchantInfoDetail {

	/**
	 * The identifier is a String, not a number, so two merchants must be compared with equals
	 * rather than ==.
	 */
	private String  merchant_id ;			
	private String merchant_agent_id;
			private String merchant_usename;
				private String merchant_password;
		private String merchant_chargecard;
	private String merchant_name; 	
	private String merchant_realname;		
	private String merchant_mobile ; 
	private String merchant_phone;
	private String merchant_email;
	private String merchant_qq;
	private String merchant_address;		
	/**
	 * Region id and region name are separate fields and nothing here links them, so a caller that
	 * changes one must also set the other to keep them in agreement.
	 */
	private String merchant_regionid;
	private String merchant_regionname;
	private String merchant_desc;		
	private String merchant_intro;
	private String merchant_logo;
	/**
	 * Business time and pay are plain text with no format check, so any parsing into times or
	 * amounts is left to the code that reads them.
	 */
	private String merchant_businesstime;
	private String merchant_pay;
	/**
	 * Set only through setMerchant_manage; like every other field it defaults to null when no
	 * setter has been called.
	 */
	private String merchant_manage;
		
	

	public String getMerchant_manage() {
		return merchant_manage;
	}

	public void setMerchant_manage(String merchant_manage) {
		this.merchant_manage = merchant_manage;
	}

	public String getMerchant_pay() {
		return merchant_pay;
	}

	public void setMerchant_pay(String merchant_pay) {
		this.merchant_pay = merchant_pay;
	}

	public String getMerchant_businesstime() {
		return merchant_businesstime;
	}

	public void setMerchant_businesstime(String merchant_businesstime) {
		this.merchant_businesstime = merchant_businesstime;
	}

	public String getMerchant_logo() {
		return merchant_logo;
	}

	public void setMerchant_logo(String merchant_logo) {
		this.merchant_logo = merchant_logo;
	}

	public String getMerchant_intro() {
		return merchant_intro;
	}

	public void setMerchant_intro(String merchant_intro) {
		this.merchant_intro = merchant_intro;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_agent_id() {
		return merchant_agent_id;
	}

	public void setMerchant_agent_id(String merchant_agent_id) {
		this.merchant_agent_id = merchant_agent_id;
	}

	public String getMerchant_usename() {
		return merchant_usename;
	}

	public void setMerchant_usename(String merchant_usename) {
		this.merchant_usename = merchant_usename;
	}

	public String getMerchant_password() {
		return merchant_password;
	}

	public void setMerchant_password(String merchant_password) {
		this.merchant_password = merchant_password;
	}

	public String getMerchant_chargecard() {
		return merchant_chargecard;
	}

	public void setMerchant_chargecard(String merchant_chargecard) {
		this.merchant_chargecard = merchant_chargecard;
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

	public String getMerchant_phone() {
		return merchant_phone;
	}

	public void setMerchant_phone(String merchant_phone) {
		this.merchant_phone = merchant_phone;
	}

	public String getMerchant_email() {
		return merchant_email;
	}

	public void setMerchant_email(String merchant_email) {
		this.merchant_email = merchant_email;
	}

	public String getMerchant_qq() {
		return merchant_qq;
	}

	public void setMerchant_qq(String merchant_qq) {
		this.merchant_qq = merchant_qq;
	}

	public String getMerchant_address() {
		return merchant_address;
	}

	public void setMerchant_address(String merchant_address) {
		this.merchant_address = merchant_address;
	}

	public String getMerchant_regionid() {
		return merchant_regionid;
	}

	public void setMerchant_regionid(String merchant_regionid) {
		this.merchant_regionid = merchant_regionid;
	}

	public String getMerchant_regionname() {
		return merchant_regionname;
	}

	public void setMerchant_regionname(String merchant_regionname) {
		this.merchant_regionname = merchant_regionname;
	}

	public String getMerchant_desc() {
		return merchant_desc;
	}

	public void setMerchant_desc(String merchant_desc) {
		this.merchant_desc = merchant_desc;
	}

	/**
	 * Delegates to Object.toString, so the result is the class name plus a hash code and shows
	 * none of the merchant fields.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
		
	

}
