/*
 * Holds the full detail of one product as a mutable bean of fifty private fields, each exposed
 * through a plain getter and setter with no validation. Every field is a String except
 * product_image, a String array, so prices, counts, stock, dates and months are all kept as text
 * and any parsing happens outside this class. Course fields such as product_class_time, travel
 * fields under product_tourisms_, postage, listing state and related travel and study ids all sit
 * on this one object, and no method checks which of these groups is filled for a given product.
 * Unlike ProductInfo, the class does not implement Serializable.
 */
package com.welsarix.youxue.domain;

import java.util.Arrays;

/**
 * ProductDetailInfo 产品详情信息
 */
public class ProductDetailInfo {

	private String product_id;
	private String product_name;
	/**
	 * The merchant id and merchant name are stored separately, and nothing here keeps the name
	 * matching the id.
	 */
	private String product_merchant_id;
	private String product_merchant_name;
	private String product_brandname;	//商家店铺
	/**
	 * The type id and type name are a pair that callers fill in together; setting one leaves the
	 * other unchanged.
	 */
	private String product_type_id;
	private String product_type_name;
	/**
	 * Course-related fields; they are plain text and may stay null when a product is of another
	 * kind.
	 */
	private String product_class_time;
	private String product_class_validitytime;	//兑换有效期
	/**
	 * The fields from here through product_tourisms_endmonth describe a trip; months, days and
	 * headcount are text, so no range is checked.
	 */
	private String product_tourisms_startplace;	//出发地
	private String product_tourisms_endplace;	//目的地
	private String product_tourisms_people;	//旅行人数
	private String product_tourisms_day;	//行程天数
	private String product_tourisms_startmonth;	//开始月份
	private String product_tourisms_endmonth;	//结束月份
	/**
	 * The price, exchange card and the counts below are all text, so a value like "0", an empty
	 * string or null is accepted and only fails where something converts it.
	 */
	private String product_price;
	private String product_exchange_card;
	private String product_num;
	/**
	 * The exchanged count and the stock field are independent, so nothing here stops the exchanged
	 * count from exceeding stock or keeps the two in step.
	 */
	private String product_exchange_num;	//已兑换份数
	private String product_storeusing;	//产品库存
	/**
	 * The intro, description, specification, included costs, service terms and itinerary are free
	 * text of any length; toString prints them in full, so its output can be very long.
	 */
	private String product_intro;
	private String product_desc;
	private String product_norms;	//产品规格
	private String product_listing;	//费用包含
	private String product_service;	//特别约定(特别服务)
	private String product_detailitinerary;	//详细行程
	private String product_video;
	/**
	 * Only array-typed field here; the getter and setter pass the same array reference through, so
	 * element changes on either side are seen by both.
	 */
	private String[] product_image;	//图片
	private String product_thumpimage;
	private String product_mediumimage;
	/**
	 * The status and the rejection reason are separate fields; setting a new status does not clear
	 * a previous reason.
	 */
	private String product_status;
	private String product_reason;	//不通过理由
	private String product_time;
	/**
	 * The time fields are strings with no enforced format, so the start, end and remaining-time
	 * values are not compared or checked against each other.
	 */
	private String product_starttime;	//开始时间
	private String product_activity_endtime;	//商品截止日期(剩余时间)
	private String product_areaid;	//所在地
	private String product_areaname;
	/**
	 * The shipping type and its postage value are stored independently; no method derives one from
	 * the other.
	 */
	private String product_shippingtype;
	private String product_shippingtypevalue;	//邮费
	private String product_listorder;
	private String product_istj;	//是否推荐
	private String product_special;
	private String product_specialid;
	private String product_resttime;
	
