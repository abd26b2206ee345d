/*
 * Holds one area entry with public String fields: id, area_upid, name, level, time and list order.
 * Each can be read directly or through its getter and setter, and an isChecked flag starts false.
 */
package com.welsarix.youxue.domain;

public class AreaName {
	/**
	 * Fields are public, so code may bypass the accessors; the accessors add no checks, so both
	 * routes behave the same.
	 */
	public String area_id;
	public String area_upid;
	public String area_name;
	/**
	 * Defaults to false until setChecked is called, and isChecked() reads it back.
	 */
	public boolean isChecked;

	public String getArea_level() {
		return area_level;
	}

	public void setArea_level(String area_level) {
		this.area_level = area_level;
	}

	public String area_level;
	public String area_time;
	public String area_listorder;

	public String getArea_time() {
		return area_time;
	}

	public void setArea_time(String area_time) {
		this.area_time = area_time;
	}

	public String getArea_listorder() {
		return area_listorder;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setArea_listorder(String area_listorder) {
		this.area_listorder = area_listorder;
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
}
