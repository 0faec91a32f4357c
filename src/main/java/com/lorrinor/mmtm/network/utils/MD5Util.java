/*
 * Hashes strings or bytes with MD5 and writes the digest as text, either as 32 lowercase hex
 * characters or as a run of signed decimal byte values.
 */
package com.lorrinor.mmtm.network.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 获得字符串的md5
	 * 
	 * @param string
	 * @return
	 */
	public static String MD5(String string) {

		// getBytes() uses the platform default charset, so non-ASCII text can hash differently
		// where the default differs.
		return MD5(string.getBytes());
	}

	/**
	 * 字节数据的 md5
	 * 
	 * @param param
	 * @return
	 */
	public static final String MD5(byte[] param) {

		// A null array is hashed as the bytes of the word "empty" instead of failing.
		if (param == null) {
			param = "empty".getBytes();
		}

		final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(param);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The & 0xf drops the sign bits that >>> brings in from the negative byte, so byte
				// 0xAB gives 'A' then 'B', and lowercasing below gives "ab".
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			return new String(str).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when the digest throws.
		return null;
	}

	/**
	 * MD5 加密
	 * 
	 * @param byteArray
	 * @return
	 */
	public static String md5(byte[] byteArray) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.update(byteArray);
			byte[] md5Bytes = md.digest();
			StringBuffer digits = new StringBuffer();

			for (int i = 0; i < md5Bytes.length; i++) {
				// Each signed byte is appended in decimal with no separator, so bytes 0xAB then
				// 0x01 give "-851"; the length varies and the result is not hex.
				digits.append(md5Bytes[i]);
			}
			return digits.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// The empty string is returned only when no MD5 provider is found.
		return "";
	}

	public static void main(String[] args) {

	
	}

}
