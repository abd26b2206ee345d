/*
 * Bundles thirteen order-summary values as strings, with a getter and setter for each and a
 * toString that prints them all. No field is computed from another: totalmoney, allprice and the
 * freight fields are stored independently, so whoever fills the object decides how they relate.
 * Every field starts as null.
 */
package com.welsarix.youxue.domain;

public class ShowInfo {
 /**
  * Not derived from allprice or the freight fields, so setting one of them leaves this value
  * unchanged.
  */
 private String totalmoney;
 private String totalfreight;
 private String allwight;
 private String source;
 private String addressid;
 /**
  * paymentfreight, totalfreight and orderpaymentfreight are three separate strings with no link
  * between them in this class.
  */
 private String paymentfreight;
 private String giving_cashgift;
 private String orderpaymentfreight;
 private String allprice;
 /**
  * Held as text rather than a boolean, so any yes/no test has to compare the string itself.
  */
 private String isinventory;
 private String studyproduct;
 private String allcard;
 private String allnumber;
public String getTotalmoney() {
	return totalmoney;
}
public void setTotalmoney(String totalmoney) {
	this.totalmoney = totalmoney;
}
public String getTotalfreight() {
	return totalfreight;
}
public void setTotalfreight(String totalfreight) {
	this.totalfreight = totalfreight;
}
public String getAllwight() {
	return allwight;
}
public void setAllwight(String allwight) {
	this.allwight = allwight;
}
public String getSource() {
	return source;
}
public void setSource(String source) {
	this.source = source;
}
public String getAddressid() {
	return addressid;
}
public void setAddressid(String addressid) {
	this.addressid = addressid;
}
public String getPaymentfreight() {
	return paymentfreight;
}
public void setPaymentfreight(String paymentfreight) {
	this.paymentfreight = paymentfreight;
}
public String getGiving_cashgift() {
	return giving_cashgift;
}
public void setGiving_cashgift(String giving_cashgift) {
	this.giving_cashgift = giving_cashgift;
}
public String getOrderpaymentfreight() {
	return orderpaymentfreight;
}
public void setOrderpaymentfreight(String orderpaymentfreight) {
	this.orderpaymentfreight = orderpaymentfreight;
}
public String getAllprice() {
	return allprice;
}
public void setAllprice(String allprice) {
	this.allprice = allprice;
}
public String getIsinventory() {
	return isinventory;
}
public void setIsinventory(String isinventory) {
	this.isinventory = isinventory;
}
public String getStudyproduct() {
	return studyproduct;
}
public void setStudyproduct(String studyproduct) {
	this.studyproduct = studyproduct;
}
public String getAllcard() {
	return allcard;
}
public void setAllcard(String allcard) {
	this.allcard = allcard;
}
public String getAllnumber() {
	return allnumber;
}
public void setAllnumber(String allnumber) {
	this.allnumber = allnumber;
}
@Override
public String toString() {
	// Prints all thirteen fields in declaration order, and any field that was never set prints as
	// null.
	return "ShowInfo [totalmoney=" + totalmoney + ", totalfreight="
			+ totalfreight + ", allwight=" + allwight + ", source=" + source
			+ ", addressid=" + addressid + ", paymentfreight=" + paymentfreight
			+ ", giving_cashgift=" + giving_cashgift
			+ ", orderpaymentfreight=" + orderpaymentfreight + ", allprice="
			+ allprice + ", isinventory=" + isinventory + ", studyproduct="
			+ studyproduct + ", allcard=" + allcard + ", allnumber=" + allnumber
			+ "]";
}

}
