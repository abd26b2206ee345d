/*
 * Holds one money record as nine strings with matching getters and setters. Amounts, times and
 * type flags are all kept as text, so any arithmetic, date handling or comparison must parse them
 * outside this class.
 */
package com.welsarix.youxue.domain;

public class RechargeJilu {
	private String record_id;
	private String record_member_id;
	private String record_membertype_id;
	private String record_merchant_id;
	/**
	 * Stored and returned separately from record_merchant_id, and nothing here keeps the two equal
	 * or checks either one.
	 */
	private String memberrecord_merchant_id;
	private String record_createtime;
	/**
	 * Kept as a string, so comparing two amounts as strings orders them character by character;
	 * for example "9" sorts after "10".
	 */
	private String record_money;
	private String record_desc;
	/**
	 * Free-text type flag with no allowed range enforced here.
	 */
	private String record_istype;
	public String getRecord_id() {
		return record_id;
	}
	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}
	public String getRecord_member_id() {
		return record_member_id;
	}
	public void setRecord_member_id(String record_member_id) {
		this.record_member_id = record_member_id;
	}
	public String getRecord_membertype_id() {
		return record_membertype_id;
	}
	public void setRecord_membertype_id(String record_membertype_id) {
		this.record_membertype_id = record_membertype_id;
	}
	public String getRecord_merchant_id() {
		return record_merchant_id;
	}
	public void setRecord_merchant_id(String record_merchant_id) {
		this.record_merchant_id = record_merchant_id;
	}
	public String getMemberrecord_merchant_id() {
		return memberrecord_merchant_id;
	}
	public void setMemberrecord_merchant_id(String memberrecord_merchant_id) {
		this.memberrecord_merchant_id = memberrecord_merchant_id;
	}
	public String getRecord_createtime() {
		return record_createtime;
	}
	public void setRecord_createtime(String record_createtime) {
		this.record_createtime = record_createtime;
	}
	public String getRecord_money() {
		return record_money;
	}
	public void setRecord_money(String record_money) {
		this.record_money = record_money;
	}
	public String getRecord_desc() {
		return record_desc;
	}
	public void setRecord_desc(String record_desc) {
		this.record_desc = record_desc;
	}
	public String getRecord_istype() {
		return record_istype;
	}
	public void setRecord_istype(String record_istype) {
		this.record_istype = record_istype;
	}

}
