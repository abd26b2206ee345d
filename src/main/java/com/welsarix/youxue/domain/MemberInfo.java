/*
 * Holds a member's account and balance data as plain Strings, one field each, and validates
 * nothing. Balances and ids must therefore be parsed by whoever reads them. member_password is the
 * exception among the fields: it has a getter but no setter.
 */
package com.welsarix.youxue.domain;

/**
 * MemberInfo 会员信息: the "memberinfo" object of the login and register replies, or the whole
 * "getmemberinfo" reply. All values are kept as text.
 */
public class MemberInfo {

	private String member_id;	//会员ID
	private String member_username;	//用户名
	private String member_realname;	//真实姓名
	private String member_email;	//邮箱
	private String member_mobile;	//手机
	/**
	 * Gender is a text code, not a number or enum, so comparisons must use equals.
	 */
	private String member_gender;	//性别 "0"/"1"/"2"
	private String member_area_id;	//所在省份ID
	private String member_headportrait;	//头像
	private String member_role;
	/**
	 * The balances are text: "12.5" and "12.50" differ as strings, so compare or add them only
	 * after a numeric parse. A field never set returns null, and parsing null throws.
	 */
	private String member_surpluscash;	//现金余额
	private String member_surpluscard;	//礼券余额
	private String member_surplusticket;
	private String member_surpluscashgift;	//礼金余额 (机票)
	private String member_chargecash;	//充值现金总额
	private String member_chargecard;	//充值礼券总额
	/**
	 * No setter and no code in this class assigns it, so only reflection can give this private
	 * field a value; otherwise getMember_password returns null.
	 */
	private String member_password;	//密码 (只在一键注册的回复里)

	/**
	 * Creates an object with every field null until set.
	 */
	public MemberInfo() {
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getMember_username() {
		return member_username;
	}
	public void setMember_username(String member_username) {
		this.member_username = member_username;
	}
	public String getMember_realname() {
		return member_realname;
	}
	public void setMember_realname(String member_realname) {
		this.member_realname = member_realname;
	}
	public String getMember_email() {
		return member_email;
	}
	public void setMember_email(String member_email) {
		this.member_email = member_email;
	}
	public String getMember_mobile() {
		return member_mobile;
	}
	public void setMember_mobile(String member_mobile) {
		this.member_mobile = member_mobile;
	}
	public String getMember_gender() {
		return member_gender;
	}
	public void setMember_gender(String member_gender) {
		this.member_gender = member_gender;
	}
	public String getMember_area_id() {
		return member_area_id;
	}
	public void setMember_area_id(String member_area_id) {
		this.member_area_id = member_area_id;
	}
	public String getMember_headportrait() {
		return member_headportrait;
	}
	public void setMember_headportrait(String member_headportrait) {
		this.member_headportrait = member_headportrait;
	}
	public String getMember_role() {
		return member_role;
	}
	public void setMember_role(String member_role) {
		this.member_role = member_role;
	}
	public String getMember_surpluscash() {
		return member_surpluscash;
	}
	public void setMember_surpluscash(String member_surpluscash) {
		this.member_surpluscash = member_surpluscash;
	}
	public String getMember_surpluscard() {
		return member_surpluscard;
	}
	public void setMember_surpluscard(String member_surpluscard) {
		this.member_surpluscard = member_surpluscard;
	}
	public String getMember_surplusticket() {
		return member_surplusticket;
	}
	public void setMember_surplusticket(String member_surplusticket) {
		this.member_surplusticket = member_surplusticket;
	}
	public String getMember_surpluscashgift() {
		return member_surpluscashgift;
	}
	public void setMember_surpluscashgift(String member_surpluscashgift) {
		this.member_surpluscashgift = member_surpluscashgift;
	}
	public String getMember_chargecash() {
		return member_chargecash;
	}
	public void setMember_chargecash(String member_chargecash) {
		this.member_chargecash = member_chargecash;
	}
	public String getMember_chargecard() {
		return member_chargecard;
	}
	public void setMember_chargecard(String member_chargecard) {
		this.member_chargecard = member_chargecard;
	}
	public String getMember_password() {
		return member_password;
	}
}
