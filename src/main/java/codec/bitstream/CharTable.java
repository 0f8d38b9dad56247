package codec.bitstream;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.NotFoundException;

/**
 * Splits decoded GS1 general-purpose data into its fields, writing each application identifier
 * in brackets before its data, for example "0112345678901231" gives "(01)12345678901231".
 */
public final class CharTable
{
    /**
     * Keyed by the leading 2, 3 or 4 digits: {AI length, data length, 1 if the data length is only
     * a maximum}. Keys of 3 digits with an AI length of 4 stand for every fourth digit.
     */
    private static final Map<String, int[]> FIELDS = new HashMap<>();

    static
    {
        add(2, "00:18 01:14 02:14 10:v20 11:6 12:6 13:6 15:6 17:6 20:2 21:v20 22:v29 30:v8 37:v8");
        for (int ai = 90; ai <= 99; ai++)
            add(2, ai + ":v30");
        add(3, "240:v30 241:v30 242:v6 250:v30 251:v30 253:v17 254:v20 400:v30 401:v30 402:17 403:v30"
                + " 410:13 411:13 412:13 413:13 414:13 420:v20 421:v15 422:3 423:v15 424:3 425:3 426:3");
        for (int ai = 310; ai <= 369; ai++)
            if (ai <= 316 || ai >= 320 && ai <= 336 || ai >= 340)
                add(4, ai + ":6");
        add(4, "390:v15 391:v18 392:v15 393:v18 703:v30");
        add(4, "7001:13 7002:v30 7003:10 8001:14 8002:v20 8003:v30 8004:v30 8005:6 8006:18 8007:v30"
                + " 8008:v12 8018:18 8020:v25 8100:6 8101:10 8102:2 8110:v70 8200:v70");
    }

    private CharTable()
    {
    }

    private static void add(int aiSize, String spec)
    {
        for (String field : spec.split(" "))
        {
            String[] parts = field.split(":");
            boolean variable = parts[1].startsWith("v");
            FIELDS.put(parts[0], new int[] {aiSize, Integer.parseInt(variable ? parts[1].substring(1) : parts[1]), variable ? 1 : 0});
        }
    }

    /**
     * Returns null for empty data. Fails when the data starts with no known identifier or a
     * fixed-length field is cut short.
     */
    public static String parseFields(String data) throws NotFoundException
    {
        if (data.isEmpty())
            return null;
        for (int prefix = 2; prefix <= 4; prefix++)
        {
            if (data.length() < prefix)
                break;
            int[] field = FIELDS.get(data.substring(0, prefix));
            if (field == null)
                continue;
            int aiSize = field[0];
            if (data.length() < aiSize)
                break;
            int end = aiSize + field[1];
            if (field[2] == 1)
                end = Math.min(data.length(), end);
            else if (data.length() < end)
                break;
            String rest = parseFields(data.substring(end));
            String result = '(' + data.substring(0, aiSize) + ')' + data.substring(aiSize, end);
            return rest == null ? result : result + rest;
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
