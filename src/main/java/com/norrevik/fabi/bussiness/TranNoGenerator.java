/*
 * Hands out order, transaction and SO numbers whose counters persist in the "TRANO" shared
 * preferences. Each construction first compares the stored reset timestamps with the current time
 * and the store opening hour. It zeroes the order counter daily, and the transaction and SO
 * counters per the store's DAILY, MONTHLY or YEARLY period, so callers see resets only by building
 * a new instance. nextTranNo either formats its own "HUB." number or delegates to buildTranNo,
 * which splits the prefix pattern and expands each piece through applyPrefix. Every counter read
 * is followed by a write of the advanced value.
 */
package com.norrevik.fabi.bussiness;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.PrefsHelper;
import app.config.PosSettings;
import app.config.SessionInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class TranNoGenerator {
    private static final String TAG = "com.norrevik.fabi.bussiness.o";
    public static final String PREFS_NAME = "TRANO";
    public static final String KEY_TA_TRAN_NO = "TA_TRAN_NO";
    private final String KEY_SO_NO = "SO_NO";

    public static final String KEY_ORDER_NO = "ORDER_NO";
    /**
     * Time in millis of the last order-counter reset; the default 0 reads as an epoch date whose
     * year differs from today's, so the first check after opening hour resets.
     */
    private final String KEY_UPDATE_ORDER_NO = "UPDATE_ORDER_NO";

    /**
     * Last transaction-counter reset; the period checks read this one, while KEY_LAST_UPDATE_SO_NO
     * is written alongside but never read here.
     */
    private final String KEY_LAST_UPDATE_TRAN_NO = "LAST_UPDATE_TRAN_NO";
    private final String KEY_LAST_UPDATE_SO_NO = "LAST_UPDATE_SO_NO";

    /**
     * Exclusive bound of the random step: nextInt gives 0..9 and 0 becomes 1, so steps run 1..9
     * with 1 twice as likely.
     */
    private static final int DEFAULT_LIMIT = 10;

    private final PrefsHelper prefs;

    public TranNoGenerator(Context context) {
        prefs = new PrefsHelper(context, PREFS_NAME);

        long currentTime = System.currentTimeMillis();

        long firstInstallTime = prefs.getLong(KEY_UPDATE_ORDER_NO, 0);
        Calendar firstInstallAppTime = Calendar.getInstance();
        firstInstallAppTime.setTimeInMillis(firstInstallTime);

        Calendar todayCalendar = Calendar.getInstance();

        // Resets the order counter once per calendar day, but only from opening hour on: with
        // openAt 6, at 03:00 yesterday's numbering continues; at 06:00 the mismatch zeroes it and
        // stamps now, so later constructions that day skip.
        if (!isBeforeDayStart(todayCalendar) && (todayCalendar.get(Calendar.DAY_OF_YEAR) != firstInstallAppTime.get(Calendar.DAY_OF_YEAR)
                || todayCalendar.get(Calendar.YEAR) != firstInstallAppTime.get(Calendar.YEAR))) {
            prefs.putLong(KEY_ORDER_NO, 0);
            prefs.putLong(KEY_UPDATE_ORDER_NO, currentTime);
        }


        StoreConfig storeConfig = PosHelper.storeConfig();
        // DAILY repeats the day check against the transaction timestamp, zeroing the transaction
        // and SO counters together.
        if ("DAILY".equals(storeConfig.getResetTranNoPeriod())) {
            long now = System.currentTimeMillis();

            long updatedAt = prefs.getLong(KEY_LAST_UPDATE_TRAN_NO, 0);
            Calendar lastUpdateTimeCalendar = Calendar.getInstance();
            lastUpdateTimeCalendar.setTimeInMillis(updatedAt);

            Calendar todayCalendar2 = Calendar.getInstance();

            if (!isBeforeDayStart(todayCalendar2) && (todayCalendar2.get(Calendar.DAY_OF_YEAR) != lastUpdateTimeCalendar.get(Calendar.DAY_OF_YEAR)
                    || todayCalendar2.get(Calendar.YEAR) != lastUpdateTimeCalendar.get(Calendar.YEAR))) {
                prefs.putLong(KEY_SO_NO, 0);
                prefs.putLong(KEY_LAST_UPDATE_SO_NO, now);

                prefs.putLong(KEY_TA_TRAN_NO, 0);
                prefs.putLong(KEY_LAST_UPDATE_TRAN_NO, now);

            }

        } else if ("MONTHLY".equals(storeConfig.getResetTranNoPeriod())) {
            // Chỉ reset trong vòng 5 ngày đầu tháng mới
            long now = System.currentTimeMillis();
            long updatedAt = prefs.getLong(KEY_LAST_UPDATE_TRAN_NO, 0);
            Calendar lastUpdateTimeCalendar = Calendar.getInstance();
            lastUpdateTimeCalendar.setTimeInMillis(updatedAt);

            Calendar todayCalendar2 = Calendar.getInstance();

            int day = todayCalendar2.get(Calendar.DAY_OF_MONTH);
            // MONTHLY resets only when the month or year changed and today is day 1 to 5; a month
            // whose first five days pass with no construction after opening hour keeps counting
            // from the previous value.
            if (!isBeforeDayStart(todayCalendar2) && (lastUpdateTimeCalendar.get(Calendar.MONTH) != todayCalendar2.get(Calendar.MONTH)
                    || lastUpdateTimeCalendar.get(Calendar.YEAR) != todayCalendar2.get(Calendar.YEAR)) && day <= 5) {
                prefs.putLong(KEY_SO_NO, 0);
                prefs.putLong(KEY_LAST_UPDATE_SO_NO, now);

                prefs.putLong(KEY_TA_TRAN_NO, 0);
                prefs.putLong(KEY_LAST_UPDATE_TRAN_NO, now);
            }

        } else if ("YEARLY".equals(storeConfig.getResetTranNoPeriod())) {
            long now = System.currentTimeMillis();
            long updatedAt = prefs.getLong(KEY_LAST_UPDATE_TRAN_NO, 0);
            Calendar lastUpdateTimeCalendar = Calendar.getInstance();
            lastUpdateTimeCalendar.setTimeInMillis(updatedAt);

            Calendar todayCalendar2 = Calendar.getInstance();

            int dayOfYeay = todayCalendar2.get(Calendar.DAY_OF_YEAR);
            // YEARLY needs a year change and a day-of-year of at most 10, that is January 1 to 10.
            if (!isBeforeDayStart(todayCalendar2) && todayCalendar2.get(Calendar.YEAR) != lastUpdateTimeCalendar.get(Calendar.YEAR) && dayOfYeay <= 10) {
                prefs.putLong(KEY_SO_NO, 0);
                prefs.putLong(KEY_LAST_UPDATE_SO_NO, now);

                prefs.putLong(KEY_TA_TRAN_NO, 0);
                prefs.putLong(KEY_LAST_UPDATE_TRAN_NO, now);
            }
        }


    }

    /**
     * True while the current hour is earlier than the store's opening hour, e.g. 05:59 is before
     * an openAt of 6 and 06:00 is not; openAt 0 makes it always false.
     */
    public static boolean isBeforeDayStart(Calendar calendar) {
        StoreConfig config = PosHelper.storeConfig();
        return calendar.get(Calendar.HOUR_OF_DAY) < config.getOpenAt();
    }

    /**
     * Only a sale without an order number gets one, so repeated calls keep the first number;
     * building the generator first applies any daily reset, making the first order after it "1".
     */
    public static void assignOrderNo(Sale sale) {

        if (TextUtils.isEmpty(sale.getOrderNo())) {

            TranNoGenerator tranNoGenerator = new TranNoGenerator(App.getInstance());

            long orderNo = tranNoGenerator.prefs.getLong(KEY_ORDER_NO, 0);

            orderNo = orderNo + 1;
            tranNoGenerator.prefs.putLong(KEY_ORDER_NO, orderNo);
            sale.setOrderNo("" + orderNo);
        }

    }


    /**
     * Without prefixes enabled, the counter advances by 1, or by a random 1..9 when hasExtraOther;
     * day 7 and counter 12 give "HUB.70012", and %04d is only a minimum width, so 10000 prints
     * five digits.
     */
    public final String nextTranNo() {
        StoreInfo storeInfo = App.getInstance().getPosData();
        StoreConfig extraData = storeInfo.getExtraData();
        if (extraData.getEnableTranNoPrefix() == 1) {
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            return buildTranNo(sessionInfo.getSettings(), sessionInfo);
        } else {
            long TA_TRAN_NO = prefs.getLong(KEY_TA_TRAN_NO, 0);
            if (storeInfo.hasExtraOther()) {
                Random rand = new Random();
                int randomNum = rand.nextInt(DEFAULT_LIMIT);
                randomNum = randomNum == 0 ? 1 : randomNum;
                TA_TRAN_NO = TA_TRAN_NO + randomNum;
            } else {
                TA_TRAN_NO = TA_TRAN_NO + 1;
            }
            prefs.putLong(KEY_TA_TRAN_NO, TA_TRAN_NO);
            return "HUB." + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + String.format("%04d", TA_TRAN_NO);
        }
    }


    /**
     * Steps by a random 1..4 (nextInt(5), 0 mapped to 1) and pads to three digits, e.g. 5 gives
     * "S005", or "005" when isSoDisplayOrderTwo is set.
     */
    public final String nextSoNo() {
        long SO_NO = prefs.getLong(KEY_SO_NO, 0);
        Random rand = new Random();
        int randomNum = rand.nextInt(5);
        randomNum = randomNum == 0 ? 1 : randomNum;
        SO_NO = SO_NO + randomNum;
        prefs.putLong(KEY_SO_NO, SO_NO);
        PosSettings posSettings = App.getInstance().getPosConfig().getSettings();
        if (posSettings.isSoDisplayOrderTwo()) {
            return String.format("%03d", SO_NO);
        }
        return String.format("S%03d", SO_NO);
    }

    /**
     * Advances the counter like nextTranNo, then takes the store prefix when enabled unless the
     * session settings supply a non-empty one, which wins.
     */
    public final String buildTranNo(PosSettings posSettings, SessionInfo sessionInfo) {
        long TA_TRAN_NO = prefs.getLong(KEY_TA_TRAN_NO, 0);
        StoreInfo storeInfo = App.getInstance().getPosData();
        if (storeInfo.hasExtraOther()) {
            Random rand = new Random();
            int randomNum = rand.nextInt(DEFAULT_LIMIT);
            randomNum = randomNum == 0 ? 1 : randomNum;
            TA_TRAN_NO = TA_TRAN_NO + randomNum;
        } else {
            TA_TRAN_NO = TA_TRAN_NO + 1;
        }
        StoreConfig extraData = storeInfo.getExtraData();

        String prefix = "";
        if (extraData.getEnableTranNoPrefix() == 1) {
            prefix = extraData.getTranNoPrefix();
        }

        if (!TextUtils.isEmpty(posSettings.getPrefixTranNo())) {
            prefix = posSettings.getPrefixTranNo();
        }

        // Stored before formatting; the width checks below may overwrite it with 1.
        prefs.putLong(KEY_TA_TRAN_NO, TA_TRAN_NO);

        Calendar todayCalendar2 = Calendar.getInstance();
        int day = todayCalendar2.get(Calendar.DAY_OF_MONTH);

        // Before opening hour the number carries yesterday's day; setting DATE to 0 on the 1st
        // rolls back to the previous month's last day, e.g. 31.
        if (isBeforeDayStart(todayCalendar2)) {
            day = day - 1;
            todayCalendar2.set(Calendar.DATE, day);
            day = todayCalendar2.get(Calendar.DAY_OF_MONTH);
        }
        // The last underscore part's length sets the counter width and earlier parts expand
        // through applyPrefix; split drops trailing empties, so "AB_" yields one part and falls
        // through to the plain branch.
        if (prefix.contains("_")) {
            String[] prefixArray = prefix.split("_");
            if (prefixArray.length == 2) {
                String pre = prefixArray[0];
                int totalnumber = prefixArray[1].length();
                String format = "%0" + totalnumber + "d";
                // Counter outgrew the width, e.g. 10000 with "AB_0000": restart at 1 and persist,
                // giving "AB0001".
                if (String.valueOf(TA_TRAN_NO).length() > totalnumber) {
                    TA_TRAN_NO = 1;
                    prefs.putLong(KEY_TA_TRAN_NO, TA_TRAN_NO);
                }
                StringBuilder number = new StringBuilder();
                number.append(applyPrefix(pre, day, sessionInfo))
                        .append(String.format(format, TA_TRAN_NO));
                return number.toString();
            } else if (prefixArray.length > 2) {
                String preNumber = prefixArray[prefixArray.length - 1];
                int totalnumber = preNumber.length();
                String format = "%0" + totalnumber + "d";
                if (String.valueOf(TA_TRAN_NO).length() > totalnumber) {
                    TA_TRAN_NO = 1;
                    prefs.putLong(KEY_TA_TRAN_NO, TA_TRAN_NO);
                }
                StringBuilder number = new StringBuilder();
                for (int i = 0; i < prefixArray.length - 1; i++) {
                    String pre = prefixArray[i];
                    number.append(applyPrefix(pre, day, sessionInfo));
                }
                number.append(String.format(format, TA_TRAN_NO));
                return number.toString();
            }
        }
        // Plain branch: empty prefix, day 7, base number 20 and counter 12 give "27" + "0012" =
        // "270012".
        StringBuilder number = new StringBuilder();
        number
                .append(applyPrefix(prefix, day, sessionInfo))
                .append(String.format("%04d", TA_TRAN_NO));
        return number.toString();
    }


    /**
     * Empty means day plus the session base number, padded to two digits; TIME means the day
     * alone; NOPRE means nothing; any other text not starting with TF is returned literally.
     */
    public static String applyPrefix(String prefix, int day, SessionInfo sessionInfo) {
        int baseNumber = sessionInfo.getBaseNumber();
        if (TextUtils.isEmpty(prefix)) {
            return String.format("%02d", day + baseNumber);
        }
        if ("TIME".equals(prefix)) {
            return String.format("%02d", day);
        }
        if ("NOPRE".equals(prefix)) {
            return "";
        }
        // Every "TF" is removed and the rest formats the current clock, not the shifted day, e.g.
        // "TFyyMM"; an invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        if (prefix.startsWith("TF")) {
            String timeZonePrefix = prefix.replace("TF", "");
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeZonePrefix);
            return dateFormat.format(Calendar.getInstance().getTime());
        }
        return prefix;
    }

}
