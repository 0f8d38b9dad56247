package com.norrevik.fabi.util;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.TranNoGenerator;
import com.norrevik.fabi.database.pref.TranoCache;
import com.norrevik.fabi.model.sale.Sale;

import app.config.PosSettings;
import app.config.SessionInfo;
import text.TextJoiner;

import java.util.Calendar;
import java.util.Random;

/**
 * Builds, parses and assigns sale and tran identifiers.
 */
public class SaleIdUtil {

    /**
     * Ten digits fit epoch seconds from 1000000000 to 9999999999. indexOfTimestamp,
     * appendTimestampIfMissing and stripTimestamp all depend on this exact width.
     */
    private static final int TS_ID_LENGTH = 10;
    public static final String TIMESTAMP_TAG = "ts";
    public static final String SD_PREFIX = "SD_";
    public static final String O2O_PREFIX = "O2O_";
    public static final int RANDOM_LENGTH = 5;

    private static final char[] DIGITS_AND_LETTERS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    /**
     * Holds the same characters as DIGITS_AND_LETTERS, and each index equals the digit value, so
     * 'A' is 10 and 'Z' is 35.
     */
    private static String BASE36_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Touches the Base36 charset and looks up a few characters in it;
     * the results are discarded.
     */
    public static void warmUp() {
        String sb = BASE36_CHARS;
        sb.length();
        String data = "ZVERN";
        for (char ch : data.toCharArray()) {
            sb.indexOf(ch);
        }
    }

    /**
     * Encodes a number into Base36 format (alphanumeric, uppercase)
     * Used for compact tran number generation
     */
    public static String encodeBase36(long number) {
        // Digits are produced least significant first and reversed at the end: 35 gives "Z", 36
        // gives "10", and 4524973 gives "2OZHP". Zero returns an empty string because the loop
        // never runs. A negative number gives a negative remainder, so number must be >= 0.
        int base = BASE36_CHARS.length();
        StringBuilder sb = new StringBuilder();
        while (number != 0) {
            sb.append(BASE36_CHARS.charAt((int) (number % base)));
            number /= base;
        }
        return sb.reverse().toString();
    }

    /**
     * If source has no "ts" timestamp, appends one derived from the current time.
     */
    public static String appendTimestampIfMissing(String source) {
        if (!TextUtils.isEmpty(source)) {
            // indexOfTimestamp returns an index only when ten digits follow the tag, so the
            // substring below stays in bounds. A null or empty source is returned as is.
            int idx = indexOfTimestamp(source);
            long ts = 0;
            if (idx >= 0) {
                try {
                    String num = source.substring(idx + TIMESTAMP_TAG.length(),
                            idx + TIMESTAMP_TAG.length() + TS_ID_LENGTH);
                    ts = Long.parseLong(num) * 1000L;
                } catch (Exception e) {
                    // Ignore parse errors
                }
            }
            // A parsed value of zero (ten '0' digits) counts as missing, so a fresh timestamp is
            // appended.
            if (ts == 0) {
                long now = System.currentTimeMillis();
                source = TextJoiner.join(source, TIMESTAMP_TAG).append(now / 1000L).toString();
            }
        }
        return source;
    }

