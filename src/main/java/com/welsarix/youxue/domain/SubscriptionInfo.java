/*
 * Holds one subscription record as six strings with accessors. It is Serializable, so an instance
 * can be written out as a single object.
 */
package com.welsarix.youxue.domain;

import java.io.Serializable;

public class SubscriptionInfo implements Serializable{

  /**
   * Identifier of the subscription itself, separate from the member and product identifiers below;
   * nothing here checks that it is set.
   */
  private String subscription_id;
  /**
   * Type code held as text, and this class enforces no set of allowed values.
   */
  private String subscription_type;
  private String subscription_member_id;
  private String subscription_product_id;
  /**
   * Stored independently of subscription_product_id, so nothing ties the product to this type
   * identifier.
   */
  private String subscription_product_type_id;
  private String subscription_time;
  

  
public String getSubscription_id() {
	return subscription_id;
}
public void setSubscription_id(String subscription_id) {
	this.subscription_id = subscription_id;
}
public String getSubscription_type() {
	return subscription_type;
}
public void setSubscription_type(String subscription_type) {
	this.subscription_type = subscription_type;
}
public String getSubscription_member_id() {
	return subscription_member_id;
}
public void setSubscription_member_id(String subscription_member_id) {
	this.subscription_member_id = subscription_member_id;
}
public String getSubscription_product_id() {
	return subscription_product_id;
}
public void setSubscription_product_id(String subscription_product_id) {
	this.subscription_product_id = subscription_product_id;
}
public String getSubscription_product_type_id() {
	return subscription_product_type_id;
}
public void setSubscription_product_type_id(String subscription_product_type_id) {
	this.subscription_product_type_id = subscription_product_type_id;
}
public String getSubscription_time() {
	return subscription_time;
}

  
  
}
