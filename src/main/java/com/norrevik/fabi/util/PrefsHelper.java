/*
 * Reads and writes one app-private SharedPreferences file, named "SharePref" unless another name
 * is given. Reads go straight to the preferences, while every write goes through one editor kept
 * for the object's lifetime. Puts are committed at once unless autoCommit is turned off, in which
 * case they wait for a later commit, which clearAll and remove always make.
 */
package com.norrevik.fabi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Shared preferences wrapper using SharedPreferences.
 */
public class PrefsHelper {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * When false, put methods only stage values in the editor, so they stay unsaved until clearAll
     * or remove commits.
     */
    private boolean autoCommit = true;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("SharePref", Context.MODE_PRIVATE);
        // This single editor is shared by every write, so staged changes pile up across calls and
        // are committed together.
        editor = this.prefs.edit();
    }

    public PrefsHelper(Context context, String prefName) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = this.prefs.edit();
    }

    public PrefsHelper(Context context, boolean commit) {
        autoCommit = commit;
        prefs = context.getSharedPreferences("SharePref", Context.MODE_PRIVATE);
        editor = this.prefs.edit();
    }

    public final void clearAll() {
        editor.clear();
        editor.commit();
    }

    public final boolean contains(String key) {
        return prefs.contains(key);
    }

    public final Map getAll() {
        return prefs.getAll();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public final float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }


    /**
     * The default value comes before the key here, unlike the other getters, so a call looks like
     * getInt(0, "count").
     */
    public final int getInt(int defaultValue, String key) {
        return prefs.getInt(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        if (this.autoCommit) {
            editor.commit();
        }
    }


    public final void putFloat(String key, float value) {
        this.editor.putFloat(key, value);
        if (this.autoCommit) {
            editor.commit();
        }
    }

    /**
     * The value comes before the key, mirroring getInt.
     */
    public final void putInt(int value, String key) {
        this.editor.putInt(key, value);
        if (this.autoCommit) {
            editor.commit();
        }
    }

    public final void putLong(String key, long value) {
        this.editor.putLong(key, value);
        if (this.autoCommit) {
            editor.commit();
        }
    }

    public final void putString(String key, String value) {
        this.editor.putString(key, value);
        if (this.autoCommit) {
            editor.commit();
        }
    }

    /**
     * This commits whatever autoCommit says, so any puts still staged are saved along with the
     * removal.
     */
    public final void remove(String key) {
        this.editor.remove(key);
        editor.commit();
    }

}
