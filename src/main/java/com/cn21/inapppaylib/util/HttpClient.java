/*
 * Sends form-style HTTP POST or GET requests with HttpURLConnection and returns the response body
 * as text. post and get flatten the parameter map with toQuery and call request, which applies the
 * shared timeout and headers, writes the body for POST, and reads the body on status 200. Both
 * public methods pass emptyFail true, so any other status or any exception gives "". timeoutMillis
 * is static and shared by all requests, with a floor of 5000 set through setTimeout.
 */
package com.cn21.inapppaylib.util;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * 标准Http Request 工具
 */
@SuppressWarnings("unused")
public class HttpClient {

	private static final String TAG = "NetAccess";
	/**
	 * Used as both the connect timeout and the read timeout.
	 */
	private static int timeoutMillis = 10000;
	private static final int MIN_TIMEOUT = 5000;

	/**
	 * HTTP请求方式
	 */
	private static enum HttpMethod {
		POST, GET
	}

	/**
	 * 获取网络连接超时时间
	 * 
	 * @return 毫秒数
	 */
	public static int getTimeout() {
		return timeoutMillis;
	}

	/**
	 * 设置网络连接超时时间
	 * 
	 * @param timeoutMillis
	 *            设置的超时时间 单位毫秒
	 */
	public static void setTimeout(int timeoutMillis) {
		// Values at or below 5000 are clamped; for example 3000 becomes 5000 and 8000 stays 8000.
		if (timeoutMillis > MIN_TIMEOUT) {
			HttpClient.timeoutMillis = timeoutMillis;
		} else {
			HttpClient.timeoutMillis = MIN_TIMEOUT;
		}
	}

	/**
	 * 发送HTTP请求，使用POST方式
	 * 
	 * @param url
	 *            请求URL地址
	 * @param params
	 *            传递的参数
	 * @return 请求的结果
	 */
	public static String post(String url, Map<String, Object> params) {
		// The body is key=value pairs joined with "&", with values as given; no Content-Type
		// header is set here.
		return request(url, null, toQuery(params, "&"), HttpMethod.POST, true);
	}

	/**
	 * 发送HTTP请求，使用GET方式
	 * 
	 * @param url
	 *            请求的URL地址
	 * @param params
	 *            传递的参数
	 * @return 返回请求的数据
	 */
	public static String get(String url, Map<String, Object> params) {
		// "?" is appended even when the map is empty, giving "url?".
		return request(url + "?" + toQuery(params, "&"), null, null,
				HttpMethod.GET, true);
	}

	/**
	 * 实现具体的请求
	 * 
	 * @param url
	 *            请求的URL地址
	 * @param headers
	 *            请求头
	 * @param content
	 *            请求体
	 * @param httpMethod
	 *            HTTP请求方式
	 * @param emptyFail
	 *            错误时返回空字符串
	 * @return 返回请求获得的数据
	 */
	private static String request(String url, Map<String, String> headers,
			String content, HttpMethod httpMethod, boolean emptyFail) {
		// ret stays null when an exception is thrown before it is assigned, and the check after
		// the try handles that case.
		HttpURLConnection conn = null;
		String ret = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("X-ClientType", "1");
			if (null != headers && !headers.isEmpty()) {
				Iterator<Map.Entry<String, String>> it = headers.entrySet()
						.iterator();
				Map.Entry<String, String> entry = null;
				while (it.hasNext()) {
					entry = it.next();
					conn.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if (HttpMethod.POST == httpMethod) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// With an empty body, nothing is written and the connection is opened with connect
				// instead.
				if (!TextUtils.isEmpty(content)) {
					DataOutputStream output = new DataOutputStream(
							new BufferedOutputStream(conn.getOutputStream()));
					output.write(content.getBytes("UTF-8"));
					output.flush();
					output.close();
				} else {
					conn.connect();
				}
			} else if (HttpMethod.GET == httpMethod) {
				conn.setRequestMethod("GET");
				conn.connect();
			}
			// getResponseCode sends the request if it has not been sent yet.
			int respCode = conn.getResponseCode();
			// 读取数据
			if (respCode == HttpURLConnection.HTTP_OK) {
				ret = readStream(conn.getInputStream());
			} else {
				// With emptyFail true the result is "", otherwise it is the status code as text,
				// for example "404".
				ret = emptyFail ? "" : Integer.toString(respCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorEx(TAG, "httpURLConnection", e);
		} finally {
			// The connection is disconnected on every path, including after an exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// ret is still null only after an exception; without emptyFail the text of
		// ResultHelper.RESPONSE_ERROR is returned.
		if (null == ret) {
			ret = emptyFail ? "" : String.valueOf(ResultHelper.RESPONSE_ERROR);
		}
		return ret;
	}

	/**
	 * 读取输入流中数据
	 * 
	 * @param is
	 *            输入流对象
	 * @return 返回字符串中的数据
	 */
	private static String readStream(InputStream is) {
		// readLine strips line endings and each line gets "\n" appended, so the result ends with a
		// newline. The body is always decoded as UTF-8.
		String line = "";
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is, "UTF-8"), 8192);
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line + "\n");
			}
		} catch (IOException e) {
			// An IOException mid-read discards what was already read, so the caller gets "".
			builder.delete(0, builder.length());
			Logger.errorEx(TAG, e.getMessage(), e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.errorEx(TAG, e.getMessage(), e);
			}
		}
		return builder.toString();
	}

	/**
	 * 将Map中的键值对转换为查询字符串
	 * 
	 * @param params
	 *            参数表
	 * @param separator
	 *            参数之间的分隔符
	 */
	public static String toQuery(Map<String, Object> params, String separator) {
		StringBuilder sbParams = new StringBuilder();
		// A null or empty map gives "".
		if (null == params || params.isEmpty()) {
			return sbParams.toString();
		}
		// A null or empty separator falls back to "&".
		separator = TextUtils.isEmpty(separator) ? "&" : separator;
		Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
		Map.Entry<String, Object> entry = null;
		while (it.hasNext()) {
			entry = it.next();
			sbParams.append(entry.getKey()).append("=")
					.append(entry.getValue()).append(separator);
		}
		// Removes only the last character, which is the whole trailing separator when the
		// separator is one character, as with "&".
		sbParams.deleteCharAt(sbParams.length() - 1);
		return sbParams.toString();
	}
}
