/*
 * Holds one entry of the user's evaluation list: the ids, the merchant's main business, the
 * evaluation count and the evaluated object's name. All of them are Strings with plain getters and
 * setters.
 */
package com.welsarix.youxue.domain;

/**
 * CommentInfo 我的评价: one entry of "commentinfo" in the "myevaluation" reply.
 */
public class CommentInfo {

	private String comment_id;	//评价ID
	/**
	 * Because this is text, deciding "above 0" needs a numeric parse; compared as strings, "10"
	 * sorts before "9".
	 */
	private String comment_merchant_id;	//商户ID, above "0" for a merchant comment
	private String merchant_manage;	//主营项目
	private String commentcount;	//评价数
	private String obj_name;	//评价对象名称

	public CommentInfo() {
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getComment_merchant_id() {
		return comment_merchant_id;
	}
	public void setComment_merchant_id(String comment_merchant_id) {
		this.comment_merchant_id = comment_merchant_id;
	}
	public String getMerchant_manage() {
		return merchant_manage;
	}
	public void setMerchant_manage(String merchant_manage) {
		this.merchant_manage = merchant_manage;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getObj_name() {
		return obj_name;
	}
	public void setObj_name(String obj_name) {
		this.obj_name = obj_name;
	}
}
