package com.cn21.inapppaylib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void tripleDesRoundTripsAndCutsItsKey() {
		String key = "demoSecret0123456789abcd";
		String sealed = TripleDesCipher.encrypt(key, "channelId=ch-100&userId=1");
		assertEquals("channelId=ch-100&userId=1", TripleDesCipher.decrypt(key, sealed));
		assertEquals("channelId=ch-100&userId=1", TripleDesCipher.decrypt(key + "xy", sealed));
		assertEquals("", TripleDesCipher.encrypt("short", "text"));
	}

	@Test
	public void sha1AndHmacAgreeWithTheJdk() throws Exception {
		for (int length : new int[] { 55, 56, 64 }) {
			byte[] message = new byte[length];
			Arrays.fill(message, (byte) 'a');
			assertArrayEquals("length " + length, MessageDigest.getInstance("SHA-1").digest(message),
					new Sha1Digest().digest(message));
		}
		char[] longKey = new char[72];
		Arrays.fill(longKey, 'k');
		for (String key : new String[] { "demoSecret012345", new String(longKey) }) {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			assertArrayEquals("key of " + key.length(), mac.doFinal("signed text".getBytes(StandardCharsets.UTF_8)),
					Sha1Digest.hmacSha1("signed text", key));
		}
		assertEquals(0, Sha1Digest.hmacSha1("signed text", "short").length);
	}

	@Test
	public void hexRoundTripsNonAsciiText() {
		assertEquals("支付 pay", AesCrypto.fromHex(AesCrypto.encryptToHex("支付 pay")));
	}

	@Test
	public void toQueryJoinsThePairs() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		assertEquals("", HttpClient.toQuery(params, "&"));
		params.put("cpId", "demo-app");
		params.put("format", "json");
		assertEquals("cpId=demo-app;format=json", HttpClient.toQuery(params, ";"));
		assertEquals("cpId=demo-app&format=json", HttpClient.toQuery(params, null));
	}

	@Test
	public void setResultAndMsgKeepsOrLooksUpTheMessage() throws Exception {
		assertEquals("gone", ResultHelper.setResultAndMsg(new JSONObject(), 404, "gone").getString("msg"));
		JSONObject looked = ResultHelper.setResultAndMsg(new JSONObject(), 404, "");
		assertEquals(404, looked.getInt("result"));
		assertEquals("未找到。", looked.getString("msg"));
		assertEquals("状态码未定义", ResultHelper.setResult(new JSONObject(), 12345).getString("msg"));
	}

	@Test
	public void readSubscriberIdGivesTheSimsIdOrNothing() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId("460030912121001");
		assertEquals("460030912121001", SubscriberIdUtil.readSubscriberId(application));
		shadowOf(telephony).setSubscriberId(null);
		assertEquals("", SubscriberIdUtil.readSubscriberId(application));
	}
}
