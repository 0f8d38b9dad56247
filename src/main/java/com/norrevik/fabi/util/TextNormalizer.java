package com.norrevik.fabi.util;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helper to normalize Vietnamese text (remove diacritics)
 */
public final class TextNormalizer {

    /**
     * Matches runs of marks from the Combining Diacritical Marks block, which NFD splits off
     * accented letters.
     */
    private static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    private TextNormalizer() {}

    /**
     * Normalize Vietnamese text by removing diacritics and converting to lowercase:
     * 1. Decompose text (NFD normalization)
     * 2. Remove combining diacritical marks
     * 3. Replace đ → d
     * 4. Replace Đ → D
     * 5. Convert to lowercase
     * 6. Trim whitespace
     *
     * @param text Input text with potential diacritics
     * @return Normalized text without diacritics, lowercase, trimmed
     */
    public static String removeDiacritics(String text) {
        // Null and empty input both give "", never null. đ and Đ are separate letters with no NFD
        // decomposition, so step 2 leaves them and steps 3 and 4 map them by hand. Example: "  Đà
        // Nẵng " becomes "da nang".
        if (text == null || text.isEmpty()) {
            return "";
        }

        // Step 1: Normalize to NFD (decomposed form) - breaks accented chars into base + combining marks
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);

        // Step 2: Remove all combining diacritical marks (U+0300-U+036F)
        String withoutDiacritics = DIACRITICS_PATTERN.matcher(normalized).replaceAll("");

        // Step 3: Replace đ with d (Vietnamese-specific)
        String noDdWithStroke = withoutDiacritics.replace('đ', 'd');

        // Step 4: Replace Đ with D (Vietnamese capital letter)
        String converted = noDdWithStroke.replace('Đ', 'D');

        // Step 5: Convert to lowercase
        String lowercase = converted.toLowerCase(Locale.ROOT);

        // Step 6: Trim whitespace
        return lowercase.trim();
    }
}
