package com.tordedex.financial.util.emv.tlv;

import java.io.ByteArrayOutputStream;

/**
 * Writes TLVs one after another in BER form.
 */
public class BerTlvBuilder {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public BerTlvBuilder addBytes(BerTag tag, byte[] value) {
		out.write(tag.bytes, 0, tag.bytes.length);
		int length = value.length;
		if (length < 0x80) {
			out.write(length);
		} else if (length < 0x100) {
			out.write(0x81);
			out.write(length);
		} else {
			out.write(0x82);
			out.write(length >> 8);
			out.write(length);
		}
		out.write(value, 0, value.length);
		return this;
	}

	/**
	 * Writes the number's decimal digits as 6 BCD bytes (12 digits, the EMV amount size), so
	 * 1000 gives 00 00 00 00 10 00 and reads back as hex text "000000001000".
	 */
	public BerTlvBuilder addInt(BerTag tag, int value) {
		return addBytes(tag, BerTlv.fromHex(String.format("%012d", value)));
	}

	public byte[] buildArray() {
		return out.toByteArray();
	}
}
