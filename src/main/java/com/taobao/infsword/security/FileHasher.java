/*
 * Computes MD5 hashes of files, strings, byte arrays and app signature sets as lowercase hex.
 * md5File, md5 and md5Bytes share one static MessageDigest and lock on it, so concurrent calls run
 * one at a time. md5Signatures uses its own digest. md5Safe wraps md5File with existence and size
 * checks and returns "" instead of throwing.
 */
package com.taobao.infsword.security;

import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.taobao.infsword.util.Logger;

public class FileHasher {
	/**
	 * Set once in the static block; if MD5 were unavailable it would stay null, and the
	 * synchronized blocks would then throw NullPointerException.
	 */
	protected static MessageDigest digest = null; 
	protected static char[] HEX_DIGITS ={'0', '1', '2', '3', '4',
		'5', '6', '7', '8', '9', 'a', 'b',
		'c', 'd', 'e','f'};
	static{
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}catch (NoSuchAlgorithmException e) {
			Logger.logError("md5 init", FileHasher.class.getName()+"init fail,MessageDigest not support MD5Util。");
		}
	}
	
	public static String md5File(File file) throws IOException {
		InputStream fis=new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int numRead = 0;
		// Locking the shared digest keeps other threads' updates out of this hash; the finally
		// resets it even when a read throws, so the next caller starts clean.
		synchronized (digest) {
			try {
				while ((numRead = fis.read(buffer)) > 0) {
					digest.update(buffer, 0, numRead);
				}
				return toHex(digest.digest());
			} finally {
				digest.reset();
				fis.close();
			}
		}
	}

	public static String md5(String data) {
		// Uses the platform default charset, so non-ASCII text hashes differently under different
		// defaults.
		byte[] bytes = data.getBytes();
		return md5Bytes(bytes);
	}

	public static String md5Bytes(byte[] data) {
		synchronized (digest) {
			// digest() returns the hash and also resets the digest, so no explicit reset is needed
			// here.
			digest.update(data);
			return toHex(digest.digest());
		}
	}

	private static String toHexRange(byte[] bytes, int begin, int len) {
		StringBuffer md5str = new StringBuffer(len * 2);
		int ite = begin + len;
		for (int i = begin; i < ite; i++) {
			byte digesti = bytes[i];
			appendHexByte(digesti, md5str);
		}
		return md5str.toString();
	}
	
	private static void appendHexByte(byte digesti, StringBuffer md5str)
	{
		// High nibble first: byte 0x3c gives '3' then 'c'; masking before the shift keeps a
		// negative byte's index within 0 to 15.
		char c0 = HEX_DIGITS[(digesti & 0xf0) >> 4];
		char c1 = HEX_DIGITS[digesti & 0xf];
		md5str.append(c0);
		md5str.append(c1);
	}

	private static String toHex(byte[] bytes) {
		return toHexRange(bytes, 0, bytes.length);
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			sb.append( HEX_DIGITS[( bytes[i] & 0xF0 ) >>> 4] );
			sb.append( HEX_DIGITS[ bytes[i] & 0x0F] );
		}
		return sb.toString();

	}

	public static String md5Signatures(Signature[] signatures) {
		String rec = "";
		try {
			
			MessageDigest md5Digest = MessageDigest.getInstance("MD5");
			// A null array hashes nothing and gives the MD5 of empty input rather than "";
			// signatures are fed in order, so the same set in another order hashes differently.
			if (signatures!=null)
			{
				for (Signature signature : signatures)
				{
					md5Digest.update(signature.toByteArray());
				}
			}
			rec = FileHasher.toHexString(md5Digest.digest());
		} catch (Exception e) {
		}
		return rec;
	}
	
	/**
	 * 文件MD5，文件不存在或超过100MB时返回空串
	 */
	public static String md5Safe(File file)
	{
		String hashString = "";
		long fileSize = file.length();
		// The limit is 100 MB, or 104857600 bytes; a missing file reports length 0 and is caught
		// by the exists check.
		if (!file.exists()||fileSize>1024*1024*100L)
		{
			Logger.logError("failed md5", file.exists()?"file#"+file.getName()+"#exceeds max file size : "+fileSize:file.getName()+" not exists!");
			return hashString;
		}
		try {
			hashString = FileHasher.md5File(file);
			if (hashString==null)
			{
				hashString = "";
			}
		} catch (IOException e) {
			Logger.logError("AppScanner", "file@"+file.getAbsolutePath()+" failed md5");
			Logger.logException(e);
		}
		return hashString;
	}
}
