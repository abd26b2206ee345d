/*
 * Holds one product-type record as string fields, plus a checked flag and an optional list of
 * SubCategore children, so that a type and its children form a tree. Values go in and out only
 * through the paired getters and setters, and no field is parsed or validated here. hasSub reads
 * the child list to tell callers whether there is anything to walk into. Because the class
 * implements Serializable, an instance can be written out as a single object.
 */
package com.welsarix.youxue.domain;

import java.io.Serializable;
import java.util.List;

public class Producttype implements Serializable{

	/**
	 * Starts false for every new instance, and only setChecked changes it, so it works as a
	 * per-object selection mark rather than as stored record data.
	 */
	private boolean isChecked=false;
	private String producttype_id;
	
	private String producttype_name;
	/**
	 * Plain string: nothing in this class links it to another instance's producttype_id or to the
	 * entries in subCategores.
	 */
	private String producttype_upid;
	private String producttype_level;
	private String producttype_time;
	private String producttype_listorder;
	private String producttype_activity_starttime;
	private String producttype_activity_endtime;
	private String producttype_resttime;
	private String producttype_oldid;
	
	/**
	 * Null until setSubCategores is called. The setter keeps the caller's list reference, so later
	 * changes to that list show through getSubCategores.
	 */
	private List<SubCategore> subCategores;
	
	
	public List<SubCategore> getSubCategores() {
		return subCategores;
	}
	public void setSubCategores(List<SubCategore> subCategores) {
		this.subCategores = subCategores;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getProducttype_id() {
		return producttype_id;
	}
	public void setProducttype_id(String producttype_id) {
		this.producttype_id = producttype_id;
	}
	public String getProducttype_name() {
		return producttype_name;
	}
	public void setProducttype_name(String producttype_name) {
		this.producttype_name = producttype_name;
	}
	public String getProducttype_upid() {
		return producttype_upid;
	}
	public void setProducttype_upid(String producttype_upid) {
		this.producttype_upid = producttype_upid;
	}
	public String getProducttype_level() {
		return producttype_level;
	}
	public void setProducttype_level(String producttype_level) {
		this.producttype_level = producttype_level;
	}
	public String getProducttype_time() {
		return producttype_time;
	}
	public void setProducttype_time(String producttype_time) {
		this.producttype_time = producttype_time;
	}
	public String getProducttype_listorder() {
		return producttype_listorder;
	}
	public void setProducttype_listorder(String producttype_listorder) {
		this.producttype_listorder = producttype_listorder;
	}
	public String getProducttype_activity_starttime() {
		return producttype_activity_starttime;
	}
	public void setProducttype_activity_starttime(String producttype_activity_starttime) {
		this.producttype_activity_starttime = producttype_activity_starttime;
	}
	public String getProducttype_activity_endtime() {
		return producttype_activity_endtime;
	}
	public void setProducttype_activity_endtime(String producttype_activity_endtime) {
		this.producttype_activity_endtime = producttype_activity_endtime;
	}
	public String getProducttype_resttime() {
		return producttype_resttime;
	}
	public void setProducttype_resttime(String producttype_resttime) {
		this.producttype_resttime = producttype_resttime;
	}
	public String getProducttype_oldid() {
		return producttype_oldid;
	}
	public void setProducttype_oldid(String producttype_oldid) {
		this.producttype_oldid = producttype_oldid;
	}

	@Override
	public String toString() {
		// Delegates to Object, so the result is the class name and identity hash code, not the
		// field values.
		return super.toString();
	}
	/**
	 * 是否有子类型
	 * @return Boolean
	 */
	public boolean hasSub(){
		// A null list and an empty list both give false, so callers need no null check of their
		// own. For example, a list holding one SubCategore gives true. The list's elements are not
		// inspected.
		return subCategores==null||subCategores.isEmpty()?false:true;
	}

}
