// Stand-in for the Alipay SDK, which no registry serves: there is no billing service, so pay()
// takes no payment and answers unpaid ("resultStatus={4000}"). Only a test's own call to
// setAnswer gives another status; nothing in the app and no setting may call it, and
// setAnswer(null) puts the unpaid answer back.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={4000};memo={stand-in: no payment made};result={}";

	private static volatile String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/**
	 * payInfo is never read, unlike the Alipay SDK, whose pay runs the payment that the order
	 * string describes.
	 */
	public String pay(String payInfo) {
		return answer;
	}

	/** For tests only. */
	public static void setAnswer(String status) {
		answer = status == null ? UNPAID : "resultStatus={" + status + "};memo={};result={}";
	}
}
