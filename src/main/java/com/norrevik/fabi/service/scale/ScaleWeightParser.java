package com.norrevik.fabi.service.scale;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads weights out of the text frames a scale sends over serial. Bytes are gathered until a line
 * end (CR, LF or ETX); each complete line is searched with the custom regex (its first group when it
 * has one) or, without one, for the first decimal number. With stableOnly set, only lines marked
 * stable ("ST") count.
 */
public class ScaleWeightParser {

    private static final Pattern NUMBER = Pattern.compile("[-+]?\\s*\\d+(?:[.,]\\d+)?");
    private static final int MAX_LINE = 256;

    private final boolean stableOnly;
    private final Pattern pattern;
    private final StringBuilder line = new StringBuilder();

    public ScaleWeightParser(boolean stableOnly) {
        this(stableOnly, null);
    }

    public ScaleWeightParser(boolean stableOnly, String regex) {
        this.stableOnly = stableOnly;
        Pattern custom = null;
        if (!TextUtils.isEmpty(regex)) {
            try {
                custom = Pattern.compile(regex);
            } catch (RuntimeException e) {
                custom = null;
            }
        }
        this.pattern = custom != null ? custom : NUMBER;
    }

    /** The last weight found in the lines completed by these bytes, or null when there is none. */
    public final WeightReading readWeight(int length, byte[] bytes) {
        WeightReading result = null;
        String text = new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r' || c == '\n' || c == 0x03) {
                WeightReading reading = parseLine(line.toString());
                if (reading != null) {
                    result = reading;
                }
                line.setLength(0);
            } else if (c >= 0x20 && c <= 0x7E) {
                // A frame longer than any scale line is noise; start over instead of growing.
                if (line.length() >= MAX_LINE) {
                    line.setLength(0);
                }
                line.append(c);
            }
        }
        return result;
    }

    private WeightReading parseLine(String text) {
        if (text.trim().isEmpty() || (stableOnly && !text.contains("ST"))) {
            return null;
        }
        Matcher m = pattern.matcher(text);
        if (!m.find()) {
            return null;
        }
        String value = m.groupCount() > 0 && m.group(1) != null ? m.group(1) : m.group();
        try {
            return new WeightReading(Double.parseDouble(value.replace(" ", "").replace(',', '.')), text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static final class WeightReading {
        public final double weight;
        public final String line;

        public WeightReading(double weight, String line) {
            this.weight = weight;
            this.line = line;
        }
    }
}
