package com.lorrinor.mmtm.network.utils;

import java.util.Random;

public class ByteUtil {

	/**
	 * byte -> bit，8bit
	 * 
	 * @param src
	 * @return
	 */
	public static byte[] byteToBitByte(byte src) {
		byte[] bits = new byte[8];
		// Fills the array from the last index backwards, so bits[0] is the most significant bit
		// and bits[7] the least. For example, 5 gives 0,0,0,0,0,1,0,1.
		for (int i = 7; i >= 0; i--) {
			bits[i] = (byte) (src & 0x01);
			src >>= 1;
		}
		return bits;
	}

	/**
	 * 生成随机数
	 * 
	 * @param tagInt
	 *            范围
	 * @return
	 */
	@SuppressWarnings("unused")
	public static byte getRandomByte(int tagInt) {
		// Returns a value in 0..tagInt-1. tagInt must be positive, and values above 128 wrap to
		// negative bytes.
		byte[] tag = new byte[tagInt];
		for (int i = 0; i < tag.length; i++) {
			tag[i] = (byte) i;
		}
		return tag[new Random().nextInt(tagInt)];
	}

	/**
	 * 更改bit中的值
	 */
	public static byte setByteValue(byte byteTag, int bitIndex, byte value) {
		// Only 0 or 1 is accepted. Any other value leaves the byte as it is.
		if (value != 0 && value != 1)
			return byteTag;
		if ((bitIndex >= 8) && (bitIndex < 0))
			return byteTag;
		// OR sets the bit for 1; AND with the inverted mask clears it for 0.
		if (value == 1)
			byteTag = (byte) (byteTag | (byte) (1 << bitIndex));
		else
			byteTag = (byte) (byteTag & ~(1 << bitIndex));
		return byteTag;
	}
}