	/**
	 * These four fields use the prefix project_ instead of product_, and their accessors follow it
	 * (getProject_travel_id and so on), so searches for product_ will miss them.
	 */
	private String project_travel_id;	//商品关联的游记ID
	private String project_product_id;
	private String project_study_id;
	private String project_study_img;
	private String product_giveticket;	//赠送抵用券使用规则
	/**
	 * The collection count is text and is not updated by any method here; it holds only what was
	 * last set.
	 */
	private String collectionnum;
	
	
	/**
	 * Builds one line with each of the fifty fields in declaration order; product_image goes
	 * through Arrays.toString, so its elements are listed, and a null array prints as null. A
	 * newly added field is omitted unless it is also added here.
	 */
	@Override
	public String toString() {
		return "ProductDetailInfo [product_id=" + product_id
				+ ", product_name=" + product_name + ", product_merchant_id="
				+ product_merchant_id + ", product_merchant_name="
				+ product_merchant_name + ", product_brandname="
				+ product_brandname + ", product_type_id=" + product_type_id
				+ ", product_type_name=" + product_type_name
				+ ", product_class_time=" + product_class_time
				+ ", product_class_validitytime=" + product_class_validitytime
				+ ", product_tourisms_startplace=" + product_tourisms_startplace
				+ ", product_tourisms_endplace=" + product_tourisms_endplace
				+ ", product_tourisms_people=" + product_tourisms_people
				+ ", product_tourisms_day=" + product_tourisms_day
				+ ", product_tourisms_startmonth="
				+ product_tourisms_startmonth + ", product_tourisms_endmonth="
				+ product_tourisms_endmonth + ", product_price=" + product_price
				+ ", product_exchange_card=" + product_exchange_card
				+ ", product_num=" + product_num + ", product_exchange_num="
				+ product_exchange_num + ", product_storeusing="
				+ product_storeusing + ", product_intro=" + product_intro
				+ ", product_desc=" + product_desc + ", product_norms="
				+ product_norms + ", product_listing=" + product_listing
				+ ", product_service=" + product_service
				+ ", product_detailitinerary=" + product_detailitinerary
				+ ", product_video=" + product_video + ", product_image="
				+ Arrays.toString(product_image) + ", product_thumpimage="
				+ product_thumpimage + ", product_mediumimage="
				+ product_mediumimage + ", product_status=" + product_status
				+ ", product_reason=" + product_reason + ", product_time="
				+ product_time + ", product_starttime=" + product_starttime
				+ ", product_activity_endtime=" + product_activity_endtime
				+ ", product_areaid=" + product_areaid + ", product_areaname="
				+ product_areaname + ", product_shippingtype="
				+ product_shippingtype + ", product_shippingtypevalue="
				+ product_shippingtypevalue + ", product_listorder="
				+ product_listorder + ", product_istj=" + product_istj
				+ ", product_special=" + product_special
				+ ", product_specialid=" + product_specialid
				+ ", product_resttime=" + product_resttime
				+ ", project_travel_id=" + project_travel_id
				+ ", project_product_id=" + project_product_id
				+ ", project_study_id=" + project_study_id
				+ ", project_study_img=" + project_study_img
				+ ", product_giveticket=" + product_giveticket
				+ ", collectionnum=" + collectionnum + "]";
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_merchant_id() {
		return product_merchant_id;
	}
	public void setProduct_merchant_id(String product_merchant_id) {
		this.product_merchant_id = product_merchant_id;
	}
	public String getProduct_merchant_name() {
		return product_merchant_name;
	}
	public void setProduct_merchant_name(String product_merchant_name) {
		this.product_merchant_name = product_merchant_name;
	}
	public String getProduct_brandname() {
		return product_brandname;
	}
	public void setProduct_brandname(String product_brandname) {
		this.product_brandname = product_brandname;
	}
	public String getProduct_type_id() {
		return product_type_id;
	}
	public void setProduct_type_id(String product_type_id) {
		this.product_type_id = product_type_id;
	}
	public String getProduct_type_name() {
		return product_type_name;
	}
	public void setProduct_type_name(String product_type_name) {
		this.product_type_name = product_type_name;
	}
	public String getProduct_class_time() {
		return product_class_time;
	}
	public void setProduct_class_time(String product_class_time) {
		this.product_class_time = product_class_time;
	}
	public String getProduct_class_validitytime() {
		return product_class_validitytime;
	}
	public void setProduct_class_validitytime(String product_class_validitytime) {
		this.product_class_validitytime = product_class_validitytime;
	}
	public String getProduct_tourisms_startplace() {
		return product_tourisms_startplace;
	}
	public void setProduct_tourisms_startplace(String product_tourisms_startplace) {
		this.product_tourisms_startplace = product_tourisms_startplace;
	}
	public String getProduct_tourisms_endplace() {
		return product_tourisms_endplace;
	}
	public void setProduct_tourisms_endplace(String product_tourisms_endplace) {
		this.product_tourisms_endplace = product_tourisms_endplace;
	}
	public String getProduct_tourisms_people() {
		return product_tourisms_people;
	}
	public void setProduct_tourisms_people(String product_tourisms_people) {
		this.product_tourisms_people = product_tourisms_people;
	}
	public String getProduct_tourisms_day() {
		return product_tourisms_day;
	}
	public void setProduct_tourisms_day(String product_tourisms_day) {
		this.product_tourisms_day = product_tourisms_day;
	}
	public String getProduct_tourisms_startmonth() {
		return product_tourisms_startmonth;
	}
	public void setProduct_tourisms_startmonth(String product_tourisms_startmonth) {
		this.product_tourisms_startmonth = product_tourisms_startmonth;
	}
	public String getProduct_tourisms_endmonth() {
		return product_tourisms_endmonth;
	}
	public void setProduct_tourisms_endmonth(String product_tourisms_endmonth) {
		this.product_tourisms_endmonth = product_tourisms_endmonth;
	}
	public String getProduct_price() {
		return product_price;
	}
	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}
	public String getProduct_exchange_card() {
		return product_exchange_card;
	}
	public void setProduct_exchange_card(String product_exchange_card) {
		// The exchange card value is stored as given, with no link to product_price.
		this.product_exchange_card = product_exchange_card;
	}
	public String getProduct_num() {
		return product_num;
	}
	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}
	public String getProduct_exchange_num() {
		return product_exchange_num;
	}
	public void setProduct_exchange_num(String product_exchange_num) {
		this.product_exchange_num = product_exchange_num;
	}
	public String getProduct_storeusing() {
		return product_storeusing;
	}
	public void setProduct_storeusing(String product_storeusing) {
		// Stock is stored as text, so decrementing it or comparing it with product_exchange_num
		// has to parse it first.
		this.product_storeusing = product_storeusing;
	}
	public String getProduct_intro() {
		return product_intro;
	}
	public void setProduct_intro(String product_intro) {
		this.product_intro = product_intro;
	}
	public String getProduct_desc() {
		return product_desc;
	}
	public void setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}
	public String getProduct_norms() {
		return product_norms;
	}
	public void setProduct_norms(String product_norms) {
		this.product_norms = product_norms;
	}
	public String getProduct_listing() {
		return product_listing;
	}
	public void setProduct_listing(String product_listing) {
		this.product_listing = product_listing;
	}
	public String getProduct_service() {
		return product_service;
	}
	public void setProduct_service(String product_service) {
		this.product_service = product_service;
	}
	public String getProduct_detailitinerary() {
		return product_detailitinerary;
	}
	public void setProduct_detailitinerary(String product_detailitinerary) {
		this.product_detailitinerary = product_detailitinerary;
	}
	public String getProduct_video() {
		return product_video;
	}
	public void setProduct_video(String product_video) {
		this.product_video = product_video;
	}
	public String[] getProduct_image() {
		return product_image;
	}
	public void setProduct_image(String[] product_image) {
		// No defensive copy is taken; passing null clears the images and getProduct_image then
		// returns null.
		this.product_image = product_image;
	}
	public String getProduct_thumpimage() {
		return product_thumpimage;
	}
	public void setProduct_thumpimage(String product_thumpimage) {
		this.product_thumpimage = product_thumpimage;
	}
	public String getProduct_mediumimage() {
		return product_mediumimage;
	}
	public void setProduct_mediumimage(String product_mediumimage) {
		this.product_mediumimage = product_mediumimage;
	}
	public String getProduct_status() {
		return product_status;
	}
	public void setProduct_status(String product_status) {
		// The status is stored as given; the values it may take are not defined in this class.
		this.product_status = product_status;
	}
	public String getProduct_reason() {
		return product_reason;
	}
	public void setProduct_reason(String product_reason) {
		this.product_reason = product_reason;
	}
	public String getProduct_time() {
		return product_time;
	}
	public void setProduct_time(String product_time) {
		this.product_time = product_time;
	}
	public String getProduct_starttime() {
		return product_starttime;
	}
	public void setProduct_starttime(String product_starttime) {
		this.product_starttime = product_starttime;
	}
	public String getProduct_activity_endtime() {
		return product_activity_endtime;
	}
	public void setProduct_activity_endtime(String product_activity_endtime) {
		// The end time is kept as the exact string given, so a caller working out remaining time
		// must parse it itself.
		this.product_activity_endtime = product_activity_endtime;
	}
	public String getProduct_areaid() {
		return product_areaid;
	}
	public void setProduct_areaid(String product_areaid) {
		this.product_areaid = product_areaid;
	}
	public String getProduct_areaname() {
		return product_areaname;
	}
	public void setProduct_areaname(String product_areaname) {
		this.product_areaname = product_areaname;
	}
	public String getProduct_shippingtype() {
		return product_shippingtype;
	}
	public void setProduct_shippingtype(String product_shippingtype) {
		this.product_shippingtype = product_shippingtype;
	}
	public String getProduct_shippingtypevalue() {
		return product_shippingtypevalue;
	}
	public void setProduct_shippingtypevalue(String product_shippingtypevalue) {
		this.product_shippingtypevalue = product_shippingtypevalue;
	}
	public String getProduct_listorder() {
		return product_listorder;
	}
	public void setProduct_listorder(String product_listorder) {
		this.product_listorder = product_listorder;
	}
	public String getProduct_istj() {
		return product_istj;
	}
	public void setProduct_istj(String product_istj) {
		// The recommendation flag is text, so whatever values mark recommended are defined outside
		// this class.
		this.product_istj = product_istj;
	}
	public String getProduct_special() {
		return product_special;
	}
	public void setProduct_special(String product_special) {
		this.product_special = product_special;
	}
	public String getProduct_specialid() {
		return product_specialid;
	}
	public void setProduct_specialid(String product_specialid) {
		this.product_specialid = product_specialid;
	}
	public String getProduct_resttime() {
		return product_resttime;
	}
	public void setProduct_resttime(String product_resttime) {
		// The rest time is stored separately from product_activity_endtime, and nothing here
		// recomputes it when the end time changes.
		this.product_resttime = product_resttime;
	}
	public String getProject_travel_id() {
		return project_travel_id;
	}
	public void setProject_travel_id(String project_travel_id) {
		this.project_travel_id = project_travel_id;
	}
	public String getProject_product_id() {
		return project_product_id;
	}
	public void setProject_product_id(String project_product_id) {
		this.project_product_id = project_product_id;
	}
	public String getProject_study_id() {
		return project_study_id;
	}
	public void setProject_study_id(String project_study_id) {
		this.project_study_id = project_study_id;
	}
	public String getProject_study_img() {
		return project_study_img;
	}
	public void setProject_study_img(String project_study_img) {
		// Holds a study image value beside project_study_id; the two are set independently.
		this.project_study_img = project_study_img;
	}
	public String getProduct_giveticket() {
		return product_giveticket;
	}
	public void setProduct_giveticket(String product_giveticket) {
		// The gift voucher rule is free text and is not parsed or checked here.
		this.product_giveticket = product_giveticket;
	}
	public String getCollectionnum() {
		return collectionnum;
	}
	public void setCollectionnum(String collectionnum) {
		// The collection count is replaced wholesale by each call; no increment helper exists in
		// this class.
		this.collectionnum = collectionnum;
	}
	
	
}
