/*
 * Carries one product comment as a mutable bean of fourteen String fields, each with a plain
 * getter and setter that perform no checks, plus a toString that prints them all. Besides the
 * reviewer and merchant ids, it holds both a product id and a travel id, and nothing in the class
 * requires exactly one of them to be set. The reviewer's user name and head portrait are held on
 * the comment itself next to the reviewer id, and no method keeps them in step with that id.
 */
package com.welsarix.youxue.domain;

/**
 * ProductComment 商品评论信息
 */
public class ProductComment {
  
	private String comment_id;	//评论ID
	private String comment_member_id;	//评论人ID
	private String comment_merchant_id; //商家
	/**
	 * The product id and the travel id below are independent, so a comment may carry either one,
	 * both or neither.
	 */
	private String comment_product_id;
	private String comment_travel_id;
	private String comment_advantages;	//优点
	private String comment_disadvantages;	//缺点
	/**
	 * The star rating is text with no range check, so null, empty or non-numeric values are stored
	 * as given and any numeric use needs parsing outside this class.
	 */
	private String comment_star;
	private String comment_time;
	/**
	 * The status and the deletion flag are two separate text fields, and nothing here ties one to
	 * the other.
	 */
	private String comment_status;
	private String comment_del;
	/**
	 * The subtype is stored as given; its allowed values are not defined in this class.
	 */
	private String comment_subtype;
	private String comment_username;	//评论人用户名
	private String comment_headportrait;	//评论人头像
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	
	public String getComment_member_id() {
		return comment_member_id;
	}
	public void setComment_member_id(String comment_member_id) {
		this.comment_member_id = comment_member_id;
	}
	public String getComment_merchant_id() {
		return comment_merchant_id;
	}
	public void setComment_merchant_id(String comment_merchant_id) {
		this.comment_merchant_id = comment_merchant_id;
	}
	public String getComment_product_id() {
		return comment_product_id;
	}
	public void setComment_product_id(String comment_product_id) {
		this.comment_product_id = comment_product_id;
	}
	public String getComment_travel_id() {
		return comment_travel_id;
	}
	public void setComment_travel_id(String comment_travel_id) {
		this.comment_travel_id = comment_travel_id;
	}
	public String getComment_advantages() {
		return comment_advantages;
	}
	public void setComment_advantages(String comment_advantages) {
		this.comment_advantages = comment_advantages;
	}
	public String getComment_disadvantages() {
		return comment_disadvantages;
	}
	public void setComment_disadvantages(String comment_disadvantages) {
		this.comment_disadvantages = comment_disadvantages;
	}
	public String getComment_star() {
		return comment_star;
	}
	public void setComment_star(String comment_star) {
		this.comment_star = comment_star;
	}
	public String getComment_time() {
		return comment_time;
	}
	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
	public String getComment_status() {
		return comment_status;
	}
	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}
	public String getComment_del() {
		return comment_del;
	}
	public void setComment_del(String comment_del) {
		this.comment_del = comment_del;
	}
	public String getComment_subtype() {
		return comment_subtype;
	}
	public void setComment_subtype(String comment_subtype) {
		this.comment_subtype = comment_subtype;
	}
	public String getComment_username() {
		return comment_username;
	}
	public void setComment_username(String comment_username) {
		this.comment_username = comment_username;
	}
	public String getComment_headportrait() {
		return comment_headportrait;
	}
	public void setComment_headportrait(String comment_headportrait) {
		this.comment_headportrait = comment_headportrait;
	}
	/**
	 * Concatenates every field in declaration order into one line; a null field prints as the word
	 * null, and a newly added field shows up only if it is also added here.
	 */
	@Override
	public String toString() {
		return "ProductComment [comment_id=" + comment_id
				+ ", comment_member_id=" + comment_member_id
				+ ", comment_merchant_id=" + comment_merchant_id
				+ ", comment_product_id=" + comment_product_id
				+ ", comment_travel_id=" + comment_travel_id
				+ ", comment_advantages=" + comment_advantages
				+ ", comment_disadvantages=" + comment_disadvantages
				+ ", comment_star=" + comment_star + ", comment_time="
				+ comment_time + ", comment_status=" + comment_status
				+ ", comment_del=" + comment_del + ", comment_subtype="
				+ comment_subtype + ", comment_username=" + comment_username
				+ ", comment_headportrait=" + comment_headportrait + "]";
	}
	
	
}
