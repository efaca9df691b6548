package com.ffcs.inapppaylib.bean.response;

/**
 * Stand-in for the carrier billing SDK's answer (stubs/): the real SDK ships
 * with the app. Only the members that this library and its tests use.
 */
public class BaseResponse {

	private int res_code;

	private String res_message;

	public int getRes_code() {
		return res_code;
	}

	public void setRes_code(int res_code) {
		this.res_code = res_code;
	}

	public String getRes_message() {
		return res_message;
	}

	public void setRes_message(String res_message) {
		this.res_message = res_message;
	}
}
