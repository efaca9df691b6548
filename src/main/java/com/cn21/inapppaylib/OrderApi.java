/*
 * Keeps the app id, secret and context from initSdk in static fields. It uses them to send the
 * "newPay" order request through ApiRequest and to decrypt reply fields with the same secret.
 * initSdk must run first, because requestNewPay throws otherwise; empty order arguments give a
 * result of -999 without any network call.
 */
package com.cn21.inapppaylib;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.inapppaylib.util.Logger;
import com.cn21.inapppaylib.util.TripleDesCipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送订单请求的类，拓展为发送其他请求
 */
@SuppressWarnings("unused")
public class OrderApi {

	private static final String FORMAT_JSON = "json";
	/**
	 * Public, and also signed into every request by ApiRequest.buildSign.
	 */
	public static final String CLIENT_TYPE = "30010";
	private static final String API_VERSION = "v2.0";

	/**
	 * Every request URL is this base plus a path.
	 */
	private static final String BASE_URL = "http://pay.example/oc/";

	private static String appId;

	private static String appSecret;

	private static Context appContext;

	private OrderApi() {
	}

	//异常常量
	private static final int ERROR_CODE_PARAM = -999; 

	/**
	 * A null context or an empty id or secret throws IllegalArgumentException and leaves any
	 * earlier values in place.
	 */
	public static synchronized void initSdk(Context context, String appId,
											String appSecret) {
		if (null != context && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
			OrderApi.appId = appId;
			OrderApi.appSecret = appSecret;
			appContext = context;
		} else {
			throw new IllegalArgumentException("Certain parameter is null");
		}
	}

	/**
	 * 利用计费代码 外部订单号 手机号码获取新的商品
	 */
	public static JSONObject requestNewPay(String channelId, String outOrderNo, String userId) {
		// A missing init is thrown as a programming error, while bad order arguments are reported
		// below as a result object.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
			throw new IllegalArgumentException("should init first");
		}
		if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(outOrderNo)
				|| TextUtils.isEmpty(userId)) {
			JSONObject errorObject = new JSONObject();
			try {
				errorObject.put("result", ERROR_CODE_PARAM);
				errorObject.put("msg", "参数异常");
			} catch (JSONException e) {
				Logger.errorThrow(e.getMessage(), e);
			}
			return errorObject;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("channelId", channelId);
			params.put("outOrderNo", outOrderNo);
			params.put("userId", userId);
			// optype is always sent as "0" for this request.
			params.put("optype", "0");
			// This is a blocking network call on the caller's thread; Payhelper.pay runs it on a
			// worker thread.
			return ApiRequest.requestJson(appId, appSecret, FORMAT_JSON,
					CLIENT_TYPE, API_VERSION, BASE_URL + "api/allNet/sdk/newPay", params);
		} catch (JSONException e) {
			Logger.errorThrow(e.getMessage(), e);
		}
		// Reached only when a put throws JSONException; Payhelper's handler ignores a null result.
		return null;
	}

	/**
	 * 字段解密
	 * 
	 * @param value
	 * @return
	 */
	static String decryptField(String value) {
		String plainText = "";
		try {
			// Any decryption exception is swallowed and "" returned, so callers test for emptiness
			// instead of catching.
			plainText = TripleDesCipher.decrypt(appSecret, value);
		} catch (Exception e) {
		}
		return plainText;
	}
}
