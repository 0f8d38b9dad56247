package com.norrevik.fabi.bussiness.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the app's text views. Roboto is the system's own sans-serif; the Open Sans faces
 * use the nearest system sans-serif faces, as the app ships no font files.
 */
public class AppHelper {
    private final Typeface robotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
    private final Typeface robotoBold = Typeface.create("sans-serif", Typeface.BOLD);
    private final Typeface robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
    private final Typeface robotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public AppHelper(Context context) {
    }

    public final Typeface getRobotoRegular() {
        return robotoRegular;
    }

    public final Typeface getRobotoBold() {
        return robotoBold;
    }

    public final Typeface getRobotoLight() {
        return robotoLight;
    }

    public final Typeface getRobotoMedium() {
        return robotoMedium;
    }

    public final Typeface getOpenSansRegular() {
        return robotoRegular;
    }

    public final Typeface getOpenSansBold() {
        return robotoBold;
    }

    public final Typeface getOpenSansLight() {
        return robotoLight;
    }

    public final Typeface getOpenSansSemiBold() {
        return robotoMedium;
    }
}
