/*
 * Computes SHA-1 in plain Java, builds HMAC-SHA1 on it, and offers hex helpers plus a second SHA-1
 * path through the JDK MessageDigest. digest resets the five-word state, pads the message, loads
 * each 64-byte block into schedule and lets compress mix it into state, then writes state out
 * big-endian. Because state and schedule are instance fields, one instance serves one digest at a
 * time, though it may be reused for successive calls.
 */
package com.cn21.inapppaylib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Sha1Digest {
	  /**
	   * SHA-1 starting words, copied into state at the start of every digest so nothing carries
	   * over between messages.
	   */
	  private static final int[] INITIAL_STATE = { 0x67452301, 0xefcdab89,
      0x98badcfe, 0x10325476, 0xc3d2e1f0 };

private static final int HASH_WORDS = 5;
private static final int SCHEDULE_SIZE = 80;

private int[] state = new int[HASH_WORDS];
/**
 * Entries 0-15 are loaded from the current block; 16-79 are derived in compress.
 */
private int[] schedule = new int[SCHEDULE_SIZE];

private int processBlocks(byte[] message) {
  System.arraycopy(INITIAL_STATE, 0, state, 0, INITIAL_STATE.length);

  byte[] data = padMessage(message);
  int dataLength = data.length;

  // calc how many block of 64 bytes
  int blockCount = dataLength / (16 * 4);
  // Padding always yields a multiple of 64 bytes, so blockCount divides exactly and no partial
  // block is left.
  for (int i = 0; i < blockCount; i++) {
    // for each block, process 16 of 4 bytes  
    for (int j = 0; j < 16; j++) {
      schedule[j] = readInt(data, i * 64 + j * 4);
    }
    compress();
  }

  return 20;
}

/**
 * Appends the 0x80 marker, zero bytes and the 64-bit big-endian bit count. For 3 bytes the padding
 * is 61, giving 64 bytes ending in 24; for 56 bytes, 8 cannot hold marker plus length, so 72 is
 * used and the result is 128 bytes; an empty message becomes one 64-byte block.
 */
private static byte[] padMessage(byte[] message) {
  int messageLength = message.length;

  // 512 bits (block size) is 64 bytes; the padding needs at least one
  // marker byte and 8 bytes for the length
  int paddingLength = 64 - messageLength % 64;

  if (paddingLength < 9) {
    paddingLength += 64;
  }

  byte[] padded = new byte[messageLength + paddingLength];
  // copy message to padded
  System.arraycopy(message, 0, padded, 0, messageLength);

  // set 1 in it
  // 10000000b == 80h == -128
  padded[messageLength] = (byte) -128;

  // length the origin message bits of 8 bytes
  long bits = ((long) messageLength) * 8;
  int bitLengthPadded = padded.length;
  
  // add length, big endian
  padded[bitLengthPadded-1]=(byte) (bits & 0xFF);
  padded[bitLengthPadded-2]=(byte) (bits>>8 & 0xFF);
  padded[bitLengthPadded-3]=(byte) (bits>>16 & 0xFF);
  padded[bitLengthPadded-4]=(byte) (bits>>24 & 0xFF);
  padded[bitLengthPadded-5]=(byte) (bits>>32 & 0xFF);
  padded[bitLengthPadded-6]=(byte) (bits>>40 & 0xFF);
  padded[bitLengthPadded-7]=(byte) (bits>>48 & 0xFF);
  padded[bitLengthPadded-8]=(byte) (bits>>56 & 0xFF);
  
  
  return padded;
}

/**
 * Takes b's bit where a is 1 and c's where a is 0; used in rounds 0-19.
 */
private static int ch(int a, int b, int c) {
  return (a & b) | (~a & c);
}

private static int parity(int x, int y, int z) {
  return (x ^ y ^ z);
}

/**
 * A bit is set when at least two inputs have it; used in rounds 40-59.
 */
private static int majority(int a, int b, int c) {
  return (a & b) | (a & c) | (b & c);
}

private static int rotateLeft(int n, int nBits) {
  return (n << nBits) | (n >>> (32 - nBits));
}

/**
 * Requires schedule[0..15] to hold the block already. The additions rely on Java int overflow
 * wrapping modulo 2^32, as SHA-1 needs.
 */
private void compress() {
  // schedule 16 to 80
  for (int i = 16; i <= 79; i++) {
    schedule[i] = rotateLeft((schedule[i - 3] ^ schedule[i - 8]
        ^ schedule[i - 14] ^ schedule[i - 16]), 1);
  }

  // A 0 B 1 C 2 D 3 E 4
  int[] tmp = new int[HASH_WORDS];
  for (int i = 0; i < tmp.length; i++) {
    tmp[i] = state[i];
  }

  // this is the core!
  for (int i = 0; i <= 19; i++) {
    // Each round computes rotl5(A) + f(B,C,D) + E + W[i] + K, then shifts the registers down with
    // B rotated by 30; the later loops differ only in f and the constant.
    int newA = rotateLeft(tmp[0], 5) + ch(tmp[1], tmp[2], tmp[3])
        + tmp[4] + schedule[i] + 0x5a827999;
    tmp[4] = tmp[3]; // group E
    tmp[3] = tmp[2]; // group D
    tmp[2] = rotateLeft(tmp[1], 30); // group C
    tmp[1] = tmp[0]; // group B
    tmp[0] = newA; // group A
  }

  for (int i = 20; i <= 39; i++) {
    int newA = rotateLeft(tmp[0], 5) + parity(tmp[1], tmp[2], tmp[3])
        + tmp[4] + schedule[i] + 0x6ed9eba1;
    tmp[4] = tmp[3];
    tmp[3] = tmp[2];
    tmp[2] = rotateLeft(tmp[1], 30);
    tmp[1] = tmp[0];
    tmp[0] = newA;
  }

  for (int i = 40; i <= 59; i++) {
    int newA = rotateLeft(tmp[0], 5) + majority(tmp[1], tmp[2], tmp[3])
        + tmp[4] + schedule[i] + 0x8f1bbcdc;
    tmp[4] = tmp[3];
    tmp[3] = tmp[2];
    tmp[2] = rotateLeft(tmp[1], 30);
    tmp[1] = tmp[0];
    tmp[0] = newA;
  }

  for (int i = 60; i <= 79; i++) {
    int newA = rotateLeft(tmp[0], 5) + parity(tmp[1], tmp[2], tmp[3])
        + tmp[4] + schedule[i] + 0xca62c1d6;
    tmp[4] = tmp[3];
    tmp[3] = tmp[2];
    tmp[2] = rotateLeft(tmp[1], 30);
    tmp[1] = tmp[0];
    tmp[0] = newA;
  }

  // the final plus
  for (int i = 0; i < tmp.length; i++) {
    state[i] = state[i] + tmp[i];
  }

  // clear schedule
  for (int i = 0; i < schedule.length; i++) {
    schedule[i] = 0;
  }
}

/**
 * Masking with 0xff stops negative bytes sign-extending into the higher bits; bytes 80 00 00 01
 * read as 0x80000001.
 */
private static int readInt(byte[] source, int offset) {
  // b & 0xff
  // 不用比较机器的 big endian 还是 little endian, 本程序只处理 big endian
  return ((source[offset] & 0xff) << 24) | ((source[offset + 1] & 0xff) << 16)
      | ((source[offset + 2] & 0xff) << 8) | (source[offset + 3] & 0xff);
}

private static void writeInt(int value, byte[] array, int offset) {
  array[offset] = (byte) (value >>> 24);
  array[offset + 1] = (byte) (value >>> 16);
  array[offset + 2] = (byte) (value >>> 8);
  array[offset + 3] = (byte) value;
}

  /**
   * The byte widens to int with sign extension, so the mask after >>> 4 is what keeps only the
   * high nibble; -1 gives "ff".
   */
  private static String byteToHex(byte b) {
  	char[] digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
  	char[] array = {digit[b >>> 4 & 0x0f], digit[b & 0x0f]};
  	return new String(array);
  }
  
  public static String bytesToHex(byte[] bytes) {
  	StringBuilder sb = new StringBuilder();
  	for (int i=0; i<bytes.length; i++) {
  		sb.append(byteToHex(bytes[i]));
  	}
  	return sb.toString();
  }
  
  public byte[] digest(byte[] message) {
  	processBlocks(message);
  	
  	byte[] output = new byte[HASH_WORDS * 4];
  	for (int i=0; i<state.length; i++) {
  		writeInt(state[i], output, i*4);
  	}
  	return output;
  }
  
  public String digestHex(byte[] message) {
  	return bytesToHex(digest(message));
  }
  
  /**
   * Keys under 8 characters return an empty array; longer keys are cut to a multiple of 8
   * characters, so a 20-character key uses its first 16. Keys over 64 characters are replaced by
   * their SHA-1, shorter ones zero-filled to 64 bytes, and the result is SHA1(opad + SHA1(ipad +
   * message)) using default-charset bytes.
   */
  public static byte[] hmacSha1(String message, String key) {
    // since block length 64
    // ipad will be 0x36
    // opad 0x5c
  	// a key 可以省略 length % 8
  	if (key.length() < 8) return new byte[0];
  	int keyLength = key.length() - (key.length() % 8); 
  	key = key.substring(0, keyLength);
  	
    byte[] opad = new byte[64];
    byte[] ipad = new byte[64]; 
    byte[] k = new byte[64];
    
    int keySize = key.length();
    Sha1Digest sha1 = new Sha1Digest();
    if ( key.length() > 64) {
      byte[] hashKey = sha1.digest(key.getBytes());
      keySize = hashKey.length;
      for ( int i = 0; i < keySize; i++ ) {
        k[i] = hashKey[i];
      }
    } else {
      byte[] temp = key.getBytes();
      for ( int i = 0; i < temp.length; i++ ) {
        k[i] = temp[i];
      }
    }
    for ( int i = keySize; i < 64; i++ ) {
      k[i] = 0;
    }
    
    for ( int i = 0; i < 64; i++ ) {
      ipad[i] = (byte) ( k[i] ^ 0x36 );
      opad[i] = (byte) ( k[i] ^ 0x5c );
    }
    
    // Reusing sha1 works because processBlocks reloads INITIAL_STATE on each call.
    byte[] hashPadded = sha1.digest(concat(ipad, message.getBytes()));
    return sha1.digest(concat(opad, hashPadded));
  }
  
  private static byte[] concat(byte[] first, byte[] last) {
    byte[] result = new byte[first.length + last.length];
    for ( int i = 0; i < first.length; i++ ) {
      result[i] = first[i];
    }
    for ( int i = 0; i < last.length; i++ ) {
      result[i + first.length] = last[i];
    }
    return result;
  }
  /**
   * Unlike bytesToHex, returns null for a null or empty array and uses upper case, padding single
   * digits so 0x0a becomes "0A".
   */
  public static String bytesToUpperHex(byte[] bb) {
		if (null == bb || bb.length <= 0) {
			return null;
		}
		StringBuilder hex = new StringBuilder("");
		for (int i = 0; i < bb.length; i++) {
			int value = bb[i] & 0xFF;
			String str = Integer.toHexString(value).toUpperCase(Locale.CHINA);
			if (str.length() < 2) {
				hex.append(0);
			}
			hex.append(str);
		}
		return hex.toString();
	}

	/**
	 * Hashes the default-charset bytes with the JDK SHA-1 and returns 40 lower-case hex
	 * characters; if the algorithm is missing the error goes to Logger.errorThrow and, if that
	 * returns, "" is returned.
	 */
	public static String sha1Hex(String signStr) {

		MessageDigest sign;
		String signature = "";
		try {

			sign = MessageDigest.getInstance("SHA-1");
			sign.update(signStr.getBytes());
			byte[] digest = sign.digest();
			StringBuilder hexString = new StringBuilder();
			String shaHex = "";
			for (int i = 0; i < digest.length; i++) {
				shaHex = Integer.toHexString(digest[i] & 0xFF);
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			signature = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.errorThrow(e.getMessage(), e);
		}
		return signature;
	}
  
  
}
