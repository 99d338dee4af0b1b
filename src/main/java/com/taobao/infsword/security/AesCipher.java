/*
 * Encrypts and decrypts strings with AES in two ways. encrypt and decrypt build a 128-bit key from
 * a fixed seed through a seeded SecureRandom, use the provider's default AES transformation, and
 * exchange ciphertext as hex through HexUtil. encryptWithIv and decryptWithIv take a
 * caller-supplied key and IV as string bytes, use CBC with PKCS5 padding, and exchange ciphertext
 * as lowercase hex through the private helpers here. One lazily created instance is shared through
 * getInstance.
 */
package com.taobao.infsword.security;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.taobao.infsword.util.HexUtil;

public class AesCipher {

	static AesCipher instance = null;

	private static String defaultKey = "YOUR_ENCRYPTION_SEED";

	public static String encryptMode = "encrypt";
	public static String decryptMode = "decrypt";

	private AesCipher() {
	}

	/**
	 * Creates the shared instance on first call; later calls return the same object.
	 */
	public static AesCipher getInstance() {
		if (instance == null) {
			instance = new AesCipher();
		}
		return instance;
	}

	// The AES key is derived from the seed through a seeded SecureRandom
	private String encryptWithSeed(String tobeEncrypt, String seed)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		SecureRandom sRandom = null;
		// decryptWithSeed builds its key with the same branch and the same seed; changing the key
		// steps in only one of the two methods breaks decryption of data the other produced.
		if (Build.VERSION.SDK_INT >= 17) {
			sRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			sRandom.setSeed(seed.getBytes());
		} else {
			sRandom = new SecureRandom(seed.getBytes());
		}
		keyGen.init(128, sRandom);

		byte[] ecryptedBytes = keyGen.generateKey().getEncoded();

		SecretKeySpec secretKeySpec = new SecretKeySpec(ecryptedBytes, "AES");

		// "AES" with no mode or padding uses the provider's default transformation, and no IV is
		// passed.
		Cipher cipher = Cipher.getInstance("AES");
		byte[] tobeEncryptBytes = tobeEncrypt.getBytes("utf-8");
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

		String encrypteString = HexUtil.toHexString(cipher
				.doFinal(tobeEncryptBytes));
		return encrypteString;
	}

	private String bytesToHex(byte[] b) {
		String hs = "";
		String stmp = "";

		// Each byte is masked with 0xFF to avoid sign extension and padded to two digits: byte -1
		// gives "ff", byte 10 gives "a", padded to "0a".
		for (int i = 0; i < b.length; i++) {
			stmp = Integer.toHexString(b[i] & 0xFF);

			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;

		}
		return hs.toLowerCase();
	}

	private byte[] encryptBytesCbc(byte[] content, byte[] keyBytes, byte[] iv)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// AES-CBC needs a 16-byte IV and a 16, 24 or 32-byte key; other lengths make init throw.
		cipher.init(Cipher.ENCRYPT_MODE, newKey, new IvParameterSpec(iv));
		return cipher.doFinal(content);
	}

	private String decryptWithSeed(String tobeDecrypt, String seed)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		String decrypted = null;
		byte[] ecryptedBytes = HexUtil.fromHexString(tobeDecrypt);

		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		SecureRandom sRandom = null;
		if (Build.VERSION.SDK_INT >= 17) {
			sRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			sRandom.setSeed(seed.getBytes());
		} else {
			sRandom = new SecureRandom(seed.getBytes());
		}
		keyGen.init(128, sRandom);
		byte[] decryptedBytes = keyGen.generateKey().getEncoded();

		SecretKeySpec secretKeySpec = new SecretKeySpec(decryptedBytes, "AES");

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
		byte[] resultBytes = cipher.doFinal(ecryptedBytes);
		decrypted = new String(resultBytes);
		return decrypted;
	}

	/**
	 * Returns null instead of throwing when the key, IV or ciphertext is rejected; the error is
	 * only printed.
	 */
	private byte[] decryptBytesCbc(byte[] content, byte[] keyBytes, byte[] iv) {

		byte[] decrypted = null;
		try {
			SecretKeySpec newKeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, newKeySpec, ivSpec);
			decrypted = cipher.doFinal(content);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return decrypted;
	}

	private byte[] hexToBytes(String hexStr) {
		byte[] val = null;
		if (hexStr != null) {

			int len = hexStr.length();
			// Null or odd-length input gives null; otherwise each pair of hex digits becomes one
			// byte, so "0aff" gives {10, -1}. A non-hex pair makes parseInt throw.
			if (len % 2 == 0) {
				val = new byte[len / 2];

				for (int i = 0; i != len / 2; i++) {
					val[i] = (byte) Integer.parseInt(hexStr.substring(i * 2,
							i * 2 + 2), 16);
				}
			}
		}
		return val;
	}

	public String encrypt(String tobeEncrypt)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String encryped = encryptWithSeed(tobeEncrypt, defaultKey);
		return encryped;
	}

	public String encryptWithIv(String tobeEncrypt, String key, String iv) {
		try {
			// Plaintext, key and IV are all taken as default-charset bytes, so the key and IV
			// lengths are counted in those bytes: a 16-character ASCII key gives a 128-bit key.
			byte[] encryped = encryptBytesCbc(tobeEncrypt.getBytes(),
					key.getBytes(), iv.getBytes());
			return bytesToHex(encryped);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null is the result of any failure, which is printed rather than thrown.
		return null;
	}

	public String decrypt(String tobeDecrypt) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String decrypted = decryptWithSeed(tobeDecrypt, defaultKey);
		return decrypted;
	}
	
	public String decryptWithIv(String tobeDecrypt, String key, String iv)
	{
		try
		{
			// A null from hexToBytes or a failed decryption makes decryptBytesCbc return null, and
			// new String on null throws, so the catch below returns null.
			byte[] tobeDecryptBytes = hexToBytes(tobeDecrypt);
			byte[] resultBytes = decryptBytesCbc(tobeDecryptBytes, key.getBytes(), iv.getBytes());
			String decrypted = new String(resultBytes);
			return decrypted;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
