/*
 * Wraps an external PayHelper payment SDK behind a singleton and adds a server step before paying.
 * pay stores the activity, user id, callback and extra string, then fetches an order on a
 * background thread through OrderApi.requestNewPay and posts the JSON to ResultHandler on the main
 * looper. The handler decrypts the credentials from the reply, falling back to a built-in id and
 * secret. It then either initializes the external SDK and calls its pay with the stored fields, or
 * sends a BaseResponse error to the caller's Handler. getInstance must run before any method that
 * touches sdk, and init must run before pay.
 */
package com.cn21.inapppaylib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cn21.inapppaylib.util.AesCrypto;
import com.cn21.inapppaylib.util.Logger;
import com.cn21.inapppaylib.util.Sha1Digest;
import com.ffcs.inapppaylib.PayHelper;
import com.ffcs.inapppaylib.bean.response.BaseResponse;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 支付处理类
 */
@SuppressWarnings("unused")
public class Payhelper {

	/**
	 * Same value as OrderApi's parameter-error result, so the handler can tell missing arguments
	 * apart from other failures.
	 */
	private static final int ERROR_CODE_PARAM = -999;

	/**
	 * Goes into BaseResponse with message what 294 when required arguments were missing.
	 */
	private static final int RES_CODE_PARAM = 101;

	/**
	 * Goes into BaseResponse with message what 293 for every other failure, together with the
	 * server's "msg".
	 */
	private static final int RES_CODE_FAILURE = 413;

	/**
	 * Fallback id used when the reply has no decryptable credentials; getAppSecret also hashes it
	 * to form the AES password.
	 */
	private static final String defaultAppId = "YOUR_APP_ID";

	/**
	 * Static and set once in getInstance; it stays null until then.
	 */
	private static PayHelper sdk;

	private static Payhelper sInstance;

	/**
	 * This field and the activity, userId and callback fields hold the state of the latest pay
	 * call, which ResultHandler reads when the reply arrives. A second pay before the first reply
	 * overwrites them.
	 */
	private String payExtra;

	private Activity activity;

	private String userId;

	private Handler callback;
	/**
	 * Bound to this instance only through a weak reference inside ResultHandler.
	 */
	private Handler resultHandler = new ResultHandler(this);


	private Payhelper() {
	}

	public void monthlyOrder(Activity activity, String orderId, String productId, Handler resultHandler) {
		sdk.monthlyOrder(activity, orderId, productId, resultHandler);
	}

