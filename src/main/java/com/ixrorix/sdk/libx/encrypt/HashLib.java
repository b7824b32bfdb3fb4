/*
 * Hex digests of files, strings or byte arrays, using the MessageDigest algorithm named at
 * construction. Each input goes to a fresh digest, and toHex turns the result into lowercase hex
 * twice the digest length, for example 64 characters for SHA-256. Any failure returns an empty
 * string.
 */
package com.ixrorix.sdk.libx.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashLib {
	private final static char[] hexDigits = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	private final String algorithm;
	
	public HashLib(String algorithm) {
		this.algorithm = algorithm;
	}
	
	public String encode(File file) {
		// Reads in 8 KB chunks so a large file is never held whole in memory; I/O errors are
		// caught as well.
		try (FileInputStream in = new FileInputStream(file)) {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				messageDigest.update(buffer, 0, len);
			}
			return new String(toHex(messageDigest.digest()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String encode(String data) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			byte[] bytes = data.getBytes();
			messageDigest.update(bytes);
			return new String(toHex(messageDigest.digest()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String encode(byte[] bytes) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(bytes);
			return new String(toHex(messageDigest.digest()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private char[] toHex(byte[] data) {
		char[] chars = new char[data.length * 2];
		int filledPosition = 0;
		for (byte b : data) {
			// The byte is sign-extended to int before the shift, so the mask is needed; for
			// example, (byte)0xA5 gives 0xA and then 5, written "a5".
			chars[filledPosition++] = hexDigits[(b >>> 4) & 0x0f];
			chars[filledPosition++] = hexDigits[b & 0x0f];
		}
		return chars;
	}
}
