// Stand-in for the yintong payment helpers' Rsa, which no registry serves; written from this app's callers
// (activity/project/RechargeAct).
package com.yintong.pay.utils;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.util.Base64;

public class Rsa {

	/** SHA1withRSA signature of content (UTF-8) with a Base64 PKCS#8 private key, in Base64; null if the key is unusable. */
	public static String sign(String content, String privateKey) {
		try {
			Signature s = Signature.getInstance("SHA1WithRSA");
			s.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
			s.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
