/*
 * Writes a numeric result code and a message into a JSONObject under the keys "result" and "msg",
 * and maps codes to fixed Chinese message texts. setResult passes no message to setResultAndMsg,
 * which then takes the text from getResultMessage; the class keeps no state and is never
 * instantiated.
 */
package com.cn21.inapppaylib.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置返回结果对象封装
 * 
 *
 */
public class ResultHelper {

	/**
	 * Tag passed to Logger when a put into the JSON object fails.
	 */
	private static final String TAG = ResultHelper.class.getSimpleName();
	
	// 返回值结果前台定义:(业务内)
	/** 响应错误 **/
	public static final int RESPONSE_ERROR = -7999;

	
	/**
	 * Always takes the message from getResultMessage; for example code -7998 yields result -7998
	 * and msg 参数错误.
	 */
	public static  JSONObject  setResult(JSONObject result, int resultCode) {
		return setResultAndMsg(result,resultCode,null);
	}
	
	/**
	 * Mutates and returns the same object it was given; a null object comes back as null with
	 * nothing written. If a put throws JSONException the error is logged and the object is
	 * returned as far as it got, possibly with "result" set but no "msg".
	 */
	public static  JSONObject setResultAndMsg(JSONObject result, int resultCode,String resultMsg) {
		if (null != result) {
			try {
				result.put("result",
						resultCode);
				// TextUtils.isEmpty treats both null and "" as empty, so either one selects the
				// table message instead of the caller's text.
				if(TextUtils.isEmpty(resultMsg)){
					result.put("msg",
							getResultMessage(resultCode));
				}else{
					result.put("msg",
							resultMsg);
				}
				
			} catch (JSONException e) {
				Logger.errorEx(TAG, "setResultCodeAndMsg", e);
			}
		}
		return result;
	}
	
	/**
	 * Pure lookup from code to text; any code without a case, 200 included, returns the default
	 * text 状态码未定义 rather than null.
	 */
	public static String getResultMessage(int resultCode) {

		/** 获取用户信息 */
		final int RESPONSE_GETACCESSTOKEN = 7000;
		/** 用户信息已经修改 */
		final int RESPONSE_USERINFO_SUCCESS = 7004;
		/** 用户修改密码，请重新登录 */
		final int RESPONSE_LOGIN_RECHANGPWD = 7005;
		/** accessToken为空 */
		final int RESPONSE_GETACCESSTOKEN_NULL = -7004;

		// 由平台定义提示语义，-5000
		final int LOGIC_RESULTMSG = -5000;
		/** 用户关闭我的页面，-5001 */
		final int LOGIC_RETURN_USERCLOSE = -5001;

		/** 引导用户使用微信授权登录 */
		final int CHANNEL_LOGIN_WECHAT = 7001;
		/** 引导用户使用微信授权登录 */
		final int CHANNEL_LOGIN_FETION = 7003;
		/** 引导用户使用QQ授权登录 */
		final int CHANNEL_LOGIN_QQ = 7002;

		// The local constants above are final and set from literals, so they are compile-time
		// constants and legal as case labels; other codes appear below as bare literals.
		String msg = "";
		switch (resultCode) {
		case RESPONSE_GETACCESSTOKEN_NULL:
			msg = "accessToken为空";
			break;
		case RESPONSE_LOGIN_RECHANGPWD:
			msg = "用户修改密码，请重新登录。";
			break;
		// 登录态失败，需要进行登录
		case -7003:
			msg = "[XX]需要登录";
			break;
	    case -7005:
	               msg = "登录认证失败";
	               break;
	    case -7002:
	               msg = "用户关闭";
	               break;
	    case -7001:
            msg = "用户注销退出天翼帐号";
            break;
	    
		case LOGIC_RESULTMSG:
			msg = "由平台定义内容，客户端直接在当前Toast输出";
			break;
		case LOGIC_RETURN_USERCLOSE:
			msg = "用户关闭我的页面";
			break;
		// 7001 and 7003 fall through to the same WeChat message.
		case CHANNEL_LOGIN_WECHAT:
		case CHANNEL_LOGIN_FETION:
			msg = "您将使用微信授权登录";
			break;
		case CHANNEL_LOGIN_QQ:
			msg = "您将使用QQ授权登录";
			break;
			
        case RESPONSE_GETACCESSTOKEN:
	           msg = "返回登录后的用户信息";
	           break;
        case RESPONSE_USERINFO_SUCCESS:
	           msg = "用户信息已修改。";
	           break;

			
		case RESPONSE_ERROR:
			msg = "RESPONSE ERR";
			break;
		case -7998:
			msg = "参数错误";
			break;
		case -7997:
			msg = "应用不存在";
			break;
		case -7995:
			msg = "IMSI获取失败";
			break;
		case -7996:
			msg = "IMSI判断运营商类型失败";
			break;
		case -7994:
			msg = "发送短信失败";
			break;
		// From 100 upward the cases are HTTP status codes and return their usual reason phrases.
		case 100:
			msg = "收到请求的第一部分，正在等待其余部分。";
			break;
		case 101:
			msg = "服务器已确认并准备切换协议。";
			break;
		case 201:
			msg = "已创建。";
			break;
		case 202:
			msg = "服务器已接受请求，但尚未处理。";
			break;
		case 203:
			msg = "服务器已成功处理了请求，但返回的信息可能来自另一来源。";
			break;
		case 204:
			msg = "服务器成功处理了请求，但没有返回任何内容。";
			break;
		case 205:
			msg = "重置内容。";
			break;
		case 206:
			msg = "服务器成功处理了部分 GET请求。";
			break;
		case 300:
			msg = "多种选择。";
			break;
		case 301:
			msg = "永久移动。";
			break;
		case 302:
			msg = "临时移动。";
			break;
		case 303:
			msg = "查看其他位置。";
			break;
		case 304:
			msg = "未修改。";
			break;
		case 305:
			msg = "使用代理。";
			break;
		case 307:
			msg = "临时重定向。";
			break;
		case 400:
			msg = "错误请求。";
			break;
		case 401:
			msg = "未授权。";
			break;
		case 403:
			msg = "禁止。";
			break;
		case 404:
			msg = "未找到。";
			break;
		case 405:
			msg = "方法禁用。";
			break;
		case 406:
			msg = "不接受。";
			break;
		case 407:
			msg = "需要代理授权。";
			break;
		case 408:
			msg = "请求超时。";
			break;
		case 409:
			msg = "冲突。";
			break;
		case 410:
			msg = "已删除。";
			break;
		case 411:
			msg = "需要有效长度。";
			break;
		case 412:
			msg = "未满足前提条件。";
			break;
		case 413:
			msg = "请求实体过大。";
			break;
		case 414:
			msg = "请求的 URI过长。";
			break;
		case 415:
			msg = "不支持的媒体类型。";
			break;
		case 416:
			msg = "请求范围不符合要求。";
			break;
		case 417:
			msg = "未满足期望值。";
			break;
		case 500:
			msg = "服务器内部错误。";
			break;
		case 501:
			msg = "尚未实施。";
			break;
		case 502:
			msg = "错误网关。";
			break;
		case 503:
			msg = "服务不可用。";
			break;
		case 504:
			msg = "网关超时。";
			break;
		case 505:
			msg = "HTTP版本不受支持。";
			break;
		default:
			msg = "状态码未定义";
			break;
		}
		return msg;
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ResultHelper() {
		super();
	}

}
