package com.welsarix.youxue.domain;

/**
 * ActionInfo 商户最新活动: one cell of the merchant's activity grid.
 */
public class ActionInfo {

	private String image;	//图片
	private String text;	//文字

	public ActionInfo() {
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
