/*
 * Encodes 16-bit linear samples to 8-bit A-law. Each sample is cut to 13 bits, folded to a
 * magnitude with a sign-dependent mask, placed in one of eight segments, and packed as segment
 * number plus four mantissa bits.
 */
package com.dalretra.record.encode;

/**
 * <p>Description: G.711 A-law编码(ITU-T G.711)</p>
 */
public class PCMA {

	/** 各段13位线性值的上限 */
	private static final int[] SEG_END = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };

	/**
	 * 将in中从offset起的count个16位线性采样编码为A-law, 写入out[0..count)
	 */
	public static void linear2alaw(short[] in, int offset, byte[] out, int count) {
		// out is written from index 0 whatever offset is; in needs offset+count samples.
		for (int i = 0; i < count; i++) {
			out[i] = linear2alaw(in[offset + i]);
		}
	}

	private static byte linear2alaw(short pcm) {
		int value = pcm >> 3;
		int mask;
		if (value >= 0) {
			mask = 0xD5;
		} else {
			mask = 0x55;
			// Maps negatives onto 0..4095 without overflow, e.g. -1 becomes 0 and -4096 becomes
			// 4095.
			value = -value - 1;
		}
		int seg = 0;
		while (seg < SEG_END.length && value > SEG_END[seg]) {
			seg++;
		}
		if (seg >= SEG_END.length) {
			return (byte) (0x7F ^ mask);
		}
		int aval = seg << 4;
		// Example: value 100 passes 0x1F and 0x3F but not 0x7F, so seg is 2; aval is 0x20 | (25 &
		// 0x0F) = 0x29, and 0x29 ^ 0xD5 gives 0xFC.
		aval |= seg < 2 ? (value >> 1) & 0x0F : (value >> seg) & 0x0F;
		return (byte) (aval ^ mask);
	}
}
