/*
 * Stand-in for the WeChat SDK's WXAPIFactory: a plain replacement so the app runs without the
 * WeChat client. The api it makes keeps the last request handed to sendReq in lastReq and
 * answers true.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static volatile BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
