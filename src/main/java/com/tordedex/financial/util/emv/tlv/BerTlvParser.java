package com.tordedex.financial.util.emv.tlv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads BER-TLV bytes: multi-byte tags (low five bits of the first byte all set, then bytes
 * while bit 8 is set), short and long lengths, and constructed tags read recursively.
 */
public class BerTlvParser {

	public BerTlvs parse(byte[] data) {
		return new BerTlvs(parse(data, 0, data.length));
	}

	private List<BerTlv> parse(byte[] data, int offset, int end) {
		List<BerTlv> list = new ArrayList<>();
		int pos = offset;
		while (pos < end) {
			int tagStart = pos;
			if ((data[pos++] & 0x1F) == 0x1F) {
				while ((data[pos++] & 0x80) != 0) {
				}
			}
			BerTag tag = new BerTag(Arrays.copyOfRange(data, tagStart, pos));
			int length = data[pos++] & 0xFF;
			if (length > 0x80) {
				int count = length & 0x7F;
				length = 0;
				for (int i = 0; i < count; i++) {
					length = (length << 8) | (data[pos++] & 0xFF);
				}
			}
			byte[] value = Arrays.copyOfRange(data, pos, pos + length);
			list.add(new BerTlv(tag, value, tag.isConstructed() ? parse(data, pos, pos + length) : null));
			pos += length;
		}
		return list;
	}
}
