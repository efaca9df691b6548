/*
 * AES encryption and decryption of strings with hex-encoded ciphertext, plus plain hex helpers.
 * The key comes from seeding a SHA1PRNG with the password's UTF-8 bytes and drawing a 256-bit key
 * from an AES KeyGenerator. encrypt goes from UTF-8 bytes through the cipher to uppercase hex, and
 * decrypt reverses each step. An empty password or content returns "" in both directions.
 */
package com.cn21.inapppaylib.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密实用类
 */
@SuppressWarnings("unused")
public class AesCrypto {

	private static final String CHARSET = "utf-8";

	private AesCrypto() {
	}

	/**
	 * 加密,返回十六进制后的结果
	 * 
	 * @param password
	 *            密钥
	 * @param content
	 *            加密内容
	 * @return 返回十六进制的加密数据
	 * @throws Exception
	 */
	public static String encrypt(String password, String content)
			throws Exception {
		// Returns "" instead of throwing when either argument is null or empty.
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(content)) {
			return "";
		}
		byte[] rawKey = generateKey(password.getBytes(CHARSET));
		byte[] con = content.getBytes(CHARSET);
		byte[] encontent = encryptBytes(rawKey, con);
		return bytesToHex(encontent);
	}

	/**
	 * 解密
	 * 
	 * @param password
	 *            密钥
	 * @param content
	 *            十六进制格式加密字符串
	 * @return
	 * @throws Exception
	 */
	public static String decrypt(String password, String content)
			throws Exception {
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(content)) {
			return "";
		}
		// The key is rebuilt on every call. decrypt can undo encrypt only because the seeded
		// SHA1PRNG gives the same key bytes for the same password.
		byte[] rawKey = generateKey(password.getBytes(CHARSET));
		byte[] con = hexToBytes(content);
		byte[] descontent = decryptBytes(rawKey, con);
		return new String(descontent, CHARSET);
	}

	@SuppressLint({ "TrulyRandom", "NewApi" })
	private static byte[] generateKey(byte[] seed) throws Exception {

		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr;
		// API 17 and above ask for the SHA1PRNG of the "Crypto" provider by name; older versions
		// take the default SHA1PRNG.
		if (Build.VERSION.SDK_INT > 16) {
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			sr = SecureRandom.getInstance("SHA1PRNG");
		}
		// The seed is set before any random bytes are drawn, so the seed alone fixes the output.
		sr.setSeed(seed);
		// Requests a 256-bit key, so getEncoded returns 32 bytes.
		kgen.init(256, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();

	}

	private static byte[] encryptBytes(byte[] raw, byte[] original)
			throws Exception {

		SecretKeySpec key = new SecretKeySpec(raw, "AES");
		// "AES" with no mode or padding uses the provider's default transformation; encryptBytes
		// and decryptBytes must change together.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(original);

	}

	private static byte[] decryptBytes(byte[] raw, byte[] encrypted)
			throws Exception {

		SecretKeySpec key = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(encrypted);

	}

	/**
	 * 对长字符串 采取utf-8编码 然后以16进制返回
	 * @param string
	 * @return
	 */
	public static String encryptToHex(String string) {
		// This is not encryption, only UTF-8 bytes as hex; for example "A" becomes "41". If UTF-8
		// were unsupported, it falls back to the platform charset.
		try {
			byte[] bytes = string.getBytes(CHARSET);
			return bytesToHex(bytes);
		} catch (UnsupportedEncodingException e) {
			Logger.errorThrow(e.getMessage(), e);
		}
		return bytesToHex(string.getBytes());
	}

	/**
	 * 解析16进制字符串 
	 * @param hexString
	 * @return
	 */
	public static String fromHex(String hexString) {
			try {
				// The inverse of encryptToHex; for example "41" becomes "A".
				return new String(hexToBytes(hexString), CHARSET);
			} catch (UnsupportedEncodingException e) {
				Logger.errorThrow(e.getMessage(), e);
			}
		return new String(hexToBytes(hexString));
	}

	/**
	 * 描述：十六进制转byte字符串.<br>
	 *
	 * @param hex
	 * @return
	 */
	public static byte[] hexToBytes(String hex) {
		// Two hex characters per byte, and an odd trailing character is ignored. For example
		// "7F0A" gives {0x7F, 0x0A}, and "FF" parses as 255, which byteValue turns into -1. Upper
		// or lower case is accepted, and a non-hex character throws NumberFormatException.
		int byteLen = hex.length() / 2; // 每两个字符描述一个字节
		byte[] ret = new byte[byteLen];
		for (int i = 0; i < byteLen; i++) {
			ret[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
		}
		return ret;
	}

	/**
	 * Uppercase digits, so every hex output here is uppercase.
	 */
	private final static String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * 描述：byte字符串转十六进制.<br>
	 *
	 * @param bytes
	 * @return
	 */
	public static String bytesToHex(byte[] bytes) {
		// A null array gives "" rather than throwing.
		if (bytes == null)
			return "";
		else {
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				appendHexByte(sb, bytes[i]);
			}
			return sb.toString();
		}
	}

	/**
	 * 描述：byte转16进制字符.<br>
	 *
	 * @param sb
	 * @param b
	 */
	private static void appendHexByte(StringBuilder sb, byte b) {
		// The shift sign-extends negative bytes, and & 0x0f keeps only the nibble. For example b =
		// -1 gives b >> 4 = -1, and -1 & 0x0f = 15, so the output is "FF".
		sb.append(HEX_DIGITS.charAt((b >> 4) & 0x0f)).append(
				HEX_DIGITS.charAt(b & 0x0f));
	}

}
