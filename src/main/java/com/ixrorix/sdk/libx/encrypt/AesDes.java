/*
 * Encrypts and decrypts bytes with the cipher named at construction in GCM mode; every overload
 * converts text with the platform default charset and ends in handle. Encoded output is the
 * 12-byte IV followed by the ciphertext and a 16-byte tag, and decode expects exactly that layout.
 * Any failure gives null, such as a key that is not 16, 24 or 32 bytes for AES, or a tag mismatch.
 */
package com.ixrorix.sdk.libx.encrypt;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDes {
	final static String KEY_AES = "AES";
	final static String KEY_DES = KEY_AES;
	
	private final String algorithm;
	
	public AesDes(String algorithm) {
		this.algorithm = algorithm;
	}
	
	public byte[] encode(String data,String key) {
		return encode(data, key.getBytes());
	}
	
	public byte[] encode(String data,byte[] key) {
		return encode(data.getBytes(),key);
	}
	
	public byte[] encode(byte[] data,String key) {
		return encode(data, key.getBytes());
	}
	
	public byte[] encode(byte[] data,byte[] key) {
		return handle(data, key, false);
	}
	
	
	public byte[] decode(String data,String key) {
		return decode(data,key.getBytes());
	}
	
	public byte[] decode(String data,byte[] key) {
		return decode(data.getBytes(), key);
	}
	
	public byte[] decode(byte[] data,String key) {
		return decode(data, key.getBytes());
	}
	
	/**
	 * 解密
	 * @param data 字符串(不是16进制形式)
	 * @param key 密钥
	 */
	public byte[] decode(byte[] data,byte[] key) {
		return handle(data, key, true);
	}
	
	private byte[] handle(byte[] data,byte[] key,boolean decode) {
		try {
			SecureRandom sr = new SecureRandom();
			SecretKeySpec ks = new SecretKeySpec(key,algorithm);
			// GCM with a fresh 12-byte IV, which leads the encoded bytes, so equal plaintexts differ.
			Cipher cipher = Cipher.getInstance(algorithm + "/GCM/NoPadding");
			// On decode the first 12 bytes are the IV and the rest is ciphertext plus tag; for
			// example, a 5-byte plaintext encodes to 12 + 5 + 16 = 33 bytes.
			byte[] iv = decode ? Arrays.copyOf(data, 12) : new byte[12];
			if (!decode) sr.nextBytes(iv);
			cipher.init(decode ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, ks, new GCMParameterSpec(128, iv), sr);
			if (decode) return cipher.doFinal(data, 12, data.length - 12);
			byte[] bytes = cipher.doFinal(data);
			return ByteBuffer.allocate(12 + bytes.length).put(iv).put(bytes).array();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
