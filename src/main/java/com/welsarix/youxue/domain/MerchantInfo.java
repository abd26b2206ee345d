package com.welsarix.youxue.domain;

import java.io.Serializable;

/**
 * MerchantInfo 商户促销信息. Passed to PromotionActivity as an Intent extra.
 */
public class MerchantInfo implements Serializable {

	/**
	 * All fields are Strings, so the class serializes as is.
	 */
	private static final long serialVersionUID = 1L;

	private String merchant_name;	//商户名称
	private String merchantinfo_title;	//标题
	private String merchantinfo_content;	//内容, HTML with &lt; and &gt; escaped
	private String merchantinfo_time;	//时间

	public MerchantInfo() {
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getMerchantinfo_title() {
		return merchantinfo_title;
	}
	public void setMerchantinfo_title(String merchantinfo_title) {
		this.merchantinfo_title = merchantinfo_title;
	}
	public String getMerchantinfo_content() {
		return merchantinfo_content;
	}
	public void setMerchantinfo_content(String merchantinfo_content) {
		this.merchantinfo_content = merchantinfo_content;
	}
	public String getMerchantinfo_time() {
		return merchantinfo_time;
	}
	public void setMerchantinfo_time(String merchantinfo_time) {
		this.merchantinfo_time = merchantinfo_time;
	}
}
