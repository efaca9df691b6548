/*
 * Turns a JSON object of business parameters into an encrypted, signed form post and turns the
 * server's reply text back into a JSON object. requestJson drives the path: buildParams calls
 * buildQuery to join the parameters as key=value pairs and encrypt them with TripleDesCipher under
 * the secret. buildSign then computes an HMAC-SHA1 over the fixed fields plus that ciphertext, and
 * the resulting map goes to HttpClient.post. parseResponse never returns null; an empty reply or
 * text that is not a JSON object becomes an object with a negative "result" and a "msg".
 */
package com.cn21.inapppaylib;

import android.text.TextUtils;

import com.cn21.inapppaylib.util.HttpClient;
import com.cn21.inapppaylib.util.Logger;
import com.cn21.inapppaylib.util.ResultHelper;
import com.cn21.inapppaylib.util.Sha1Digest;
import com.cn21.inapppaylib.util.TripleDesCipher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

	/**
	 * These codes go into the "result" field of the returned JSON; Payhelper treats any "result"
	 * other than 0 as a failure.
	 */
	private static final int ERROR_NETWORK = -102024; //表示发生了连接异常
	private static final int ERROR_PARSE = -99998; //表示转换字符串的时候捕获到异常
	private static final int ERROR_ENCRYPT = -99997; //表示密钥无法加密请求参数

	private ApiRequest() {
	}

	/**
	 * 包装方法：将参数转换为json获得返回值
	 * @param cpId
	 * @param cpSecret
	 * @param format
	 * @param clientType
	 * @param version
	 * @param url
	 * @param params
	 * @return
	 */
	public static JSONObject requestJson(String cpId, String cpSecret, String format,String clientType,
			String version, String url, JSONObject params) {
		// A null map means buildQuery produced nothing, because params was null or encryption
		// threw or returned an empty string.
		HashMap<String, Object> map = buildParams(cpId, cpSecret, format, clientType, version, params);
		if (null == map) {
			return ResultHelper.setResultAndMsg(new JSONObject(), ERROR_ENCRYPT, "请求参数加密失败");
		}
		// HttpClient.post returns an empty string on any exception or non-200 status, and
		// parseResponse turns that into the ERROR_NETWORK object.
		return parseResponse(HttpClient.post(url, map));

	}

	/**
	 * 常规请求,将服务端返回的字符串转换为json
	 * @param response 服务端返回的原始字符串
	 * @return
	 */
	public static JSONObject parseResponse(String response) {
		JSONObject jsonObject = null;
		// TextUtils.isEmpty is true for both null and "", so both count as a network failure.
		if (TextUtils.isEmpty(response)) {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("result", ERROR_NETWORK);
				jsonObject.put("msg", "网络连接异常，请检查网络");
			} catch (JSONException e) {
				Logger.errorThrow(e.getMessage(), e);
			}
		} else {
			// A reply that is not JSON object text, such as an HTML error page, fails here and
			// becomes ERROR_PARSE.
			try {
				jsonObject = new JSONObject(response);
			} catch (JSONException e) {
				Logger.errorThrow(e.getMessage(), e);
				jsonObject = new JSONObject();
				try {
					jsonObject.put("result", ERROR_PARSE);
					jsonObject.put("msg", "结果字符串转换异常!");
				} catch (JSONException e1) {
					Logger.errorThrow(e1.getMessage(), e1);
				}
			}
		}
		return jsonObject;
	}

	/**
	 * 构造请求参数，用于HttpClient提交实用
	 * @param cpId
	 * @param cpSecret
	 * @param format
	 * @param clientType
	 * @param version
	 * @param params
	 * @return 请求参数无法加密时返回null
	 */
	private static HashMap<String, Object> buildParams(String cpId,
			String cpSecret, String format, String clientType, String version,
			JSONObject params) {
		// paras is the encrypted query string; it is both sent and signed, so the signature covers
		// the ciphertext, not the plain pairs.
		String paras = buildQuery(params, cpSecret);
		if (TextUtils.isEmpty(paras)) {
			return null;
		}
		String sign = buildSign(cpId, clientType, format, version, paras,
				cpSecret);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cpId", cpId);
		map.put("clientType", clientType);
		map.put("format", format);
		map.put("version", version);

		try {
			// Only paras is URL-encoded before HttpClient.toQuery joins the map; the other values
			// go in as given, and the signature was computed on the unencoded paras.
			map.put("paras", URLEncoder.encode(paras, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.errorThrow(e.getMessage(), e);
		}
		map.put("sign", sign);
		return map;
	}

	/**
	 * 构造请求签名
	 * 
	 * @param cpId
	 * @param clientType
	 * @param format
	 * @param version
	 * @param paras
	 * @param key
	 * @return
	 */
	private static String buildSign(String cpId, String clientType,
			String format, String version, String paras, String key) {
		// Fields are joined with no separator in the fixed order cpId, clientType, format,
		// version, paras. For example "A", "30010", "json", "v2.0" and "X" give "A30010jsonv2.0X";
		// reordering them changes the signature.
		StringBuilder builder = new StringBuilder();
		builder.append(cpId).append(clientType).append(format).append(version)
				.append(paras);
		return Sha1Digest.bytesToUpperHex(Sha1Digest.hmacSha1(
				builder.toString(), key));
	}

	/**
	 * 构造请求参数
	 * 
	 * @param params
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static String buildQuery(JSONObject params, String key) {
		if (null == params) {
			return null;
		}
		StringBuilder builder = new StringBuilder();

		// Pairs are appended in whatever order JSONObject.keys() yields, and values are read with
		// optString without URL-encoding.
		Iterator<String> iterator = params.keys();
		String tmpKey = "";
		String tmpValue = "";
		while (iterator.hasNext()) {
			tmpKey = iterator.next();
			tmpValue = params.optString(tmpKey);
			builder.append(tmpKey).append("=").append(tmpValue).append("&");
		}
		// Drops the trailing "&". For example {"a":"1","b":"2"} builds "a=1&b=2&" and becomes
		// "a=1&b=2".
		builder.deleteCharAt(builder.length() - 1);
		try {
			// Any exception from encryption is logged and turned into null, which buildParams
			// reports as ERROR_ENCRYPT.
			return TripleDesCipher.encrypt(key, builder.toString());
		} catch (Exception e) {
			Logger.errorThrow(e.getMessage(), e);
		}
		return null;
	}
}
