/*
 * Round-trip tests for GZipUtil, AESUtils and MD5Util on one UTF-8 JSON sample whose non-ASCII key
 * covers multi-byte characters.
 */
package com.lorrinor.mmtm.network.utils;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** The encodings every request body goes through. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private static final byte[] JSON = "{\"phone\":\"13800000000\",\"名\":1}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void gzipCompressGivesBase64ThatDecompressesBack() throws Exception {
        byte[] packed = GZipUtil.compress(JSON);
        // H4sI is the Base64 of the gzip magic bytes 1f 8b 08, so compress returns Base64 text,
        // which must be decoded before decompress takes it.
        assertEquals("H4sI", new String(packed, 0, 4, StandardCharsets.US_ASCII));
        assertArrayEquals(JSON, GZipUtil.decompress(Base64.decode(packed, Base64.NO_WRAP)));
    }

    @Test
    public void aesCbcRoundTripWithKeyAndIv() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        byte[] crypt = AESUtils.AES_cbc_encrypt(JSON, key, iv);
        // The ciphertext is a whole number of 16-byte AES blocks and must not contain the plain
        // text.
        assertEquals(0, crypt.length % 16);
        assertFalse(new String(crypt, StandardCharsets.ISO_8859_1).contains("phone"));
        assertEquals(new String(JSON, StandardCharsets.UTF_8), AESUtils.AES_cbc_decrypt(crypt, key, iv));
        // without a usable key nothing is encrypted, and nothing plain is handed back as if it were
        try {
            AESUtils.AES_cbc_encrypt(JSON, new byte[0], iv);
            fail("encrypted with an empty key");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The MD5 of abc, written in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5("abc"));
        // A null byte array hashes the same as the string "empty".
        assertEquals(MD5Util.MD5("empty"), MD5Util.MD5((byte[]) null));
    }
}
