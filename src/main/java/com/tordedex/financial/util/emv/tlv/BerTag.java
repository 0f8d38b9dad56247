package com.tordedex.financial.util.emv.tlv;

import java.util.Arrays;

/**
 * A BER tag, as its bytes. Bit 6 of the first byte marks a constructed tag, whose value holds
 * further TLVs.
 */
public class BerTag {

	public final byte[] bytes;

	public BerTag(byte[] bytes) {
		this.bytes = bytes;
	}

	/** From hex text, for example "9F0A". */
	public BerTag(String hex) {
		this(BerTlv.fromHex(hex));
	}

	public boolean isConstructed() {
		return (bytes[0] & 0x20) != 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BerTag && Arrays.equals(bytes, ((BerTag) o).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public String toString() {
		return BerTlv.toHex(bytes);
	}
}
