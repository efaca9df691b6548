package com.ffcs.inapppaylib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ffcs.inapppaylib.bean.response.BaseResponse;

/**
 * Stand-in for the carrier billing SDK (stubs/): the real SDK ships with the
 * app and bills through the carrier. This one bills nothing and always answers
 * unpaid (what 293, res_code 413), naming what reached it.
 */
public class PayHelper {

	private static final int WHAT_FAILURE = 293;

	private static final int RES_CODE_FAILURE = 413;

	private static PayHelper sInstance;

	private String appId;

	private int timeout;

	private boolean quit;

	private PayHelper() {
	}

	public static synchronized PayHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PayHelper();
		}
		return sInstance;
	}

	public void init(String appId, String appSecret) {
		this.appId = appId;
	}

	public void pay(Activity activity, String payCode, String userId,
			Handler handler, String payExtra) {
		answerUnpaid(handler, "app " + appId + ", pay code " + payCode
				+ ", user " + userId + ", extra " + payExtra);
	}

	public void monthlyOrder(Activity activity, String orderId,
			String productId, Handler handler) {
		answerUnpaid(handler, "app " + appId + ", product " + productId
				+ ", order " + orderId);
	}

	public void quitPay() {
		quit = true;
	}

	public void settimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean isQuit() {
		return quit;
	}

	private void answerUnpaid(Handler handler, String given) {
		BaseResponse response = new BaseResponse();
		response.setRes_code(RES_CODE_FAILURE);
		response.setRes_message("unpaid (billing stand-in): " + given);
		Message message = handler.obtainMessage(WHAT_FAILURE, response);
		handler.sendMessage(message);
	}
}
