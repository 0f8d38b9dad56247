/*
 * Static helpers that build storage paths on external storage or in the app's files directory,
 * write and read raw byte files, write a 44-byte WAV header, format the current time, and hex-dump
 * byte or sample buffers to the log. init must run first so that baseDir is set when external
 * storage is not mounted. The byte-array helpers all go through copyBytesAt, which clamps each
 * copy to the room left in both arrays. bytesFrom and decodeString call bytesRange, and
 * bytesToCString calls decodeString.
 */
package com.mf.mpos.audio;

import android.content.Context;
import android.os.Environment;
import android.util.Log;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import text.TextJoiner;

public class AudioFileUtil {
	private  static Context appContext;
	/**
	 * Absolute files-directory path ending in '/', set by init and null until then.
	 */
	private  static String baseDir;
	/**
	 * Keeps only the low 8 bits of each sample, so 0x1234 is logged as 34; count must not exceed
	 * samples.length.
	 */
	public static void logShortSamples(String tag, String prefix, short[] samples, int count)
    {
        byte[] bytes = new byte[count];
        for ( int i=0 ; i<count ; i++){
            bytes[i] = (byte)samples[i];
        }
        logHexDump(tag, prefix, bytes, count);
    }
	/**
	 * Uses the default locale and time zone; the pattern yyyyMMddHHmmss gives a 14-digit
	 * timestamp, which saveRecording uses as a file-name prefix.
	 */
	public static String formatNow(String pattern) {
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        java.util.Date date = new Date(calendar.getTimeInMillis());
        return dateFormat.format(date);
    }

    /**
     * mkdir creates only the last path segment, so this returns false when a parent is missing; an
     * existing path returns true even if it is a plain file.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (dir.mkdir()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Masking with 255 turns the signed byte into 0..255 before formatting: -1 becomes 255 and
     * prints FF, while 10 prints A and is padded to 0A.
     */
    public static String byteToHex(byte b) {
        int val = b & 255;
        String hexByte = Integer.toHexString(val).toUpperCase();
        if (hexByte.length() == 1) {
            hexByte = "0" + hexByte;
        }
        return hexByte;
    }

    /**
     * Logs prefix on its own line, then count bytes as space-separated two-digit uppercase hex, 16
     * per line; 20 bytes give one full line and a last line of 4.
     */
    public static void logHexDump(String tag, String prefix, byte[] bytes, int count) {
        Log.d(tag, prefix);
        int i = 0;
        String s = "";
        for (i = 0; i < count; i++) {

            int val = bytes[i];
            // Undoes sign extension, so a byte of -16 is shown as F0 rather than a negative
            // number.
            if (val < 0) val += 256;
            String c = (Integer.toHexString(val)).toUpperCase();
            if (val < 16) {
                c = TextJoiner.concat("0",c);
            }
            s = TextJoiner.concat(s,c, " ");
            // Flushes after every 16th byte, at i = 15, 31 and so on.
            if ((i % 16) == 15) {
                Log.d(tag, s);
                s = "";
            }
        }
        // Logs the remaining partial line; after an exact multiple of 16 bytes this is an empty
        // line.
        if( s != null ) {
            Log.d(tag, s);
        }
    }

