/*
 * Gson-serializable pair of an asset file name (JSON "filename") and a duration in milliseconds
 * (JSON "duaration"). SequentialAudioPlayer uses the name to load payment/<name>.mp3 and the
 * duration to time the next clip.
 */
package com.norrevik.fabi.bussiness.soundmomo;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SoundClip implements Serializable {
    public SoundClip(String fileName, int duaration) {
        this.fileName = fileName;
        this.duaration = duaration;
    }

    @SerializedName("duaration")
    private int duaration;

    public int getDuaration() {
        return this.duaration;
    }

    @SerializedName("filename")
    private String fileName;

    public String getFileName() {
        return this.fileName;
    }

    public SoundClip() {
    }
}
