package com.cn21.inapppaylib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import com.cn21.inapppaylib.util.HttpClient;
import com.ffcs.inapppaylib.bean.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import orderserver.OrderServer;

/**
 * The pay job against the stand-in order server, reached through a proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private OrderServer server;

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = OrderServer.start("stubs/order-server.properties", 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Payhelper.init(activity, "demo-app", "demoSecret0123456789abcd");
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void payHandsTheChannelsPayCodeToTheBillingSdk() throws Exception {
		BaseResponse response = pay("ch-200", "order-1", 293);
		assertEquals(413, response.getRes_code());
		assertEquals("unpaid (billing stand-in): app billing-app-7, pay code PC200, user 18900000000, extra extra-1",
				response.getRes_message());
	}

	@Test
	public void payPassesAnEmptyFieldOrARefusalToTheApp() throws Exception {
		BaseResponse empty = pay("ch-200", "", 294);
		assertEquals(101, empty.getRes_code());
		BaseResponse refused = pay("ch-999", "order-2", 293);
		assertEquals(413, refused.getRes_code());
		assertEquals("unknown channel: ch-999", refused.getRes_message());
	}

	@Test
	public void requestNewPayGivesTheServersAnswerOrAnError() {
		JSONObject answer = OrderApi.requestNewPay("ch-100", "order-3", "18900000000");
		assertEquals(answer.toString(), 0, answer.optInt("result"));
		assertEquals("PC100", answer.optString("payCode"));
		assertEquals("billing-app-7", OrderApi.decryptField(answer.optString("appId")));

		server.stop();
		assertEquals(-102024, OrderApi.requestNewPay("ch-100", "order-3", "18900000000").optInt("result"));
		assertEquals(-99998, ApiRequest.parseResponse("<html>not json</html>").optInt("result"));
	}

	@Test
	public void requestNewPaySendsNothingWhenTheSecretCannotEncrypt() {
		Payhelper.init(activity, "demo-app", "demoSecret");
		JSONObject answer = OrderApi.requestNewPay("ch-100", "order-4", "18900000000");
		assertEquals(answer.toString(), -99997, answer.optInt("result"));
	}

	@Test
	public void postSendsNonAsciiValuesAsUtf8() {
		Map<String, Object> form = new HashMap<String, Object>();
		for (String field : new String[] { "clientType", "format", "version", "paras", "sign" }) {
			form.put(field, "x");
		}
		form.put("cpId", "演示");
		JSONObject answer = ApiRequest.parseResponse(
				HttpClient.post("http://pay.example/oc/api/allNet/sdk/newPay", form));
		assertEquals("unknown app: 演示", answer.optString("msg"));
	}

	private BaseResponse pay(String channelId, String outOrderNo, int what) throws Exception {
		AnswerHandler handler = new AnswerHandler();
		Payhelper.getInstance(activity).pay(activity, channelId, outOrderNo, "18900000000", handler, "extra-1");
		Message answer = handler.await();
		assertEquals(what, answer.what);
		return (BaseResponse) answer.obj;
	}
}
