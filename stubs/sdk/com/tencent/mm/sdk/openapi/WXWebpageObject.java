/*
 * Stand-in for the WeChat SDK's WXWebpageObject: a plain replacement so the app runs without the
 * WeChat client.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
