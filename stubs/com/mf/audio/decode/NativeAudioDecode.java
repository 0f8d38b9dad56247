// Stand-in for the MF audio-jack decoder (com.mf.audio; a native library no registry serves),
// written from its callers. Without the native code it decodes nothing.
package com.mf.audio.decode;

public class NativeAudioDecode {
    public static void decode_mode_init(int modeIndex, int decodeMode) {
    }

    /** Writes the library version, a C string, into version. */
    public static void lib_ver(byte[] version) {
        byte[] text = "stand-in".getBytes();
        System.arraycopy(text, 0, version, 0, Math.min(text.length, version.length - 1));
    }

    /** Decodes sampleCount samples; returns how many frames were found, always 0 here. */
    public static int decode_mode_proc(int modeIndex, short[] samples, int sampleCount, byte[] dataOut, int[] protoLen) {
        return 0;
    }
}
