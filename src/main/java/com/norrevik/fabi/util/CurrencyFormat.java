/*
 * Formats, parses and rounds money amounts for the currency code held in App's POS data. init must
 * run before any other method that uses the formatters: it builds an en-US currencyFormat with two
 * fraction digits for twelve codes and none for every other code, plus a numberFormat with up to
 * four. Those shared formatters keep the digit settings of the code read at that init call.
 * formatWithCurrencyCode works on a clone with its own per-code digits and symbol, so it leaves
 * the shared formatter unchanged. Unknown codes get zero decimals and a trailing "₫".
 */
package com.norrevik.fabi.util;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import text.TextJoiner;

public class CurrencyFormat {

    /**
     * Null until init runs; only init assigns or changes it.
     */
    private static DecimalFormat currencyFormat;
    private static DecimalFormat numberFormat;
    private static final String LOG_TAG = "q";
    /**
     * Equals the maximum fraction digits numberFormat gets in init.
     */
    public static final int DECIMAL_PLACES = 4;

    private static final String CODE_USD = "USD";
    private static final String CODE_THB = "THB";
    private static final String CODE_LAK = "LAK";
    private static final String CODE_VND = "VND";
    private static final String CODE_CNY = "CNY";
    private static final String CODE_EUR = "EUR";
    private static final String CODE_JPY = "JPY";
    private static final String CODE_KRW = "KRW";
    private static final String CODE_GBP = "GBP";
    private static final String CODE_CAD = "CAD";
    private static final String CODE_AUD = "AUD";
    private static final String CODE_CHF = "CHF";
    private static final String CODE_TWD = "TWD";
    private static final String CODE_HKD = "HKD";
    private static final String CODE_SGD = "SGD";
    private static final String CODE_PHP = "PHP";
    private static final String CODE_KHR = "KHR";
    private static final String CODE_IDR = "IDR";
    private static final String CODE_MYR = "MYR";
    private static final String CODE_MMK = "MMK";
    private static final String CODE_RUB = "RUB";
    private static final String CODE_INR = "INR";
    private static final String CODE_HUF = "HUF";
    private static final String CODE_CZK = "CZK";
    private static final String CODE_ZAR = "ZAR";

    /**
     * All 25 codes the switches below know; VND has no case of its own and reaches the default "₫"
     * branch.
     */
    public static final String[] CURRENCY_CODES = {
            CODE_USD, CODE_THB, CODE_LAK, CODE_VND, CODE_CNY, CODE_EUR,
            CODE_JPY, CODE_KRW, CODE_GBP, CODE_CAD, CODE_AUD, CODE_CHF,
            CODE_TWD, CODE_HKD, CODE_SGD, CODE_PHP, CODE_KHR, CODE_IDR,
            CODE_MYR, CODE_MMK, CODE_RUB, CODE_INR, CODE_HUF, CODE_CZK,
            CODE_ZAR
    };

    /**
     * Exactly 0 and exactly -1 become the R.string.mien_phi and R.string.ship_lien_he labels; any
     * other value, even -1.0001, is formatted as money.
     */
    public static String formatPriceOrLabel(double value) {
        if (value == 0) {
            return App.getInstance().getStringRes(R.string.mien_phi);
        }
        if (value == -1) {
            return App.getInstance().getStringRes(R.string.ship_lien_he);
        }
        return formatWithCurrency(value);
    }


    /**
     * Whole values print without ".0" (12.0 gives "12"), while others use Double.toString, so
     * 10000000.5 gives "1.00000005E7".
     */
    public static String toPlainNumber(double val) {
        long intValue = (long) val;
        String str;
        // The long cast truncates toward zero, so equality holds only for whole values in long
        // range; NaN fails and prints "NaN".
        if (val == intValue) {
            str = String.format("%d", intValue);
        } else {
            str = val + "";
        }
        return str;
    }

    public static String formatWithCurrency(double amount) {
        return formatWithCurrencyCode(currentCurrencyCode(), amount);
    }

