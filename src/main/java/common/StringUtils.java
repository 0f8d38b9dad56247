package common;

import com.tordedex.financial.util.emv.tlv.BerTag;
import com.tordedex.financial.util.emv.tlv.BerTlv;
import com.tordedex.financial.util.emv.tlv.BerTlvs;

public final class StringUtils {

    private StringUtils() {
    }

    /** The TLV with the given hex tag, looking inside constructed TLVs too; null if absent. */
    public static BerTlv findTlv(String tag, BerTlvs tlvs) {
        return tlvs.find(new BerTag(tag));
    }
}
