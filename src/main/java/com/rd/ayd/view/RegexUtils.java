/*
 * Checks phone numbers with one precompiled pattern that all calls share.
 */
package com.rd.ayd.view;

import java.util.regex.Pattern;

/** Checks of typed text against regular expressions. */
public class RegexUtils {

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/** True for an 11-digit mainland mobile number (1, then 3 to 9, then nine digits). */
	public static boolean checkMobile(String mobile) {
		// matches() must cover the whole text, so a twelfth digit or a surrounding space fails,
		// and a null argument throws.
		return MOBILE.matcher(mobile).matches();
	}
}