    /**
     * Writes exactly 44 bytes; each long argument is split into four little-endian bytes by
     * shifting 0, 8, 16 and 24 bits and masking, so only its low 32 bits count, e.g. 44100
     * (0xAC44) becomes 44 AC 00 00. channels fits in a single byte, and a write failure is only
     * printed, not thrown.
     */
    public static void writeWavHeader(FileOutputStream outputStream, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) {
        byte[] header = new byte[]{(byte) 82, (byte) 73, (byte) 70, (byte) 70, (byte) (totalDataLen & 255), (byte) ((totalDataLen >> 8) & 255), (byte) ((totalDataLen >> 16) & 255), (byte) ((totalDataLen >> 24) & 255), (byte) 87, (byte) 65, (byte) 86, (byte) 69, (byte) 102, (byte) 109, (byte) 116, (byte) 32, (byte) 16, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) channels, (byte) 0, (byte) (longSampleRate & 255), (byte) ((longSampleRate >> 8) & 255), (byte) ((longSampleRate >> 16) & 255), (byte) ((longSampleRate >> 24) & 255), (byte) (byteRate & 255), (byte) ((byteRate >> 8) & 255), (byte) ((byteRate >> 16) & 255), (byte) ((byteRate >> 24) & 255), (byte) 4, (byte) 0, (byte) 16, (byte) 0, (byte) 100, (byte) 97, (byte) 116, (byte) 97, (byte) (totalAudioLen & 255), (byte) ((totalAudioLen >> 8) & 255), (byte) ((totalAudioLen >> 16) & 255), (byte) ((totalAudioLen >> 24) & 255)};
        try {
            outputStream.write(header, 0, 44);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the array from available() and fills it with one read call; returns null if the file
     * cannot be opened, and errors are printed rather than thrown.
     */
    public static byte[] readFileBytes(String path) {
        byte[] bytes = null;
        try {
            FileInputStream inStream = new FileInputStream(path);
            int len = inStream.available();
            bytes = new byte[len];
            inStream.read(bytes);
            inStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Appends .xnv to name and overwrites any existing file with the whole bytes array; an empty
     * array returns before a file is created, and a null array throws NullPointerException.
     */
    public static void writeBytesToFile(String name, byte[] bytes, int len) {
        if (bytes.length == 0) {
            return;
        }
        name = TextJoiner.concat(name, ".xnv");
        String fn = name;
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(fn, false);
            Log.w("MfAudioMisc", "saveWaveFile:" + fn + " " + bytes.length);
            os.write(bytes);
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Must run before buildStoragePath or getBaseDir; keeps the application context rather than
     * the passed one, and appends '/' to the files-directory path.
     */
    public static void init(Context applicationContext) {
        appContext = applicationContext.getApplicationContext();
        baseDir = applicationContext.getFilesDir().getAbsolutePath() + "/";
    }
    
    public static String getBaseDir() {
        return baseDir;
    }
    /**
     * The external storage root is used when mounted, otherwise baseDir; relativeDir audio and
     * fileName x give <root>/audio/x, and an empty relativeDir joins fileName to the root
     * directly.
     */
    public static String buildStoragePath(String relativeDir, String fileName) {
        String baseFolder = baseDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            baseFolder = Environment.getExternalStorageDirectory().toString();
        }
        if (relativeDir.length() > 0) {
            baseFolder = TextJoiner.concat(baseFolder, File.separator,relativeDir);
        }
        File dir = new File(baseFolder);
        // Creates only one directory level; a failure is only logged and the path is still
        // returned, so the later file open is what fails.
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                Log.v("MfAudioMisc", "file.mkdir error " + baseFolder);
            }
        }
        return TextJoiner.concat(baseFolder, File.separator, fileName);
    }
    
    
    /**
     * Interruption is printed and swallowed, which clears the thread's interrupt status and simply
     * ends the sleep early.
     */
    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    public static int copyBytes(byte[] dest, byte[] src, int length) {
        return copyBytesAt(dest, 0, src, 0, length);
    }

    /**
     * Returns how many bytes were copied after clamping length to the space left in dest and the
     * bytes left in src; a 10-byte dest at offset 8 with length 5 copies 2 and returns 2. An
     * offset past the end gives a negative count and copies nothing.
     */
    public static int copyBytesAt(byte[] dest, int destOffset, byte[] src, int srcOffset, int length) {
        int writeLength = length;
        try {
            if (writeLength > dest.length - destOffset) {
                writeLength = dest.length - destOffset;
            }
            if (writeLength > src.length - srcOffset) {
                writeLength = src.length - srcOffset;
            }
            for (int i = 0; i < writeLength; i += 1) {
                dest[i + destOffset] = src[i + srcOffset];
            }
            return writeLength;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writeLength;
    }

    public static byte[] bytesFrom(byte[] src, int offset) {
        return bytesRange(src, offset, src.length - offset);
    }

    /**
     * The result always has the requested length, and bytes past the end of src stay zero; a
     * 4-byte src with offset 2 and length 5 gives the 2 tail bytes followed by 3 zeros.
     */
    public static byte[] bytesRange(byte[] src, int offset, int length) {
        byte[] result = new byte[length];
        copyBytesAt(result, 0, src, offset, length);
        return result;
    }

    /**
     * A zero or negative length returns an empty string at once; an unknown encoding name also
     * yields an empty string.
     */
    public static String decodeString(byte[] bytes, int offset, int length, String encoding) {
        if(length<=0) {
            return "";
        }
        byte[] subBytes = bytesRange(bytes, offset, length);
        try {
            return new String(subBytes, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Treats the array as zero-terminated text: i stops at the first zero byte, or at the array
     * length when there is none, and that many leading bytes are decoded as UTF8; five bytes with
     * a zero at index 2 decode only the first two.
     */
    public static String bytesToCString(byte[] bytes) {
        int i = 0;
        for (i = 0; i < bytes.length; i += 1) {
            if (bytes[i] == 0) {
                break;
            }
        }
        if (i >= bytes.length) {
            i = bytes.length;
        }

        return decodeString(bytes, 0, i, "UTF8");
    }
}
