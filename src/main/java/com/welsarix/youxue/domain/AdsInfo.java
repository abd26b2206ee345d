package com.welsarix.youxue.domain;

/**
 * AdsInfo 广告: one entry of the "ads" reply.
 */
public class AdsInfo {

	private String ads_url;	//点击打开的网址, may be empty
	private String ads_image;	//图片

	public AdsInfo() {
	}
	public String getAds_url() {
		return ads_url;
	}
	public void setAds_url(String ads_url) {
		this.ads_url = ads_url;
	}
	public String getAds_image() {
		return ads_image;
	}
	public void setAds_image(String ads_image) {
		this.ads_image = ads_image;
	}
}
