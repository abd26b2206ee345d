/*
 * Holds the fixed strings the Alipay payment code reads: the partner and seller account
 * identifiers, the RSA private key, the Alipay RSA public key and the plugin APK file name, all as
 * public compile-time constants.
 */
package com.welsarix.youxue.alipay;

/**
 * 从alipay官网找到访问该地址的相关参数，填写到该文件中
 */
public class PartnerConfig {

    // 合作身份者ID，以2088开头由16位纯数字组成的字符串
    //卖家支付宝帐户
    public static final String PARTNER = "YOUR_PARTNER_ID";
	public static final String SELLER = "YOUR_SELLER_ID";
    
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCeTJCctrYDoRRPeyOLdm/O4BE2MIvo0ZR/tUZl " + "WRfvGjN8OtAeittopitng+bZHIsGq5CzQ9c0Ox/6emmIV/4EqQF2cmzxqfVCURQ373T71BOQEdmZ "
                                                    + "TJ/vDz3cP99SPCF2Ij+WL59jsmlPe0+WbQ+CwVCvk8T+ZVC5nQqYPZL9bQIDAQAB";

    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk"; // 无密版、密保版、快捷版控件名称
}
