/*
 * Holds device data as Strings. Only version, IMEI and mobileType have getters, so mobileNumber,
 * mobileOs and mobileSdk can be set but not read through this class.
 */
package com.welsarix.youxue.domain;

/**
 * UserInfo 设备信息, filled by FrameApp at start-up. All values are kept as text.
 */
public class UserInfo {
	private String version;	//版本号 (versionCode)
	private String IMEI;
	private String mobileNumber;
	private String mobileType;	//机型
	private String mobileOs;	//系统版本
	private String mobileSdk;

	/**
	 * Every field starts as null. If version is never set, AboutusActivity's string concatenation
	 * shows the text "null" after version_str.
	 */
	public UserInfo() {
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getMobileType() {
		return mobileType;
	}
	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}
	public void setMobileOs(String mobileOs) {
		this.mobileOs = mobileOs;
	}
	public void setMobileSdk(String mobileSdk) {
		this.mobileSdk = mobileSdk;
	}
}
