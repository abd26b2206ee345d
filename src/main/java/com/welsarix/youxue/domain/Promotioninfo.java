/*
 * Holds one area record as six public strings, each of which can be read or written directly or
 * through its matching getter and setter.
 */
package com.welsarix.youxue.domain;

public class Promotioninfo {
/**
 * Public and unchecked, so a direct field write and setArea_level change the same value. A new
 * instance holds null until one of the two sets it.
 */
public String area_level;
public String area_time;
public String area_listorder;
public String area_id;
public String area_name;
public String area_upid;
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
