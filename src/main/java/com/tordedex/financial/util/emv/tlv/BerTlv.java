package com.tordedex.financial.util.emv.tlv;

import java.util.List;

/**
 * One tag with its value; a constructed tag has its inner TLVs in values instead.
 */
public class BerTlv {

	public final BerTag tag;
	public final byte[] value;
	public final List<BerTlv> values;

	public BerTlv(BerTag tag, byte[] value, List<BerTlv> values) {
		this.tag = tag;
		this.value = value;
		this.values = values;
	}

	public BerTag getTag() {
		return tag;
	}

	public byte[] getBytesValue() {
		return value;
	}

	/** The value as upper-case hex text, two digits a byte. */
	public String getHexValue() {
		return toHex(value);
	}

	/** This TLV if it has the tag, else the first inner one that has it, searched depth first. */
	public BerTlv find(BerTag aTag) {
		if (tag.equals(aTag)) {
			return this;
		}
		if (values != null) {
			for (BerTlv tlv : values) {
				BerTlv found = tlv.find(aTag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
