package com.welsarix.youxue.domain;

/**
 * Infoarticle 使用指南文章: one entry of "infoarticle" in the "infoarticlelist" reply.
 */
public class Infoarticle {

	private String infoarticle_id;	//文章ID
	private String infoarticle_title;	//标题

	public Infoarticle() {
	}
	public String getInfoarticle_id() {
		return infoarticle_id;
	}
	public void setInfoarticle_id(String infoarticle_id) {
		this.infoarticle_id = infoarticle_id;
	}
	public String getInfoarticle_title() {
		return infoarticle_title;
	}
	public void setInfoarticle_title(String infoarticle_title) {
		this.infoarticle_title = infoarticle_title;
	}
}