    /**
     * Sets the fraction digits of the code on a copy of the shared formatter, so hasDecimals,
     * roundToCurrencyDecimals and formatCurrencyValue keep following the current code.
     */
    public static String formatWithCurrencyCode(String code, double amount) {
        DecimalFormat currencyFormat = (DecimalFormat) CurrencyFormat.currencyFormat.clone();
        // Twelve codes get exactly two decimals; the rest get a maximum of 0, which also lowers
        // the cloned minimum to 0.
        switch (code) {
            case CODE_USD: case CODE_CAD: case CODE_AUD: case CODE_EUR:
            case CODE_GBP: case CODE_CNY: case CODE_CHF: case CODE_MYR:
            case CODE_PHP: case CODE_RUB: case CODE_ZAR: case CODE_CZK:
                currencyFormat.setMaximumFractionDigits(2);
                currencyFormat.setMinimumFractionDigits(2);
                break;

            default:
                currencyFormat.setMaximumFractionDigits(0);
                break;
        }
        // Example: ("USD", 1234.5) gives "$ 1,234.50", ("JPY", 1234.5) gives "¥ 1,234" under
        // DecimalFormat's half-even rounding, and ("VND", 1234.5) gives "1,234 ₫".
        switch (code) {
            case CODE_USD: case CODE_CAD: case CODE_SGD:
            case CODE_AUD: case CODE_HKD: case CODE_TWD:
                return "$ " + currencyFormat.format(amount);

            case CODE_EUR:  return "€ " + currencyFormat.format(amount);
            case CODE_JPY:
            case CODE_CNY:  return "¥ " + currencyFormat.format(amount);
            case CODE_GBP:  return "£ " + currencyFormat.format(amount);
            case CODE_PHP:  return "₱ " + currencyFormat.format(amount);
            case CODE_MMK:  return "K " + currencyFormat.format(amount);
            case CODE_MYR:  return "RM " + currencyFormat.format(amount);
            case CODE_THB:  return "฿ " + currencyFormat.format(amount);
            case CODE_CHF:  return "₣ " + currencyFormat.format(amount);
            case CODE_RUB:  return "₽ " + currencyFormat.format(amount);
            case CODE_KHR:  return "៛ " + currencyFormat.format(amount);
            case CODE_LAK:  return "₭  " + currencyFormat.format(amount);
            case CODE_IDR:  return "Rp " + currencyFormat.format(amount);
            case CODE_INR:  return "₹ " + currencyFormat.format(amount);
            case CODE_ZAR:  return "R " + currencyFormat.format(amount);
            case CODE_KRW:  return "₩ " + currencyFormat.format(amount);
            case CODE_HUF:  return "Ft " + currencyFormat.format(amount);
            case CODE_CZK:  return "Kč " + currencyFormat.format(amount);

            default:        return currencyFormat.format(amount) + " ₫";
        }
    }

    /**
     * With the en-US symbols set in init this is ".".
     */
    public static String decimalSeparator() {
        return currencyFormat.getDecimalFormatSymbols().getDecimalSeparator() + "";
    }

    /**
     * Uses the shared formatter, so the digits follow the code read at init, not the code read
     * now.
     */
    public static String formatCurrencyValue(double amount) {
        return currencyFormat.format(amount);
    }

    /**
     * Up to four decimals: 1234.56789 gives "1,234.5679".
     */
    public static String formatPlainValue(double amount) {
        return numberFormat.format(amount);
    }

    public static String formatMoney(double amount) {
        return currencyFormat.format(amount);
    }

    public static String formatPlainAmount(double amount) {
        return numberFormat.format(amount);
    }

    public static String currencySymbol() {
        switch (currentCurrencyCode()) {
            case CODE_USD: case CODE_CAD:
            case CODE_AUD: case CODE_HKD:
            case CODE_SGD: case CODE_TWD: return "$";

            case CODE_EUR:  return "€";
            case CODE_JPY:
            case CODE_CNY:  return "¥";
            case CODE_GBP:  return "£";
            case CODE_PHP:  return "₱";
            case CODE_MMK:  return "K";
            case CODE_MYR:  return "RM";
            case CODE_THB:  return "฿";
            case CODE_CHF:  return "₣";
            case CODE_RUB:  return "₽";
            case CODE_KHR:  return "៛";
            case CODE_LAK:  return "₭";
            case CODE_IDR:  return "Rp";
            case CODE_INR:  return "₹";
            case CODE_KRW:  return "₩";
            case CODE_HUF:  return "Ft";
            case CODE_CZK:  return "Kč";
            case CODE_ZAR:  return "R";

            default:        return "₫";
        }
    }

    /**
     * Read fresh on each call, so it can differ from the code init used.
     */
    public static String currentCurrencyCode() {
        return App.getInstance().getPosData().getCurrency();
    }

    /**
     * Reflects the maximum set by init for the current code.
     */
    public static boolean hasDecimals() {
        return currencyFormat.getMaximumFractionDigits() > 0;
    }

    /**
     * Example with a two-decimal code: 1234567.5 gives "1234567.50".
     */
    public static String formatWithoutGrouping(double amount) {
        String formatted = currencyFormat.format(amount);
        String sep = currencyFormat.getDecimalFormatSymbols().getGroupingSeparator() + "";
        return formatted.replace(sep, "");
    }

