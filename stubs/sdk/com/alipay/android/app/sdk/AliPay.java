/*
 * Stand-in for the Alipay payment SDK's AliPay (the Alipay client and its billing service), which
 * can't be had: pay() takes the order text as the SDK does and answers, on the calling thread, a
 * result text "resultStatus={..};memo={..};result={..}". It answers unpaid (6001); only a test's
 * own call to setPaid(true) makes it answer paid (9000).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static volatile boolean paid;

	/** For tests only: whether the following payments are answered as paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		if (paid)
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
