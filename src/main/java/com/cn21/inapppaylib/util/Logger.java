package com.cn21.inapppaylib.util;

import android.util.Log;

/**
 * Android Log 以包装类 做了一些定制化的改动
 */
public class Logger {
	/**
	 * Only enable() sets this flag. While it is false, every method below is a no-op, including
	 * errorThrow, which most catch blocks rely on.
	 */
	private static boolean enabled = false;

	/**
	 * Fixed tag used by the *Msg and *Throw variants. The other variants take the caller's tag.
	 */
	public static final String TAG = "paysdk";

	// 不允许实例化
	private Logger() {

	}

	private static void enable() {
		enabled = true;
	}

	/**
	 * 打印带有标签的Info级别日志
	 * @param tag 标签
	 * @param msg 日志内容
	 */
	public static void info(String tag, String msg) {
		// The five methods from here take a caller tag and no throwable.
		if (enabled)
			Log.i(tag, msg);
	}

	/**
	 * 打印带有标签的Debug级别日志
	 * @param tag 标签
	 * @param msg 日志内容
	 */
	public static void debug(String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}

	/**
	 * 打印带有标签的Warn级别日志
	 * @param tag 标签
	 * @param msg 日志内容
	 */
	public static void warn(String tag, String msg) {
		if (enabled)
			Log.w(tag, msg);
	}

	/**
	 * 打印带有标签的Error级别日志
	 * @param tag 标签
	 * @param msg 日志内容
	 */
	public static void error(String tag, String msg) {
		if (enabled)
			Log.e(tag, msg);
	}

	/**
	 * 打印带有标签的verbose级别日志
	 * @param tag 标签
	 * @param msg 日志内容
	 */
	public static void verbose(String tag, String msg) {
		if (enabled)
			Log.v(tag, msg);
	}

	/**
	 * 打印Info级别日志，同时使用默认标签TAG
	 * @param msg 日志内容
	 */
	public static void infoMsg(String msg) {
		// The *Msg variants always log under TAG.
		if (enabled)
			Log.i(TAG, msg);
	}

	/**
	 * 打印Debug级别日志，同时使用默认标签TAG
	 * @param msg 日志内容
	 */
	public static void debugMsg(String msg) {
		if (enabled)
			Log.d(TAG, msg);
	}

	/**
	 * 打印Warn级别日志，同时使用默认标签TAG
	 * @param msg 日志内容
	 */
	public static void warnMsg(String msg) {
		if (enabled)
			Log.w(TAG, msg);
	}

	/**
	 * 打印Error级别日志，同时使用默认标签TAG
	 * @param msg 日志内容
	 */
	public static void errorMsg(String msg) {
		if (enabled)
			Log.e(TAG, msg);
	}

	/**
	 * 打印verbose级别日志，同时使用默认标签TAG
	 * @param msg 日志内容
	 */
	public static void verboseMsg(String msg) {
		if (enabled)
			Log.v(TAG, msg);
	}

	/**
	 * 输出Info级别日志，带有标签和throwable
	 * @param tag 标签
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void infoEx(String tag, String msg, Throwable tr) {
		// The *Ex variants pass the throwable to Log so the stack trace is printed with the
		// caller's tag.
		if (enabled)
			Log.i(tag, msg, tr);
	}

	/**
	 * 打印Debug级别日志，带有标签和throwable
	 * @param tag 标签
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void debugEx(String tag, String msg, Throwable tr) {
		if (enabled)
			Log.d(tag, msg, tr);
	}

	/**
	 * 输出Warn级别日志，带有标签和throwable
	 * @param tag 标签
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void warnEx(String tag, String msg, Throwable tr) {
		if (enabled)
			Log.w(tag, msg, tr);
	}

	/**
	 * 输出Error级别日志，带有标签和throwable
	 * @param tag 标签
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void errorEx(String tag, String msg, Throwable tr) {
		if (enabled)
			Log.e(tag, msg, tr);
	}

	/**
	 * 输出verbose级别日志，带有标签和throwable
	 * @param tag 标签
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void verboseEx(String tag, String msg, Throwable tr) {
		if (enabled)
			Log.v(tag, msg, tr);
	}

	/**
	 * 打印Info级别的日志
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void infoThrow(String msg, Throwable tr) {
		// The *Throw variants combine TAG with a throwable.
		if (enabled)
			Log.i(TAG, msg, tr);
	}

	/**
	 * 打印Debug级别的日志
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void debugThrow(String msg, Throwable tr) {
		if (enabled)
			Log.d(TAG, msg, tr);
	}

	/**
	 * 打印Warn级别的日志
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void warnThrow(String msg, Throwable tr) {
		if (enabled)
			Log.w(TAG, msg, tr);
	}

	/**
	 * 打印Error级别的日志
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void errorThrow(String msg, Throwable tr) {
		// Most catch blocks in this library log through this method, so with logging off their
		// exceptions leave no trace.
		if (enabled)
			Log.e(TAG, msg, tr);
	}

	/**
	 * 打印Verbose级别的日志
	 * @param msg 日志内容
	 * @param tr throwable异常对象
	 */
	public static void verboseThrow(String msg, Throwable tr) {
		if (enabled)
			Log.v(TAG, msg, tr);
	}
}
