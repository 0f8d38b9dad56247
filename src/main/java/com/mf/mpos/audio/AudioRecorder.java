/*
 * Runs audio capture on a background thread and passes each captured chunk of 16-bit samples
 * through a native decoder, whose output bytes collect in byteQueue. startRecord and stopRecord
 * coordinate with the thread through the static status field, which is 0 before a run, 1 once the
 * source is open and 2 when the thread ends; each side polls it with a time limit. Samples come
 * from the microphone, or from a raw little-endian file when filePath is non-null. Each chunk may
 * also be kept in recordedChunks, to be saved on stop, and queued in shortQueue for streaming. All
 * state is static and shared between the caller and the thread.
 */
package com.mf.mpos.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.mf.audio.decode.NativeAudioDecode;
import com.mf.mpos.util.Misc;

import strings.StringUtils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioRecorder {
    private static final String LOG_TAG = "mf.audio.record";
    /**
     * Holds only the most recently started thread.
     */
    private static RecordThread recordThread;

    public static class RecordThread extends Thread {

        /**
         * Ten times the platform minimum, in bytes, passed as the AudioRecord buffer size; run
         * also uses the same number as a count of shorts per read, so each file read asks for
         * twice this many bytes.
         */
        int bufferSize = AudioRecord.getMinBufferSize(getSampleRate(), getChannelConfig(), getAudioFormat()) * 10;
        /**
         * Retries while the recorder stays uninitialised, releasing the failed one and waiting 500
         * ms each time; the pre-decrement allows 9 retries, so at most 10 instances, and the last
         * one is returned even if still uninitialised.
         */
        public AudioRecord createAudioRecord(){
            AudioRecord audioRec = new AudioRecord(audioSource, getSampleRate(),getChannelConfig(), getAudioFormat(), bufferSize);
            Log.i("mf.audio.record", "mAudioRecord.getState() " + audioRec.getState());
            int tryCount = 10;
            while (audioRec.getState() == AudioRecord.STATE_UNINITIALIZED &&--tryCount > 0){
                audioRec.release();
                Misc.Sleep(500);
                Log.e("mf.audio.record", "new AudioRecord  trycount="+tryCount);
                audioRec = new AudioRecord(audioSource, getSampleRate(), getChannelConfig(), getAudioFormat(), bufferSize);
            }
            return audioRec;
        }
        @Override
        public void run() {
            try {
                setStatus(0);
                // File playback sets element 0 of the mode array to 3, which is mode index 2, and
                // decode mode 1 before the decoder is initialised; this writes into whatever array
                // setModeParams installed.
                if( getFilePath() != null ){
                	 AudioRecorder.getModeParams()[0] = 3;
                	 setDecodeMode(1);
                }
                int frameSize = bufferSize;
                // Must run before the first decode call, so that the native decoder starts with
                // the current mode index and decode mode.
                initDecodeMode();

                FileInputStream instream = null;
              
                AudioRecord  audioRecord = null;
                byte[] bytes = null;
                short[] buf = new short[frameSize];
                int readLength = 0;
                if( getFilePath() != null ){
                    String audioFileName = AudioFileUtil.buildStoragePath("audio", getFilePath());
                    instream = new FileInputStream(audioFileName);
                }else{
                    // Errors are only printed here; any later Throwable is caught at the end of
                    // run, so status still reaches 2 and stopRecord stops waiting.
                    try {
                        audioRecord = createAudioRecord();
                        audioRecord.startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Lets startRecord's second wait end.
                setStatus(1);
                // Reads the volatile flag that stopRecord clears from another thread.
                while (isRecording()) {
                	if(getFilePath() == null){
                        readLength = audioRecord.read(buf, 0, frameSize);
                        // AudioRecord.read returns negative error codes, which end capture.
                        if (readLength < 0) {
                            break;
                        }
                	}else{
                		// Asks for up to frameSize 16-bit samples; -1 means end of file.
                		bytes = new byte[frameSize*2];	
                		readLength = instream.read(bytes, 0, bytes.length);
                		if ( readLength == -1 ){
                			break;
                		}
                		for(int i=0; i<readLength; i+=2){
                			// The low byte is masked to stop sign extension and the high byte
                			// keeps its sign: bytes 0x34, 0x12 give 0x1234, and 0xFE, 0xFF give
                			// -2.
                			buf[i/2] = (short)(bytes[i+1]<<8|bytes[i]&0x00ff);
                		}
                		// Turns the byte count into a sample count.
                		readLength/=2;
                	}
                   
                    if (readLength > 0) {
                        // Copies the chunk because buf is reused by the next read; the same copy
                        // is shared by the save list, the stream queue and the decoder.
                        short[] tmp = new short[readLength];
                        System.arraycopy(buf, 0, tmp, 0, readLength);
                        // Totals samples across runs; startRecord does not reset it.
                        sampleCount+=readLength;
                        if( isSaving() ) {
                            getRecordedChunks().add(tmp);
                        }
                        if (isStreaming()) {
                            shortQueue.add(tmp);
                            // Once more than 100 chunks are waiting, the whole queue is dropped,
                            // not just the oldest chunk.
                            if( shortQueue.size() > 100 ) {
                                shortQueue.clear();
                            }
                        }
                        feedSamples(tmp);
                    }
                }
                if(getFilePath() == null){
                    try {
                        if( audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                            audioRecord.stop();
                            // Polls every 100 ms, with no limit, until the recorder reports it has
                            // stopped, before releasing it.
                            while ( audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                                Log.w(LOG_TAG," wait ! AudioRecord.RECORDSTATE_STOPPED ");
                                Misc.Sleep(100);
                            }
                        }else{
                        	Log.w(LOG_TAG,"stop mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED");
                        }

                        audioRecord.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                	  instream.close();
                }

            } catch (Throwable e) {
                Log.e(LOG_TAG, e.toString());
            }
            // Reached on every path, failures included, and is what stopRecord waits for.
            setStatus(2);
        }
    }



    /**
     * Size of the output buffer handed to the native decoder for each chunk.
     */
    private static final int BKPAC_BUFFER_LEN = 4096;
    /**
     * Decoded output bytes, one boxed Byte per entry, appended by the record thread.
     */
    public static ConcurrentLinkedQueue<Byte> byteQueue = new ConcurrentLinkedQueue<Byte>();
    public static ConcurrentLinkedQueue<short[]> shortQueue = new ConcurrentLinkedQueue<short[]>();
    public static int sampleCount=0;

    //录制声音的采样率
    private static int sampleRate = 44100;
    //声音录制频道设置为 单声道
    private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;//单声道
    //录制精度设置为16bit，PCM算法
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Written by the calling thread and read in the record thread's loop, hence volatile.
     */
    private static volatile boolean recording = false;
    /**
     * Filled by the record thread while saving is on; stopRecord reads it after waiting for status
     * 2 and clears it after saving.
     */
    private static ArrayList<short[]> recordedChunks = new ArrayList<short[]>();
    private static boolean streamEnabled = false;
    private static boolean saveEnabled = false;
    /**
     * Placed after the timestamp and a dash in the saved file name.
     */
    public static String fileSuffix;
    private static volatile int status = 0;
    private static int decodeMode = 1;

    /**
     * Element 0 is a 1-based mode number; getModeIndex subtracts 1, so the default gives index 0.
     */
    private static int[] modeParams = {1, 0};


    /**
     * Stores the caller's array itself, so file playback in run overwrites the caller's element 0.
     */
    public static void setModeParams(int[] modeParams) {
        AudioRecorder.modeParams = modeParams;
    }

    /**
     * Set when the decoder returns 1 for a chunk and cleared by startRecord.
     */
    public static boolean dataReceived = false;
    /**
     * When non-null, run reads samples from this file in the audio storage folder instead of the
     * microphone.
     */
    private static String filePath = null;
    public static int audioSource = MediaRecorder.AudioSource.MIC;



    public static void clearPendingData() {


    }

    public static void clearPendingFrames() {

    }


    /**
     * Clears the flag, then waits up to 100 × 300 ms = 30 s for status 2 so that saving follows
     * the thread's last added chunk; after 30 s it saves anyway. Resetting status to 0 lets the
     * next startRecord go ahead without waiting.
     */
    public static void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        int c = 100;
        while (status != 2 && c-- > 0) {
            Misc.Sleep(300);
            Log.i(LOG_TAG, "stopRecord wait status " + status);
        }
        if (saveEnabled) {

            saveRecording();
            recordedChunks.clear();
        }
        status = 0;
    }



    public static void initDecodeMode() {
        Log.w(LOG_TAG, "decodeModeInit " + getModeIndex() + " " + decodeMode);
        NativeAudioDecode.decode_mode_init(getModeIndex(), decodeMode);
    }

    public static int getSampleRate() {
        return sampleRate;
    }

    public static int getChannelConfig() {
        return channelConfig;
    }

    public static int getAudioFormat() {
        return audioFormat;
    }




    public static String getFilePath() {
        return filePath;
    }

    public static int[] getModeParams() {
        return modeParams;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static boolean isSaving() {
        return saveEnabled;
    }

    public static ArrayList getRecordedChunks() {
        return recordedChunks;
    }

    public static boolean isStreaming() {
        return streamEnabled;
    }

    private static int getModeIndex() {
        return modeParams[0] - 1;
    }

    /**
     * Joins every kept chunk into one little-endian byte array of 2 bytes per sample, with no
     * header, and writes it as <timestamp>-<fileSuffix>.xnv in the audio folder; sample 0x1234
     * becomes 0x34 then 0x12.
     */
    private static void saveRecording() {
        int size = recordedChunks.size();
        int totalSamples = 0;
        for (int i = 0; i < size; i++) {
            totalSamples += recordedChunks.get(i).length;
        }
        byte[] bytes = new byte[totalSamples * 2];
        if (size != recordedChunks.size()) {
            Log.w(LOG_TAG, "save error");
        }
        int offset = 0;
        int len = 0;
        for (int i = 0; i < size; i++) {
            short[] data = recordedChunks.get(i);
            len = data.length;
            for (int j = 0; j < len; j++) {
                short n = data[j];
                bytes[offset + 1] = (byte) ((n >> 8) & 0xff);
                bytes[offset] = (byte) (n & 0xff);
                offset += 2;
            }
        }
        String baseName = AudioFileUtil.formatNow("yyyyMMddHHmmss");
        AudioFileUtil.writeBytesToFile(AudioFileUtil.buildStoragePath("audio", baseName + "-" + fileSuffix), bytes, sampleRate);

    }




    /**
     * Sets the same field as setDecodeMode and also logs it; the value takes effect when the next
     * run calls initDecodeMode, unless file playback forces 1.
     */
    public static void setBpsBase(int bpsBase) {
        decodeMode = bpsBase;
        StringUtils.logInt(bpsBase, "setBpsBase ", LOG_TAG);
    }

    public static int setStatus(int st) {
        status = st;
        return status;
    }

    public static int setDecodeMode(int mode) {
        decodeMode = mode;
        return decodeMode;
    }

    /**
     * Allocates a new 4096-byte output buffer for each chunk; the one-element array carries back
     * the number of bytes written, and those bytes are then queued one at a time.
     */
    private static void handleSamples(short[] shorts) {
        int nMaxByteLen = BKPAC_BUFFER_LEN;
        byte[] data = new byte[nMaxByteLen];
        int[] dataLenArr = new int[]{0};
        int ret = decodeProc(shorts, shorts.length, data, dataLenArr);
        if (ret == 1) {
            dataReceived = true;
        }
        if (dataLenArr[0] > 0) {
            for (int i = 0; i < dataLenArr[0]; i++) {
                byteQueue.add(data[i]);
            }
            Log.d(LOG_TAG, "recv data1:" + dataLenArr[0]);
        }
    }

    public static int getDecodeMode() {
        return decodeMode;
    }

    /**
     * Waits up to 100 × 100 ms = 10 s for the previous run to be reset to status 0, sets the flags
     * the thread reads, starts a new thread, and then waits up to another 10 s for status 1.
     * recording must be true before start, or the thread's loop would exit at once.
     */
    public static void startRecord(boolean saving, boolean streaming) {
        Log.i(LOG_TAG, "startRecord ");
        int c = 100;
        while (status != 0 && c-- > 0) {
            Misc.Sleep(100);
            Log.e(LOG_TAG, "startRecord wait status " + status);
        }
        saveEnabled = saving;
        streamEnabled = streaming;
        recording = true;
        dataReceived = false;
        recordedChunks.clear();

        clearPendingData();
        clearPendingFrames();
        // The buffer filled by the native call is logged as text up to its first zero byte.
        byte[] libVersion = new byte[64];
        NativeAudioDecode.lib_ver(libVersion);
        Log.w(LOG_TAG, "lib ver:" + AudioFileUtil.bytesToCString(libVersion));
        status = 0;
        recordThread = new RecordThread();
        recordThread.start();
        c = 100;
        while (status != 1 && c-- > 0) {
            Misc.Sleep(100);
            Log.i(LOG_TAG, "startRecord wait status2 " + status);
        }
    }




    /**
     * Passes the zero-based mode index, not the raw modeParams value; handleSamples reads
     * protoLen[0] afterwards as the number of bytes placed in dataOut.
     */
    public static int decodeProc(short[] buffer, int sampleCount, byte[] dataOut, int[] protoLen) {
        return NativeAudioDecode.decode_mode_proc(getModeIndex(), buffer, sampleCount, dataOut, protoLen);
    }

    /**
     * Called by the record thread for each non-empty chunk.
     */
    public static void feedSamples(short[] shorts) {

        handleSamples(shorts);
    }
}
