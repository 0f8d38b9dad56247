/*
 * Spells a number as words read from Android string resources, following the same scale-by-scale
 * split as NumberSounds. Units, teens and tens come from string arrays. Hundreds, thousands,
 * millions and billions recurse on the leading group and on any nonzero remainder. Numbers of one
 * trillion or more return an empty string.
 */
package com.norrevik.fabi.util;

import android.content.res.Resources;

import com.norrevik.fabi.R;

import text.TextJoiner;

public class NumberWords {

    public static String spell(long number, Resources resources) {
        // Covers 0 to 10, so the units array is read at indexes up to 10.
        if (number <= 10) {
            return resources.getStringArray(R.array.units)[(int) number];
        } else if (number < 20) {
            // The teens array is offset by 11: 13 reads index 2.
            return resources.getStringArray(R.array.teens)[(int) (number - 11)];
        } else if (number < 100) {
            long ten = number / 10;
            long unit = number % 10;
            String result = resources.getStringArray(R.array.tens)[(int) ten];
            if (unit > 0) {
                result = TextJoiner.join(result, " ")
                        .append(resources.getStringArray(R.array.units)[(int) unit])
                        .toString();
            }
            return result;
        } else if (number < 1_000) {
            long hundred = number / 100;
            long unit = number % 100;
            String result = resources.getStringArray(R.array.units)[(int) hundred]
                    + " " + resources.getString(R.string.hundred);
            // Only hundreds put the and_number_word string before the remainder: 105 spells the
            // unit word for 1, the hundred word, that connector, then spell(5).
            if (unit > 0) {
                result = TextJoiner.join(result, " ")
                        .append(resources.getString(R.string.and_number_word)).append(" ")
                        .append(spell(unit, resources))
                        .toString();
            }
            return result;
        } else if (number < 1_000_000) {
            // Thousands and higher scales join the remainder with no connector, so 2,005 is
            // spell(2), the thousand word, then spell(5).
            long thousand = number / 1_000;
            long unit = number % 1_000;
            String result = spell(thousand, resources) + " " + resources.getString(R.string.thousand);
            if (unit > 0) {
                result = TextJoiner.join(result, " ")
                        .append(spell(unit, resources))
                        .toString();
            }
            return result;
        } else if (number < 1_000_000_000) {
            long million = number / 1_000_000;
            long unit = number % 1_000_000;
            String result = spell(million, resources) + " " + resources.getString(R.string.million);
            if (unit > 0) {
                result = TextJoiner.join(result, " ")
                        .append(spell(unit, resources))
                        .toString();
            }
            return result;
        } else if (number < 1_000_000_000_000L) {
            long billion = number / 1_000_000_000;
            long unit = number % 1_000_000_000;
            String result = spell(billion, resources) + " " + resources.getString(R.string.billion);
            if (unit > 0) {
                result = TextJoiner.join(result, " ")
                        .append(spell(unit, resources))
                        .toString();
            }
            return result;
        }

        return "";
    }

}
