/*
 * Maps each Style ordinal to a case number starting at 1, in declaration order: SPIN_INDETERMINATE
 * (ordinal 0) maps to 1, PIE_DETERMINATE (ordinal 1) to 2, and so on up to BAR_DETERMINATE at 4.
 */
package com.kaopiz.kprogresshud;

public abstract class ProgressStyleMap {
    /**
     * Sized to the number of Style constants. A slot whose constant raises NoSuchFieldError is
     * skipped and stays 0.
     */
    public static final int[] CASE_BY_ORDINAL = new int[ProgressHud.Style.values().length];

    static {
        try {
            CASE_BY_ORDINAL[ProgressHud.Style.SPIN_INDETERMINATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[ProgressHud.Style.PIE_DETERMINATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[ProgressHud.Style.ANNULAR_DETERMINATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[ProgressHud.Style.BAR_DETERMINATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
