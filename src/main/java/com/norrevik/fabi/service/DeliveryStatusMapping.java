/*
 * Builds, once at class load, a table from each DelihubJob.Result ordinal to a case number 1 to 4;
 * ordinals not listed keep 0.
 */
package com.norrevik.fabi.service;

import com.norrevik.fabi.bussiness.delihub.DelihubJob;

// Maps each delihub job result to its switch case number.
public abstract class DeliveryStatusMapping {
    static final int[] RESULT_CASES = new int[DelihubJob.Result.values().length];

    static {
        // Each entry has its own try, so a missing constant skips only that slot.
        try {
            RESULT_CASES[DelihubJob.Result.DONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_CASES[DelihubJob.Result.DROP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_CASES[DelihubJob.Result.GIVE_UP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_CASES[DelihubJob.Result.RECOVER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
