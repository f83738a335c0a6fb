/*
 * Makes the Base64 RSA signature for order text from a Base64 private key.
 */
package com.tools.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.util.Base64;

import com.tools.util.Log;

/**
 * 订单信息的RSA签名
 */
public class SignUtils {

	private static final String TAG = SignUtils.class.getSimpleName();

	/**
	 * @param privateKey Base64的PKCS8私钥
	 * @return Base64的SHA1withRSA签名（内容按UTF-8），私钥无效时null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as bad Base64, a wrong key or null content, is logged and gives
			// null, so callers must check the result.
			Log.exception(TAG, e);
			return null;
		}
	}
}
