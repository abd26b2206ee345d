package com.welsarix.youxue.domain;

import android.app.Activity;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态, shared by all screens.
 */
public class Constants {
	/**
	 * 登录会员, null while logged out.
	 */
	public static MemberInfo memberInfo;
	/**
	 * 是否已登录
	 */
	public static boolean accountOnline = false;
	/**
	 * 购物车商品数, shown on the cart badge.
	 */
	public static int shoppingCount;
	/**
	 * Menu MainActivity opens: 1 home, 2 nearby shops, 3 free study, 4 travel, 5 goods, 6 person
	 * centre. Every launcher of MainActivity sets it first.
	 */
	public static int INDEX;
	/**
	 * Menu MainActivity shows now; 0 until MainActivity first sets it.
	 */
	public static int mainCurrentMenu;
	/**
	 * 最近一次定位结果, null until the first fix.
	 */
	public static BDLocation bdlocation;
	/**
	 * Activities alive now. BaseActivity and BaseBaiduMapActivity add themselves in onCreate and
	 * remove themselves in onDestroy; ControlActivity reads it.
	 */
	public static List<Activity> listActivity = new ArrayList<Activity>();
	/**
	 * Latest page of nearby shops.
	 */
	public static List<MerchantInfoDetailss> listMerchantInfos;
	/**
	 * 特供商品可用的支付方式 codes "1", "2", "3". Empty until set.
	 */
	public static List<String> way_list = new ArrayList<String>();
	/**
	 * 非WiFi下是否显示网络图片. True, since no screen changes it.
	 */
	public static boolean showNetImage = true;
	/**
	 * 微信分享: id of the shared page.
	 */
	public static String wx_id;
	/**
	 * 微信分享: title and description.
	 */
	public static String wx_name;
	/**
	 * 微信分享: thumbnail bytes.
	 */
	public static byte[] wx_data;
	public static boolean wx_flag;
	/**
	 * 微信分享: "1" shares to the timeline, anything else to a friend chat.
	 */
	public static String wx_state;
}