    /**
     * Example in USD: "$ 1,234.50" loses "," and "$", trims to "1234.50" and parses to 1234.5; any
     * exception, null text included, gives 0.
     */
    public static double parseCurrencyAmount(String text) {
        try {
            String sep = currencyFormat.getDecimalFormatSymbols().getGroupingSeparator() + "";
            text = text.replace(sep, "");
            text = text.replace(currencySymbol(), "").trim();
            return currencyFormat.parse(text).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unlike parseCurrencyAmount, no currency symbol is removed before parsing; failures print the
     * stack trace and give 0.
     */
    public static double parsePlainAmount(String text) {
        try {
            String sep = numberFormat.getDecimalFormatSymbols().getGroupingSeparator() + "";
            text = text.replace(sep, "").trim();
            return numberFormat.parse(text).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Scales by 10 to the formatter's maximum digits and rounds half up: with 2 digits 12.346
     * becomes 1234.6, rounds to 1235 and returns 12.35.
     */
    public static double roundToCurrencyDecimals(double value) {
        int digits = currencyFormat.getMaximumFractionDigits();
        double scale = ((long) Math.pow(10.0, digits));
        return ((double) Math.round(value * scale)) / scale;
    }

    /**
     * A negative count throws IllegalArgumentException; 0 rounds to a whole number, so 2.5 gives
     * 3.0.
     */
    public static double roundToDecimals(int decimals, double value) {
        if (decimals < 0) throw new IllegalArgumentException();
        double scale = ((long) Math.pow(10.0, decimals));
        return ((double) Math.round(value * scale)) / scale;
    }

    /**
     * formatCompact calls this with 5 decimals to trim the tenths value it shows.
     */
    public static double roundToDecimalPlaces(int decimals, double value) {
        if (decimals < 0) throw new IllegalArgumentException();
        double scale = ((long) Math.pow(10.0, decimals));
        return ((double) Math.round(value * scale)) / scale;
    }

    /**
     * Sorted thresholds, so floorEntry finds the largest power of a thousand not above the value.
     */
    private static final NavigableMap<Double, String> SUFFIXES = new TreeMap<>();

    static {
        SUFFIXES.put(1_000.0, "K");
        SUFFIXES.put(1_000_000.0, "M");
        SUFFIXES.put(1_000_000_000.0, "B");
        SUFFIXES.put(1_000_000_000_000.0, "T");
        SUFFIXES.put(1_000_000_000_000_000.0, "P");
        SUFFIXES.put(1_000_000_000_000_000_000.0, "E");
    }

    /**
     * Example: 1500 finds 1000 and "K", passes the tens check, becomes 15 tenths, and 1.5 is not
     * whole, so "1.5K"; 2000 gives 20 tenths, and TextJoiner joins 2 and "K"; 1234 fails the tens
     * check and prints "1234".
     */
    public static String formatCompact(double value) {
        // Negative amounts, Long.MIN_VALUE included, come back as full currency strings, not
        // compact ones; -5 in USD gives "-$ 5.00".
        if (value == Long.MIN_VALUE) return formatWithCurrency(Long.MIN_VALUE);
        if (value < 0) return "-" + formatWithCurrency(-value);
        if (value < 1000) return toPlainNumber(value);

        Map.Entry<Double, String> e = SUFFIXES.floorEntry(value);
        Double divideBy = e.getKey();
        String suffix = e.getValue();

        // The cast drops any fraction before the tens check, so 1500.7 passes it and later shows
        // as "1.5007K".
        long truncated = (long) value;

        // Values not divisible by ten are shown in full
        boolean hasDecimal = (truncated / 10d) != (truncated / 10L);
        if (hasDecimal) return toPlainNumber(value);

        // Dividing by a tenth of the threshold leaves the value counted in tenths of its unit.
        value = value / (divideBy / 10d);

        hasDecimal = (value / 10d) != ((long) ((long) value / 10d));
        if (hasDecimal) {
            return roundToDecimalPlaces(5, value / 10d) + suffix;
        }

        return TextJoiner.concat((long) (value / 10d), suffix);
    }

    /**
     * The en-US locale fixes "." as decimal and "," as grouping separator whatever the device
     * locale; the switches below override the pattern's fraction digits.
     */
    public static void init() {
        Locale locale = new Locale("en", "US");
        currencyFormat = (DecimalFormat) NumberFormat.getInstance(locale);
        currencyFormat.applyPattern("#,###.##");
        switch (currentCurrencyCode()) {
            case CODE_USD: case CODE_CAD: case CODE_AUD: case CODE_EUR:
            case CODE_GBP: case CODE_CNY: case CODE_CHF: case CODE_MYR:
            case CODE_PHP: case CODE_RUB: case CODE_ZAR: case CODE_CZK:
                currencyFormat.setMinimumFractionDigits(2);
                break;
            default:
                currencyFormat.setMinimumFractionDigits(0);
        }
        switch (currentCurrencyCode()) {
            case CODE_USD: case CODE_CAD: case CODE_AUD: case CODE_EUR:
            case CODE_GBP: case CODE_CNY: case CODE_CHF: case CODE_MYR:
            case CODE_PHP: case CODE_RUB: case CODE_ZAR: case CODE_CZK:
                currencyFormat.setMaximumFractionDigits(2);
                break;
            default:
                currencyFormat.setMaximumFractionDigits(0);
        }
        // Independent of the currency code; always allows up to four decimals.
        numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        numberFormat.applyPattern("#,###.##");
        numberFormat.setMaximumFractionDigits(4);
    }
}
