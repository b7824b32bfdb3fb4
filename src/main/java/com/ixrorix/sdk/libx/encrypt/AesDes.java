package com.ixrorix.sdk.libx.encrypt;

import java.security.SecureRandom;

import javax.crypto.Cipher;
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
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(decode ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, ks, sr);
			byte[] bytes = cipher.doFinal(data);
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
