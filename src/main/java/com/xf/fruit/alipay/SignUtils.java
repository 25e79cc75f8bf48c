/*
 * One static helper. It decodes the key text into a PKCS#8 spec, builds an RSA private key from
 * it, signs the UTF-8 bytes of the content and Base64-encodes the signature.
 */
package com.xf.fruit.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the order info for Alipay: SHA1withRSA with a Base64 PKCS#8 private key.
 */
public final class SignUtils {

	/**
	 * Returns the Base64 signature without line wraps, or "" when the key cannot be read.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// Signs the UTF-8 encoding, so the verifier must check the same bytes of the same
			// string.
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception ends here, such as a key that fails to decode or a null content.
			return "";
		}
	}
}
