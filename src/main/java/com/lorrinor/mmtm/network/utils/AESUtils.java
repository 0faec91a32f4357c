package com.lorrinor.mmtm.network.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	/**
	 * Decrypts with AES/CBC/PKCS5Padding and decodes the plaintext as UTF-8. Any bad key length,
	 * IV or padding is thrown to the caller.
	 */
	public static String AES_cbc_decrypt(byte[] crypt, byte[] key, byte[] iv) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
		return new String(cipher.doFinal(crypt), Charset.forName("UTF8"));
	}

	/**
	 * Encrypts with the same cipher settings. If the cipher fails, for example with a key or IV of
	 * the wrong length, it throws, so the plain bytes are never sent as if they were encrypted.
	 */
	public static byte[] AES_cbc_encrypt(byte[] crypt, byte[] key, byte[] iv) {
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
			return cipher.doFinal(crypt);
		} catch (Exception e) {
			throw new IllegalStateException("AES encrypt failed", e);
		}
	}
	
	/** 算法名称 */
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
}
