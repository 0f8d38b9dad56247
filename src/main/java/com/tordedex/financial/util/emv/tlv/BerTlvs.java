package com.tordedex.financial.util.emv.tlv;

import java.util.List;

/**
 * The TLVs read from one byte array, in order.
 */
public class BerTlvs {

	public final List<BerTlv> list;

	public BerTlvs(List<BerTlv> list) {
		this.list = list;
	}

	public List<BerTlv> getList() {
		return list;
	}

	/** The first TLV with the tag, looking inside constructed ones too; null if none. */
	public BerTlv find(BerTag tag) {
		for (BerTlv tlv : list) {
			BerTlv found = tlv.find(tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
