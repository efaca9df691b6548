package com.cn21.inapppaylib;

import android.app.Activity;
import android.os.Message;

import com.ffcs.inapppaylib.bean.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's start: what an app does to take a payment, run under Robolectric
 * against the stand-ins in stubs/ (README). Not a test: run it by name,
 * with -Dchannel, -Dorder, -Duser and -Dextra.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void pay() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Payhelper.init(activity, "demo-app", "demoSecret0123456789abcd");
		AnswerHandler handler = new AnswerHandler();
		Payhelper.getInstance(activity).pay(activity, System.getProperty("channel", ""),
				System.getProperty("order", ""), System.getProperty("user", ""), handler,
				System.getProperty("extra", ""));
		Message answer = handler.await();
		if (answer == null) {
			System.out.println("no answer");
			return;
		}
		BaseResponse response = (BaseResponse) answer.obj;
		System.out.println("what " + answer.what + ", res_code " + response.getRes_code()
				+ ", res_message " + response.getRes_message());
	}
}
