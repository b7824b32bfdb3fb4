/*
 * Whole-string regex checks that return false for null or empty input or for an invalid pattern.
 */
package com.ixrorix.sdk.libx;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularCheck {
	public static boolean checkPhoneNumber(String phone) {
		// Needs exactly 11 digits starting with 1, so "12345678901" passes and a 10-digit string
		// fails.
		return check(phone,"[1]\\d{10}");
	}

	public static boolean check(String src, String regular) {
		if (TextUtils.isEmpty(src)) {
			return false;
		}
		boolean ok = false;
		try {
			Pattern pattern = Pattern.compile(regular);
			Matcher matcher = pattern.matcher(src);
			ok = matcher.matches();
		} catch (Exception e) {
		}
		return ok;
	}
}
