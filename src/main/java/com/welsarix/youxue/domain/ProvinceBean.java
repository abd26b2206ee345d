/*
 * Carries one area record as six private strings with paired accessors, and toString formats all
 * of them. Its field names match QuBean and Promotioninfo, but no shared type or conversion
 * connects these classes, so a value is moved between them field by field.
 */
package com.welsarix.youxue.domain;

public class ProvinceBean {
	private String area_id;
	private String area_name;
	private String area_upid;
	private String area_level;
	private String area_time;
	private String area_listorder;
	@Override
	public String toString() {
		// Lists every field in declaration order. A field that was never set prints as the word
		// null, for example area_name=null, so calling this on a fresh instance does not throw.
		return "ProvinceBean [area_id=" + area_id + ", area_name=" + area_name
				+ ", area_upid=" + area_upid + ", area_level=" + area_level
				+ ", area_time=" + area_time + ", area_listorder="
				+ area_listorder + "]";
	}
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getArea_upid() {
		return area_upid;
	}
	public void setArea_upid(String area_upid) {
		this.area_upid = area_upid;
	}
	public String getArea_level() {
		return area_level;
	}
	public void setArea_level(String area_level) {
		this.area_level = area_level;
	}
	public String getArea_time() {
		return area_time;
	}
	public void setArea_time(String area_time) {
		this.area_time = area_time;
	}
	public String getArea_listorder() {
		return area_listorder;
	}
	public void setArea_listorder(String area_listorder) {
		this.area_listorder = area_listorder;
	}
	
	
}
