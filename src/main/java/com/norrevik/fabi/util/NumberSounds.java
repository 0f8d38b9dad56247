/*
 * Turns a number into an ordered list of SoundClip objects, one per spoken piece, each named by a
 * string key. getNumberSounds is the entry point: it answers zero itself and otherwise delegates
 * to buildNumberSounds. The builder splits the number by scale (billions, millions, thousands,
 * hundreds, tens) and recurses on each group. Before that split, a switch catches whole values
 * such as round hundreds and the 'mốt'/'lăm' tens endings, and each of these becomes one clip; the
 * three key tables supply every other digit.
 */
package com.norrevik.fabi.util;

import com.norrevik.fabi.bussiness.soundmomo.SoundClip;

import java.util.ArrayList;

public class NumberSounds {

    private static final String KEY_HUNDRED = "NUM_HUNDRED";
    private static final String KEY_THOUSAND = "NUM_THOUSAND";
    private static final String KEY_MILLION = "NUM_MILLION";
    private static final String KEY_BILLION = "NUM_BILLION";
    private static final String KEY_ZERO_HUNDRED = "NUM_ZERO_HUNDRED";

    /**
     * Indexed by digit value, so UNITS[7] is the key for 7; index 10 lets n == 10 be read directly
     * by the n <= 10 branch.
     */
    private static final String[] UNITS = {
            "NUM_ZERO_KHONG",
            "NUM_ONE_MOTJ",
            "NUM_TWO",
            "NUM_THREE",
            "NUM_FOUR_BON",
            "NUM_FIVE_NAM",
            "NUM_SIX",
            "NUM_SEVEN",
            "NUM_EIGHT",
            "NUM_NINE",
            "NUM_TEN_MUOIF"   // 10
    };

    /**
     * Indexed by the tens digit: for 47, TENS[4] gives the 40 key and UNITS[7] follows it.
     */
    private static final String[] TENS = {
            "",                         // 0 (không dùng)
            "NUM_TEN_MUOIF",            // 10
            "NUM_HAI_MUOI",             // 20
            "NUM_BA_MUOI",              // 30
            "NUM_BON_MUOI",             // 40
            "NUM_NAM_MUOI",             // 50
            "NUM_SAU_MUOI",             // 60
            "NUM_BAY_MUOI",             // 70
            "NUM_TAM_MUOI",             // 80
            "NUM_CHIN_MUOI"             // 90
    };

    /**
     * Offset by 11, so a value n from 11 to 19 reads TEENS[n - 11]; 15 reads index 4.
     */
    private static final String[] TEENS = {
            "NUM_MUOIF_MOTJ",   // 11
            "NUM_MUOIF_HAI",    // 12
            "NUM_MUOIF_BA",     // 13
            "NUM_MUOIF_BON",    // 14
            "NUM_MUOIF_LAM",    // 15
            "NUM_MUOIF_SAU",    // 16
            "NUM_MUOIF_BAY",    // 17
            "NUM_MUOIF_TAM",    // 18
            "NUM_MUOIF_CHIN"    // 19
    };

    /**
     * Zero is answered here with its own clip rather than through buildNumberSounds, whose n <= 10
     * branch would build the same key with a different second argument. If the builder throws, for
     * example on the negative index a negative number produces, the empty list made at the start
     * is returned, because clips is only replaced when the call succeeds.
     */
    public static ArrayList getNumberSounds(long number) {
        ArrayList clips = new ArrayList();

        if (number == 0) {
            clips.add(new SoundClip(UNITS[0], 600));
            return clips;
        }

        try {
            clips = buildNumberSounds(number);
        } catch (Exception e) {
            return clips;
        }

        return clips;
    }

