/*
 * Stand-in for the WeChat SDK's BaseReq: a plain replacement so the app runs without the WeChat
 * client.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
