/*
 * Holds one ticket record of sixteen strings, keyed by membercashgift_id and tied to a member
 * through membercashgift_member_id, with a getter and setter for each. Personal data such as name,
 * mobile and identity number sit beside ticket amount, status and times, all as unvalidated text.
 * The class is Serializable, so a filled instance can be written out as a whole. toString falls
 * back to Object and does not print any field values.
 */
package com.welsarix.youxue.domain;

import java.io.Serializable;

/**
 * 票务信息
 */
public class TicketInfo implements Serializable {

	/**
	 * Identifier of this record, distinct from membercashgift_member_id, and nothing here requires
	 * it to be set before use.
	 */
	private String membercashgift_id;
	private String membercashgift_member_id; //会员编号
	private String membercashgift_name; //会员姓名
	private String membercashgift_mobile; //手机号码
	private String membercashgift_identityid; //身份证编号
	private String membercashgift_boardingtime; //登机时间
	/**
	 * Amount kept as text, so any sum or comparison must parse it first; as strings, "9" orders
	 * after "10".
	 */
	private String membercashgift_ticketmoney; //机票金额
	/**
	 * ticket, ticketelectron and ticketprint are three separate strings, and setting one leaves
	 * the other two as they were.
	 */
	private String membercashgift_ticket;
	private String membercashgift_ticketelectron;
	private String membercashgift_ticketprint;
	/**
	 * Status held as free text; this class defines no allowed values and no transitions between
	 * them.
	 */
	private String membercashgift_status;
	/**
	 * createtime and wipeouttime are independent strings, and nothing orders them or checks that
	 * one comes before the other.
	 */
	private String membercashgift_createtime;
	private String membercashgift_wipeouttime;
	private String membercashgift_picture; //机票图片地址
	
	/**
	 * Type code stored beside membercashgift_cashgift with no link between the two.
	 */
	private String membercashgift_type;
	private String membercashgift_cashgift;
	
	/**
	 * Plain accessor for membercashgift_cashgift; it returns null until the setter below runs.
	 */
	public String getMembercashgift_cashgift() {
		return membercashgift_cashgift;
	}

	public void setMembercashgift_cashgift(String membercashgift_cashgift) {
		this.membercashgift_cashgift = membercashgift_cashgift;
	}

	public String getMembercashgift_id() {
		return membercashgift_id;
	}

	public void setMembercashgift_id(String membercashgift_id) {
		this.membercashgift_id = membercashgift_id;
	}

	public String getMembercashgift_member_id() {
		return membercashgift_member_id;
	}

	public void setMembercashgift_member_id(String membercashgift_member_id) {
		this.membercashgift_member_id = membercashgift_member_id;
	}

	public String getMembercashgift_name() {
		return membercashgift_name;
	}

	public void setMembercashgift_name(String membercashgift_name) {
		this.membercashgift_name = membercashgift_name;
	}

	public String getMembercashgift_mobile() {
		return membercashgift_mobile;
	}

	public void setMembercashgift_mobile(String membercashgift_mobile) {
		this.membercashgift_mobile = membercashgift_mobile;
	}

	public String getMembercashgift_identityid() {
		return membercashgift_identityid;
	}

	public void setMembercashgift_identityid(String membercashgift_identityid) {
		this.membercashgift_identityid = membercashgift_identityid;
	}

	public String getMembercashgift_boardingtime() {
		return membercashgift_boardingtime;
	}

	public void setMembercashgift_boardingtime(String membercashgift_boardingtime) {
		this.membercashgift_boardingtime = membercashgift_boardingtime;
	}

	public String getMembercashgift_ticketmoney() {
		return membercashgift_ticketmoney;
	}

	public void setMembercashgift_ticketmoney(String membercashgift_ticketmoney) {
		this.membercashgift_ticketmoney = membercashgift_ticketmoney;
	}

	public String getMembercashgift_ticket() {
		return membercashgift_ticket;
	}

	public void setMembercashgift_ticket(String membercashgift_ticket) {
		this.membercashgift_ticket = membercashgift_ticket;
	}

	public String getMembercashgift_ticketelectron() {
		return membercashgift_ticketelectron;
	}

	public void setMembercashgift_ticketelectron(
			String membercashgift_ticketelectron) {
		this.membercashgift_ticketelectron = membercashgift_ticketelectron;
	}

	public String getMembercashgift_ticketprint() {
		return membercashgift_ticketprint;
	}

	public void setMembercashgift_ticketprint(String membercashgift_ticketprint) {
		this.membercashgift_ticketprint = membercashgift_ticketprint;
	}

	public String getMembercashgift_status() {
		return membercashgift_status;
	}

	public void setMembercashgift_status(String membercashgift_status) {
		this.membercashgift_status = membercashgift_status;
	}

	public String getMembercashgift_createtime() {
		return membercashgift_createtime;
	}

	public void setMembercashgift_createtime(String membercashgift_createtime) {
		this.membercashgift_createtime = membercashgift_createtime;
	}

	public String getMembercashgift_wipeouttime() {
		return membercashgift_wipeouttime;
	}

	public void setMembercashgift_wipeouttime(String membercashgift_wipeouttime) {
		this.membercashgift_wipeouttime = membercashgift_wipeouttime;
	}

	public String getMembercashgift_picture() {
		return membercashgift_picture;
	}

	public void setMembercashgift_picture(String membercashgift_picture) {
		this.membercashgift_picture = membercashgift_picture;
	}

	public String getMembercashgift_type() {
		return membercashgift_type;
	}

	public void setMembercashgift_type(String membercashgift_type) {
		this.membercashgift_type = membercashgift_type;
	}
	@Override
	public String toString() {
		// Object's default string, the class name and identity hash, so logging an instance does
		// not print the personal fields above.
		return super.toString();
	}

}
