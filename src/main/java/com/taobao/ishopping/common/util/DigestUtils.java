/*
 * Hex-encodes data and reads the app's signing signatures. md5ToHex feeds a stream to
 * MessageDigest in 1 KB chunks and hex-encodes the result through HexUtil. bytesToHexString is a
 * standalone lowercase encoder. getSignature joins the char form of every signature on the
 * installed package.
 */
package com.taobao.ishopping.common.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class DigestUtils {

	public static String md5ToHex(InputStream input)
			throws IOException {
		String digest = digest(input, "MD5");
		return digest;
	}

	private static String digest(InputStream input,
			String algorithm) throws IOException {
		try {
			MessageDigest messageDigest = MessageDigest
					.getInstance(algorithm);
			byte[] buffer = new byte[1024];

			int bufferLength = buffer.length;
			// Reads until end of stream. The stream is not closed here, so the caller keeps
			// ownership of it.
			for (int read = input.read(buffer, 0, bufferLength); read > -1; 
			     read = input.read(buffer, 0, bufferLength)) {
				messageDigest.update(buffer, 0, read);
			}
			StringBuffer resultBuffer = new StringBuffer();
			String str = HexUtil.bytesToHexString(messageDigest.digest());
			resultBuffer.append(str);

			return resultBuffer.toString();
		} catch (GeneralSecurityException e) {
			// A missing digest algorithm is rethrown unchecked, while I/O errors pass through as
			// IOException.
			throw new IllegalStateException("Security exception",
					e);
		}
	}

	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking gives 0–255, and one-digit values are padded. Example: byte -1 becomes "ff",
			// and 10 becomes "0a". Null or empty input returns null, not "".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	public static String getSignature(Application context) {
		String signkey = null;
		try {
			StringBuilder builder = new StringBuilder();

			PackageManager pm = context.getPackageManager();
			PackageInfo packageinfo;
			packageinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageinfo.signatures;
			// Signatures are joined in array order without a separator. Any failure is logged and
			// null is returned.
			for (Signature signature : signatures) {
				builder.append(signature.toChars());
			}
			signkey = builder.toString();
		} catch (Exception e) {
			LogTimber.e(e.getMessage());
		}
		return signkey;
	}

}
