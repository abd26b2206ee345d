/*
 * Shares a web page link to WeChat. onCreate builds an IWXAPI and reads the share id, name and
 * thumbnail from static Constants fields. It sends one request, to Moments when Constants.wx_state
 * is "1" and to a chat session otherwise, then finishes at once without showing UI. Both paths
 * build the same page URL from wx_id. They differ in scene and text: Moments uses the name as
 * title and the URL as description, while a session leaves the title empty and puts the name in
 * the description.
 */
package com.welsarix.youxue.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.welsarix.youxue.domain.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

//微信消息发送页面（好友和朋友圈）
public class SendMsgActivity extends Activity{
	
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		// 微信朋友圈分享
		if("1".equals(Constants.wx_state)){
			sendToWXFriends();
		}
		// 微信好友分享
		else{
			sendToWXFriend();
		}
		
		// The flag is cleared after every share attempt, whichever target was used.
		if(Constants.wx_flag){
			Constants.wx_flag=false;
		}
		
	}
	
	/**
	 * 微信朋友圈分享
	 */
	private void sendToWXFriends(){
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.sample-host.example/qiye/content_"+Constants.wx_id+".html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = Constants.wx_name+"";
		msg.description = "http://www.sample-host.example/qiye/content_"+Constants.wx_id+".html";
		msg.thumbData = Constants.wx_data;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// "webpage" plus the current milliseconds, so a request at 1234 ms becomes "webpage1234".
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		
		api.sendReq(req);
		finish();
		
	}
	
	/**
	 * 微信好友分享
	 */
	private void sendToWXFriend(){
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.sample-host.example/qiye/content_"+Constants.wx_id+".html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "";
		msg.description = Constants.wx_name+"";
		msg.thumbData = Constants.wx_data;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		
		api.sendReq(req);
		finish();
		
	}
	
	private String buildTransaction(final String type) {
		// A null type yields just the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
