/*
 * Gzips a byte array and returns the result Base64-encoded, and separately inflates raw gzip bytes
 * back into plain bytes. decompress reads its input directly as a gzip stream, with no Base64
 * step.
 */
package com.lorrinor.mmtm.network.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 用 gzip压缩库压缩字符串
 */
public final class GZipUtil {

	/**
	 * 
	 * @param data
	 *            待压缩的字符串
	 * @return 返回压缩后的字符串,若失败则返回原字符串本身
	 */
	public static byte[] compress(byte[] data) {
		if (data == null)
			return data;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(
					byteArrayOutputStream);
			gZIPOutputStream.write(data);
			// finish() writes the rest of the gzip stream, including its trailer, into the byte
			// stream before toByteArray() copies it, so the copy holds a complete stream.
			gZIPOutputStream.finish();
			byte[] compressed = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			gZIPOutputStream.close();
			// NO_WRAP keeps the Base64 output on a single line with no newline characters.
			data = Base64.encode(compressed, Base64.NO_WRAP);
		} catch (Exception e) {
			// On any failure the input array is returned unchanged, so the result alone doesn't
			// show whether it was compressed.
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 
	 * @param data
	 *            待解压的字符串
	 * @return 解压后的字符串
	 */
	public static byte[] decompress(byte[] data) throws IOException {
		if (data == null)
			return data;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		// Throws IOException if the bytes don't start with a gzip header; nothing else is tried.
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		// read returns -1 at the end of the stream; each pass copies up to 256 bytes.
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		data = out.toByteArray();
		out.close();
		gunzip.close();
		in.close();
		return data;
	}
}