    /**
     * Generates a new unique order ID using day-of-year, year, and time components.
     */
    public static String newOrderId() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_YEAR);
        int year = c.get(Calendar.YEAR) % 100;
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        // Fields are joined without zero padding: day 45 of year 24 at 9:07:03 gives "4524973",
        // which encodes to "2OZHP". The largest value, day 366 of year 99 at 23:59:59, is
        // 36699235959 and fits in a long.
        long val = Long.valueOf("" + day + year + hour + min + sec);
        String base36 = encodeBase36(val);
        String branchCode = App.getInstance().getPosConfig().getBranchCode();
        return branchCode + base36 + randomString(RANDOM_LENGTH);
    }

    /**
     * Builds a tran number prefixed with branch code and an optional short suffix.
     */
    public static String buildBranchPrefixedId(String id) {
        SessionInfo info = App.getInstance().getPosConfig();
        // Ids longer than 10 keep only their last 10 characters, behind three random ones.
        // "ABCDEFGHIJKL" becomes branch + "_" + three random + "_CDEFGHIJKL". A null id throws.
        if (id.length() > 10) {
            int len = id.length();
            String tail = id.substring(len - 10, len);
            return info.getBranchCode() + "_" + randomString(3) + "_" + tail;
        }
        return info.getBranchCode() + "_" + id;
    }

    /**
     * Builds a suffixed code from session prefix + device code + code tail.
     */
    public static String buildSuffixedCode(String codeTail) {
        SessionInfo info = App.getInstance().getPosConfig();
        return info.getSessionPrefix() + info.getDeviceCode() + codeTail;
    }

    /**
     * Generates a tran number embedding branch, random fragment, and current timestamp.
     */
    public static String newTimestampKey() {
        SessionInfo info = App.getInstance().getPosConfig();
        long epochSeconds = System.currentTimeMillis() / 1000L;
        // Ends with the tag and ten-digit epoch seconds, which is the shape indexOfTimestamp
        // matches. The random part has only digits and uppercase letters, so it cannot contain the
        // lowercase tag.
        return info.getBranchCode() + randomString(RANDOM_LENGTH) + TIMESTAMP_TAG + epochSeconds;
    }

    /**
     * Generates a random alphanumeric string using millisecond-based entropy.
     */
    public synchronized static String randomString(int length) {
        return randomStringFrom(length, DIGITS_AND_LETTERS);
    }

    /**
     * Generates a pseudo-random string using the millisecond timestamp
     * encoded in a custom character alphabet, then enforced to target length.
     */
    public synchronized static String randomStringFrom(int length, char[] alphabet) {
        // Both methods lock the class, and randomString re-enters the same lock. The time part can
        // still repeat within one millisecond; only the two Random characters vary then.
        long currentTime = System.currentTimeMillis();
        int bufSize = 64;
        // Mask 31 takes five bits at a time, so the time part can only use the first 32 alphabet
        // characters.
        int bit = (1 << 5) - 1;
        char[] buf = new char[bufSize];
        do {
            // Fills buf from the end, so the most significant five-bit group comes first. A 41-bit
            // millisecond value yields 9 characters.
            buf[--bufSize] = alphabet[(int) (currentTime & bit)];
            currentTime >>>= 5;
        } while (currentTime != 0);
        String str = new String(buf, bufSize, (64 - bufSize));
        Random rd = new Random();
        // Random characters go after the time characters, so trimming keeps them. For example, 9 +
        // 2 = 11 characters cut to 5 leaves the 3 lowest time characters and both random ones.
        str += alphabet[rd.nextInt(alphabet.length)];
        str += alphabet[rd.nextInt(alphabet.length)];
        // Trim or pad to ensure exact length
        int iLimit = str.length() - length;
        if (iLimit < 0) {
            // Padding repeats the leading characters. |iLimit| must not exceed the current length,
            // or substring throws.
            String prepend = str.substring(0, Math.abs(iLimit));
            str = prepend + str;
        } else if (iLimit > 0) {
            str = str.substring(iLimit, str.length());
        }
        return str;
    }

    /**
     * Generates a tran code combining a random prefix with the current millisecond timestamp.
     */
    public static String newRandomTimestamp() {
        String tranCode = randomString(RANDOM_LENGTH);
        long timestamp = System.currentTimeMillis();
        // No tag precedes the millisecond digits, so indexOfTimestamp does not match this form.
        return tranCode + timestamp;
    }

    /**
     * Finds a "ts" tag followed by exactly {@code TS_ID_LENGTH} digits that are not
     * followed by another digit. Returns the starting index of the tag or -1.
     */
    public static int indexOfTimestamp(String data) {
        if (data == null || data.isEmpty()) {
            return -1;
        }
        int len = data.length();
        int idx = 0;
        while (true) {
            // Setting idx to found + 1 lets overlapping candidates be tried. In "tsts1234567890"
            // the match at 0 fails and the one at 2 is returned.
            int found = data.indexOf(TIMESTAMP_TAG, idx);
            if (found < 0) {
                return -1;
            }
            int startNum = found + TIMESTAMP_TAG.length();
            int endNum = found + TIMESTAMP_TAG.length() + TS_ID_LENGTH;
            idx = found + 1;
            // Too few characters remain for ten digits, but later occurrences are still searched.
            // The loop ends when indexOf returns -1.
            if (endNum > len) {
                continue;
            }
            // The character after the ten digits must not be a digit. "ts12345678901" is rejected,
            // while "ts1234567890" matches at the end or before a letter.
            if (endNum >= len || !Character.isDigit(data.charAt(endNum))) {
                boolean valid = true;
                while (startNum < endNum) {
                    if (!Character.isDigit(data.charAt(startNum))) {
                        valid = false;
                        break;
                    }
                    ++startNum;
                }
                if (valid) {
                    return found;
                }
            }
        }
    }

    /**
     * Ensures the sale has a valid tran number; generates one if missing,
     * or restores from cache if already generated.
     */
    public static void ensureSaleCode(Sale sale) {
        if (sale != null && TextUtils.isEmpty(sale.getOrderNo())) {
            TranNoGenerator generator = new TranNoGenerator(App.getInstance());
            TranoCache tranoCache = new TranoCache();
            // The cache is keyed by tran id, so repeated calls for one sale reuse the first
            // generated number instead of drawing a new one. A null sale is ignored.
            String ordNo = tranoCache.getValue(sale.getTranId());
            if (TextUtils.isEmpty(ordNo)) {
                ordNo = generator.nextTranNo();
                sale.setOrderNo(ordNo);
                tranoCache.putValue(sale.getTranId(), sale.getOrderNo());
            } else {
                sale.setOrderNo(ordNo);
            }
        }
    }

    /**
     * Copies fields from inSale into outSale where outSale lacks them
     * (tran number, discounts, detail values, etc.), then assigns a tran number
     * through assignSaleCode.
     */
    public static void mergeSale(Sale outSale, Sale inSale, boolean isPrintTemp) {
        if (inSale != null) {
            // The tran number is copied first so that assignSaleCode at the end sees it and skips
            // generation. The checks below copy a field only when outSale's value is empty, zero
            // or smaller.
            if (TextUtils.isEmpty(outSale.getOrderNo())) {
                outSale.setOrderNo(inSale.getOrderNo());
            }
            if (inSale.getDiscountExtra() > 0 && outSale.getDiscountExtra() == 0) {
                outSale.setDiscountExtra(inSale.getDiscountExtra());
            }
            if (!TextUtils.isEmpty(inSale.getExtraDataTag()) && TextUtils.isEmpty(outSale.getExtraDataTag())) {
                outSale.getExtraData().setTag(inSale.getExtraDataTag());
            }
            if (inSale.getExtraData().getCheckListCount() > outSale.getExtraData().getCheckListCount()) {
                outSale.getExtraData().setCheckListCount(inSale.getExtraData().getCheckListCount());
            }
            if (inSale.getDepositAmount() > outSale.getDepositAmount()
                    || (inSale.getDepositAmount() > 0 && TextUtils.isEmpty(outSale.getExtraData().getDepositCashId()))) {
                // copyFrom replaces outSale's detail values, so every check after this compares
                // against the copied values.
                outSale.getExtraData().copyFrom(inSale.getExtraData());
            }
            if (outSale.getExtraData().getSplitFromSale() > 0 && outSale.getDepositAmount() > 0) {
                outSale.getExtraData().copyFrom(inSale.getExtraData());
                outSale.getExtraData().setSplitFromSale(inSale.getExtraData().getSplitFromSale() - 1);
            }
            if (!TextUtils.isEmpty(inSale.getExtraData().getCompany()) && TextUtils.isEmpty(outSale.getExtraData().getCompany())) {
                outSale.getExtraData().setCompany(inSale.getExtraDataCompany());
            }
            if (!TextUtils.isEmpty(inSale.getExtraData().getBookingCode())
                    && TextUtils.isEmpty(outSale.getExtraData().getBookingCode())) {
                outSale.getExtraData().setBookingCode(inSale.getExtraData().getBookingCode());
            }
            if (!TextUtils.isEmpty(inSale.getExtraData().getTranNoPartner())
                    && TextUtils.isEmpty(outSale.getExtraData().getTranNoPartner())) {
                outSale.getExtraData().setTranNoPartner(inSale.getExtraData().getTranNoPartner());
            }
            if (!TextUtils.isEmpty(inSale.getExtraData().getPromoInSale())
                    && TextUtils.isEmpty(outSale.getExtraData().getPromoInSale())) {
                outSale.getExtraData().setPromoInSale(inSale.getExtraData().getPromoInSale());
            }
            if (inSale.getExtraData().getInvoiceActionReplace() == 1) {
                outSale.getExtraData().setInvoiceActionReplace(1);
            }
            if (inSale.getExtraData().getPeopleCount() > 0 && outSale.getExtraData().getPeopleCount() == 0) {
                outSale.getExtraData().setPeopleCount(inSale.getExtraData().getPeopleCount());
            }
            if (inSale.getExtraData().getAdultCount() > 0 && outSale.getExtraData().getAdultCount() == 0) {
                outSale.getExtraData().setAdultCount(inSale.getExtraData().getAdultCount());
            }
            if (inSale.getExtraData().getChildCount() > 0 && outSale.getExtraData().getChildCount() == 0) {
                outSale.getExtraData().setChildCount(inSale.getExtraData().getChildCount());
            }
            if (inSale.getExtraData().getMaleCount() > 0 && outSale.getExtraData().getMaleCount() == 0) {
                outSale.getExtraData().setMaleCount(inSale.getExtraData().getMaleCount());
            }
            if (inSale.getExtraData().getFemaleCount() > 0 && outSale.getExtraData().getFemaleCount() == 0) {
                outSale.getExtraData().setFemaleCount(inSale.getExtraData().getFemaleCount());
            }
        }
        // Runs even when inSale is null.
        assignSaleCode(outSale, isPrintTemp);
    }

    /**
     * Assigns a tran number to the sale if one doesn't exist yet,
     * using the TranNoGenerator and TranoCache for persistence.
     * Skipped for order type 2 unless isPrintTemp is set.
     */
    public static void assignSaleCode(Sale sale, boolean isPrintTemp) {
        TranNoGenerator generator = new TranNoGenerator(App.getInstance());
        // Order type 2 without isPrintTemp leaves the sale untouched.
        if (App.getInstance().getPosData().getExtraData().getTranNoSynOrder() == 2 && !isPrintTemp) {
        } else {
            if (TextUtils.isEmpty(sale.getOrderNo())) {
                TranoCache tranoCache = new TranoCache();
                String ordNo = tranoCache.getValue(sale.getTranId());
                if (TextUtils.isEmpty(ordNo)) {
                    SessionInfo info = App.getInstance().getPosConfig();
                    PosSettings settings = info.getSettings();
                    // Settings flag set: tran number is left empty
                    ordNo = settings.isDeviceTypeTwo() ? "" : generator.buildTranNo(settings, info);
                    sale.setOrderNo(ordNo);
                    // An empty number is cached too, but the isEmpty check treats it as missing on
                    // the next call, so it is built again then.
                    tranoCache.putValue(sale.getTranId(), sale.getOrderNo());
                } else {
                    sale.setOrderNo(ordNo);
                }
            }
        }
    }

    /**
     * Strips the "ts" timestamp portion from the tran id string.
     * Finds indexOfTimestamp, removes the tag and the TS_ID_LENGTH digits after it.
     */
    public static String stripTimestamp(String data) {
        // Null or untagged data is returned unchanged. For example, "Xts1234567890Y" becomes "XY".
        int index = indexOfTimestamp(data);
        if (index < 0)
            return data;
        String idTimestampRemove = data.substring(0, index)
                + data.substring(index + TIMESTAMP_TAG.length() + TS_ID_LENGTH);
        return idTimestampRemove;
    }
}