    /**
     * Each scale branch calls this method on its leading group and only on a nonzero remainder, so
     * the recursion never passes 0 to itself. Numbers of one trillion or more match no branch and
     * yield an empty list.
     */
    public static ArrayList buildNumberSounds(long n) {
        ArrayList clips = new ArrayList();

        // --- Các số đặc biệt: trăm chẵn, "mốt" và "lăm" ---
        SoundClip specialCase = null;
        // Values outside 0..999 are mapped to -1 before the int cast; otherwise a large long such
        // as 2^32 + 100 would truncate to 100 and match a case.
        switch (n >= 0 && n < 1000 ? (int) n : -1) {
            case 100:
                specialCase = new SoundClip("NUM_ONE_HUNDRED", 1000);
                break;

            case 200:
                specialCase = new SoundClip("NUM_TWO_HUNDRED", 1000);
                break;

            case 300:
                specialCase = new SoundClip("NUM_THREE_HUNDRED", 1000);
                break;

            case 400:
                specialCase = new SoundClip("NUM_FOUR_HUNDRED", 1000);
                break;

            case 500:
                specialCase = new SoundClip("NUM_FIVE_HUNDRED", 1000);
                break;

            case 600:
                specialCase = new SoundClip("NUM_SIX_HUNDRED", 1000);
                break;

            case 700:
                specialCase = new SoundClip("NUM_SEVEN_HUNDRED", 1000);
                break;

            case 800:
                specialCase = new SoundClip("NUM_EIGHT_HUNDRED", 1000);
                break;

            case 900:
                specialCase = new SoundClip("NUM_NINE_HUNDRED", 1000);
                break;

            case 21:
                specialCase = new SoundClip("NUM_HAI_MUOI_MOTS", 1000);
                break;

            case 25:
                specialCase = new SoundClip("NUM_HAI_MUOI_LAM", 1000);
                break;

            case 31:
                specialCase = new SoundClip("NUM_BA_MUOI_MOTS", 1000);
                break;

            case 35:
                specialCase = new SoundClip("NUM_BA_MUOI_LAM", 1000);
                break;

            case 41:
                specialCase = new SoundClip("NUM_BON_MUOI_MOTS", 1000);
                break;

            case 45:
                specialCase = new SoundClip("NUM_BON_MUOI_LAM", 1000);
                break;

            case 51:
                specialCase = new SoundClip("NUM_NAM_MUOI_MOTS", 1000);
                break;

            case 55:
                specialCase = new SoundClip("NUM_NAM_MUOI_LAM", 1000);
                break;

            case 61:
                specialCase = new SoundClip("NUM_SAU_MUOI_MOTS", 1000);
                break;

            case 65:
                specialCase = new SoundClip("NUM_SAU_MUOI_LAM", 1000);
                break;

            case 71:
                specialCase = new SoundClip("NUM_BAY_MUOI_MOTS", 1000);
                break;

            case 75:
                specialCase = new SoundClip("NUM_BAY_MUOI_LAM", 1000);
                break;

            case 81:
                specialCase = new SoundClip("NUM_TAM_MUOI_MOTS", 1000);
                break;

            case 85:
                specialCase = new SoundClip("NUM_TAM_MUOI_LAM", 1000);
                break;

            case 91:
                specialCase = new SoundClip("NUM_CHIN_MUOI_MOTS", 1000);
                break;

            case 95:
                specialCase = new SoundClip("NUM_CHIN_MUOI_LAM", 1000);
                break;

            default:
                specialCase = null;
                break;
        }
        // A matched special case replaces the whole breakdown with one clip: 25 yields only the 25
        // key, while 27 goes through TENS[2] then UNITS[7].
        if (specialCase == null) {
            if (n <= 10) {
                clips.add(new SoundClip(UNITS[(int) n], 700));
            } else if (n < 20) {
                clips.add(new SoundClip(TEENS[(int) (n - 11)], 800));
            } else if (n < 100) {
                long ten = n / 10;
                long unit = n % 10;
                clips.add(new SoundClip(TENS[(int) ten], 800));
                // Round tens such as 30 add no unit clip.
                if (unit > 0) {
                    clips.add(new SoundClip(UNITS[(int) unit], 700));
                }
            } else if (n < 1000) {
                // For 305 this adds UNITS[3] and the hundred key, then getLinhKey(5). Round
                // hundreds never reach this branch because the switch already caught them.
                long hundred = n / 100;
                long rest = n % 100;
                clips.add(new SoundClip(UNITS[(int) hundred], 700));
                clips.add(new SoundClip(KEY_HUNDRED, 700));
                if (rest > 0) {
                    // 3 số lẻ -> "một trăm lẻ N"
                    if (rest < 10) {
                        // rest is between 1 and 9 here, so getLinhKey always receives a digit it
                        // maps.
                        clips.add(new SoundClip(getLinhKey((int) rest), 900));
                    } else {
                        // Two-digit remainders recurse, so 121 picks up the single 21 clip from
                        // the switch.
                        clips.addAll(buildNumberSounds(rest));
                    }
                }
            } else if (n < 1_000_000) {
                long thousand = n / 1000;
                long rest = n % 1000;
                // The thousands group recurses, so 100,000 begins with the single hundred clip
                // from the switch.
                clips.addAll(buildNumberSounds(thousand));
                clips.add(new SoundClip(KEY_THOUSAND, 700));
                if (rest > 0) {
                    // Remainders under 100 get the zero-hundred key first: 1021 gives UNITS[1],
                    // the thousand key, the zero-hundred key, then the 21 clip. Remainders from
                    // 100 to 999 are spoken directly.
                    if (rest < 100) {
                        clips.add(new SoundClip(KEY_ZERO_HUNDRED, 1000)); // "lẻ"
                        clips.addAll(buildNumberSounds(rest));
                    } else {
                        clips.addAll(buildNumberSounds(rest));
                    }
                }
            } else if (n < 1_000_000_000) {
                // Unlike the thousands branch, this branch inserts no zero-hundred key, so
                // 1,000,005 gives UNITS[1], the million key, then UNITS[5].
                long million = n / 1_000_000;
                long rest = n % 1_000_000;
                clips.addAll(buildNumberSounds(million));
                clips.add(new SoundClip(KEY_MILLION, 700));
                if (rest > 0) clips.addAll(buildNumberSounds(rest));
            } else if (n < 1_000_000_000_000L) {
                // Highest scale handled; the leading group here is at most 999.
                long lon = n / 1_000_000_000;
                long rest = n % 1_000_000_000;
                clips.addAll(buildNumberSounds(lon));
                clips.add(new SoundClip(KEY_BILLION, 700));
                if (rest > 0) clips.addAll(buildNumberSounds(rest));
            }
        } else {
            clips.add(specialCase);
        }

        return clips;
    }

    /**
     * Maps a digit from 1 to 9 to its 'linh' key, used for a hundred followed by a single-digit
     * remainder.
     */
    private static String getLinhKey(int num) {
        switch (num) {
            case 1:
                return "NUM_LINH_MOT";
            case 2:
                return "NUM_LINH_HAI";
            case 3:
                return "NUM_LINH_BA";
            case 4:
                return "NUM_LINH_BON";
            case 5:
                return "NUM_LINH_NAM";
            case 6:
                return "NUM_LINH_SAU";
            case 7:
                return "NUM_LINH_BAY";
            case 8:
                return "NUM_LINH_TAM";
            case 9:
                return "NUM_LINH_CHIN";

            default:
                return "NUM_LINH_MOT";
        }
    }
}
