package com.welsarix.youxue.alipay;

/**
 * 该文件定义一些id值，用于调用alipay认证和支付界面
 */
public final class AlixId {
	/**
	 * 定义alipay控件id值的起始值，index每增加1，该id也增加1
	 */
	public final static int BASE_ID = 0;
	
	/**
	 * 定义msp支付界面请求id值
	 */
	public final static int RQF_PAY = AlixId.BASE_ID + 1;
	
	/**
	 * 定义msp认证界面请求id值
	 */
	public final static int RQF_INSTALL_CHECK = AlixId.BASE_ID + 2;
}