	/**
	 * 支付
	 * @param activity
	 *            上下文Activity
	 * @param channelId
	 *            业务类型
	 * @param outOrderNo
	 *            cp外部订单号
	 * @param userId
	 *            手机号码
	 * @param resultHandler
	 *            结果回调
	 * @param payExtra
	 *            穿透字段
	 */
	public void pay(final Activity activity, final String channelId,
			final String outOrderNo, final String userId,
			final Handler resultHandler, final String payExtra) {
		// The fields are set before the thread starts, so the handler sees this call's values.
		this.callback = resultHandler;
		this.activity = activity;
		this.userId = userId;
		this.payExtra = payExtra;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads userId from the field rather than the parameter, so a later pay call can
				// change what is sent.
				JSONObject res = OrderApi.requestNewPay(channelId, outOrderNo, Payhelper.this.userId);
				Message message = new Message();
				// what 0 is the only value ResultHandler acts on.
				message.what = 0;
				message.obj = res;
				Payhelper.this.resultHandler.sendMessage(message);
			}
		}).start();
	}


	/**
	 * cp主动退出界面 收到退出信息后需要主动调用退出接口
	 */
	public void quitPay() {
		sdk.quitPay();
		// Clears the stored activity after telling the external SDK to quit.
		activity = null;
	}

	/**
	 * 设置超时时间
	 * 
	 * @param timeout
	 */
	public void settimeout(int timeout) {
		sdk.settimeout(timeout);
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized Payhelper getInstance(Context context) {
		// Only the first call creates the instance and the external SDK; the context passed to
		// later calls is ignored.
		if (sInstance == null) {
			sInstance = new Payhelper();
			sdk = PayHelper.getInstance(context);
		}
		return sInstance;
	}

	/**
	 * 获得该业务是accessSecret
	 *
	 * @return
	 */
	private String getAppSecret() {
		// The AES password is the SHA-1 hex of defaultAppId. Any decryption error gives "", which
		// the handler then treats as a missing secret.
		String resourceKey = Sha1Digest.sha1Hex(defaultAppId);
		String encodeAppSecret = "7ED6F90825A9B64398A44A647AB694F88623176F4C4AA6F53AD99DCF2F8BDD86F3CF3E91E2BD8726E8E0C83DE78078B2";
		try {
			return AesCrypto.decrypt(resourceKey, encodeAppSecret);
		} catch (Exception e) {
			Logger.errorThrow(e.getMessage(), e);
			return "";
		}
	}

	/**
	 * Static pass-through; OrderApi.initSdk throws on a null context or an empty id or secret.
	 */
	public static void init(Context context, String appId, String appSecret) {
		OrderApi.initSdk(context, appId, appSecret);
	}

	/**
	 * Runs on the main looper and holds its Payhelper only weakly, so a pending message does not
	 * keep it alive; the message is dropped if it was collected.
	 */
	private static class ResultHandler extends Handler {
		private WeakReference<Payhelper> payhelperRef;

		public ResultHandler(Payhelper payhelper) {
			super(Looper.getMainLooper());
			payhelperRef = new WeakReference<Payhelper>(payhelper);
		}

		public void handleMessage(Message msg) {
			Payhelper payhelper = payhelperRef.get();
			if (payhelper == null) {
				return;
			}
			// Ignores null messages, other what values and a null obj, which is what requestNewPay
			// returns after a JSONException.
			if (msg != null && msg.what == 0 && msg.obj != null) {
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String payCode = jsonObject.optString("payCode");
					// decryptField gives "" for absent or undecryptable fields, and either one
					// being empty triggers the fallback pair below.
					String cpId = OrderApi.decryptField(jsonObject.optString("appId"));
					String cpSecret = OrderApi.decryptField(jsonObject
							.optString("appSecret"));
					if (TextUtils.isEmpty(cpId) || TextUtils.isEmpty(cpSecret)) {
						cpId = defaultAppId;
						if (sInstance != null) {
							cpSecret = sInstance.getAppSecret();
						}
					}
					// All four checks must pass. For example, result 0 with an empty payCode falls
					// to the failure branch with what 293 and the reply's msg.
					if (jsonObject.optInt("result") == 0
							&& !TextUtils.isEmpty(payCode)
							&& !TextUtils.isEmpty(cpId)
							&& !TextUtils.isEmpty(cpSecret)) {
						// The external SDK is initialized with these credentials before each pay,
						// so each reply can carry different ones.
						sdk.init(cpId, cpSecret);
						sdk.pay(
								payhelper.activity,
								payCode,
								payhelper.userId,
								payhelper.callback,
								payhelper.payExtra);
					} else {
						Message tmpMessage = new Message();

						BaseResponse response = new BaseResponse();
						//必传参数查缺处理
						if (jsonObject.optInt("result") == ERROR_CODE_PARAM) {
							response.setRes_code(RES_CODE_PARAM);
							response.setRes_message("请求参数不能为空!");
							tmpMessage.what = 294;
						} else {
							response.setRes_code(RES_CODE_FAILURE);
							response.setRes_message(jsonObject.optString("msg"));
							tmpMessage.what = 293;
						}
						tmpMessage.obj = response;
						// The failure goes to the caller's own Handler as a BaseResponse in obj.
						payhelper.callback.sendMessage(tmpMessage);
					}
				} catch (Exception e) {
					// Any exception here, such as a non-JSONObject obj or a null callback, is only
					// logged, and the caller receives no message.
					Logger.errorEx("", "", e);
				}
			}
		}
	}
}
