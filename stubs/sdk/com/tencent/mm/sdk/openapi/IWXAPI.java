/*
 * Stand-in for the WeChat SDK's IWXAPI: a plain replacement so the app runs without the WeChat
 * client.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	public boolean sendReq(BaseReq req);
}
