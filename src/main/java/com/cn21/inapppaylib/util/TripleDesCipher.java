/*
 * Encrypts and decrypts strings with DESede through the JCE, carrying ciphertext as Base64 text.
 * The string methods trim the key, convert text to default-charset bytes and delegate to
 * encryptBytes and decryptBytes, which return an empty array when the cipher fails.
 */
package com.cn21.inapppaylib.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class TripleDesCipher {
	private static final String ALGORITHM = "DESede";
	
	
	
	/**
	 * Keys under 8 characters give ""; others are cut to a multiple of 8 characters, so a
	 * 30-character key uses its first 24.
	 */
	public static String encrypt(String key, String target){
		int keyLength = key.length();
		if(keyLength < 8){
			return "";
		}
		
		key = key.substring(0, keyLength - keyLength % 8);
		
		
		// A failed encryption yields an empty array, which Base64-encodes to an empty string.
		byte[] cipheredBytes = encryptBytes(key.getBytes(), target.getBytes());
		byte[] base64Bytes = Base64.encodeBase64(cipheredBytes);
		return new String(base64Bytes);
	}

	public static String decrypt(String key, String target){
		int keyLength = key.length();
		if(keyLength < 8){
			return "";
		}
		
		key = key.substring(0, keyLength - keyLength % 8);
		
		// Decodes the Base64 first, reversing the last step of encrypt under the same trimmed key.
		byte[] cipheredBytes = Base64.decodeBase64(target.getBytes());
		byte[] decipheredBytes = decryptBytes(key.getBytes(), cipheredBytes);
		return new String(decipheredBytes);
	}

  /**
   * The bare algorithm name leaves mode and padding to the provider defaults, so both sides need
   * the same provider setup. Padding, block-size and key errors are printed and give an empty
   * array.
   */
  public static byte[] encryptBytes(byte[] key, byte[] plain) {
    try {
      SecretKeySpec secretKey = new SecretKeySpec(key, ALGORITHM);
      Cipher cipher = Cipher.getInstance(ALGORITHM);
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      return cipher.doFinal(plain);
    } catch (NoSuchAlgorithmException e) {
    	Logger.errorThrow(e.getMessage(), e);
    } catch (NoSuchPaddingException e) {
    	Logger.errorThrow(e.getMessage(), e);
    } catch (BadPaddingException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    }
    return new byte[0];
  }

  /**
   * Every failure is reported through Logger.errorThrow; if that returns, the empty array is
   * returned.
   */
  public static byte[] decryptBytes(byte[] key, byte[] cipher) {
    try {
      SecretKeySpec secretKey = new SecretKeySpec(key, ALGORITHM);
      Cipher cipherMachine = Cipher.getInstance(ALGORITHM);
      cipherMachine.init(Cipher.DECRYPT_MODE, secretKey);
      return cipherMachine.doFinal(cipher);
    } catch (NoSuchAlgorithmException e) {
    	Logger.errorThrow(e.getMessage(), e);
    } catch (NoSuchPaddingException e) {
    	Logger.errorThrow(e.getMessage(), e);
    } catch (BadPaddingException e) {
    	Logger.errorThrow(e.getMessage(), e);
    } catch (IllegalBlockSizeException e) {
    	Logger.errorThrow(e.getMessage(), e);
    } catch (InvalidKeyException e) {
    	Logger.errorThrow(e.getMessage(), e);
    }
    return new byte[0];
  }
}
