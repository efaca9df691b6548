package com.cn21.inapppaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.ffcs.inapppaylib.PayHelper;
import com.ffcs.inapppaylib.bean.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayhelperTest {

	private static final String SECRET = "demoSecret0123456789abcd";

	@Test
	public void initRefusesAMissingPartAndGetInstanceGivesOne() {
		Context context = RuntimeEnvironment.getApplication();
		assertInitRefused(null, "demo-app", SECRET);
		assertInitRefused(context, "", SECRET);
		assertInitRefused(context, "demo-app", null);
		Payhelper.init(context, "demo-app", SECRET);
		assertSame(Payhelper.getInstance(context), Payhelper.getInstance(context));
	}

	@Test
	public void billingCallsReachTheBillingSdk() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Payhelper payhelper = Payhelper.getInstance(activity);
		AnswerHandler handler = new AnswerHandler();

		payhelper.monthlyOrder(activity, "order-1", "product-9", handler);
		Message answer = handler.await();
		assertEquals(293, answer.what);
		BaseResponse response = (BaseResponse) answer.obj;
		assertEquals(413, response.getRes_code());
		assertTrue(response.getRes_message(), response.getRes_message().endsWith("product product-9, order order-1"));

		payhelper.settimeout(45);
		assertEquals(45, PayHelper.getInstance(activity).getTimeout());
		payhelper.quitPay();
		assertTrue(PayHelper.getInstance(activity).isQuit());
	}

	private static void assertInitRefused(Context context, String appId, String appSecret) {
		try {
			Payhelper.init(context, appId, appSecret);
			fail("init took " + context + ", " + appId + ", " + appSecret);
		} catch (IllegalArgumentException expected) {
		}
	}
}
