/*
 * Watches an EditText for barcode-scanner input and reports each finished scan to a ScanCallback.
 * The constructor installs a ScannerKeyListener, which passes every key event to onKeyEvent, and
 * an EditorActionListener. The first non-newline key of a scan sets scanPending and saves the
 * field's earlier text in lastText. A newline (code 10) calls scheduleScanComplete, which
 * debounces by reposting delayedRunnable. onScanComplete cuts the saved prefix from the field in
 * scanner mode 0, clears scanPending and calls onScan unless the lock blocks it.
 */
package com.norrevik.fabi.util;

import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.printer.manage.EditorActionListener;
import com.norrevik.fabi.fragment.saleprogram.discount.DispatchRunnable;
import com.norrevik.fabi.util.ListHelper;
import app.config.PosSettings;

public class BarcodeScannerListener {
    private static final String TAG = "ScannerListener";

    /**
     * new Handler() binds to the Looper of the constructing thread, so the listener must be built
     * on a thread that has one, normally the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * The same instance is posted and removed each time, which is what lets removeCallbacks cancel
     * the previous pending post.
     */
    private final Runnable delayedRunnable = new DispatchRunnable(this, 9);

    private EditText editText;
    private ScanCallback callback;

    /**
     * Text that was in the field before the current scan; in mode 0 its length is the prefix cut
     * off when the scan completes.
     */
    private String lastText;
    /**
     * True from the first key of a scan until onScanComplete; while true, lastText is not captured
     * again.
     */
    private boolean scanPending;

    private boolean locked = false;
    private long lastScanTime = 0;

    public BarcodeScannerListener(EditText searchTextBox, ScanCallback callback) {
        this.editText = searchTextBox;
        this.callback = callback;
        searchTextBox.setOnKeyListener(new ScannerKeyListener(this));
        this.editText.setOnEditorActionListener(new EditorActionListener(this, 2));
        // Only scanner mode 1 changes the input type; other modes leave the field's input type as
        // it is.
        if (App.getInstance().getPosConfig().getSettings().getScannerMode() == 1) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }
    }

    public final void clear() {
        lastText = "";
        editText.setText("");
    }

    // Remembers the text typed before a scan starts; a newline ends the scan.
    public static void onKeyEvent(BarcodeScannerListener scannerListener, KeyEvent event) {
        // getUnicodeChar returns 0 for keys that produce no character, so such keys also start a
        // pending scan.
        char keyChar = (char) event.getUnicodeChar();
        int asciiCode = event.getUnicodeChar();

        if (!scannerListener.scanPending && asciiCode != 10) {
            scannerListener.scanPending = true;
            // After a completed scan lastText already holds the field contents, so the next scan
            // keeps that value instead of reading the field again.
            if (TextUtils.isEmpty(scannerListener.lastText)) {
                String text = scannerListener.editText.getText().toString();
                if (!text.isEmpty()) {
                    int lastCharIndex = text.length() - 1;
                    char lastChar = text.toLowerCase().charAt(lastCharIndex);
                    // If the field already ends with the pressed character (compared in lower
                    // case), that character may already be inserted, so the saved prefix comes
                    // from ListHelper.substringOf rather than the full text.
                    if (lastChar == keyChar) {
                        scannerListener.lastText = ListHelper.substringOf(1, 0, text);
                    } else {
                        scannerListener.lastText = text;
                    }
                } else {
                    scannerListener.lastText = text;
                }
            }
        }
        // Every newline restarts the debounce, so only the last newline in a burst leads to a
        // completed scan.
        if (event.getUnicodeChar() == 10) {
            scannerListener.scheduleScanComplete();
        }
    }

    public static void onScanComplete(BarcodeScannerListener scannerListener) {
        if (App.getInstance().getPosConfig().getSettings().getScannerMode() == 0) {
            if (!TextUtils.isEmpty(scannerListener.lastText)) {
                String text = scannerListener.editText.getText().toString();
                int length = scannerListener.lastText.length();
                // Example: lastText "AB" and field "AB123" leave "123"; a field shorter than
                // lastText, such as one the user cleared, is kept as it is.
                if (length <= text.length()) {
                    text = text.substring(length);
                }
                scannerListener.editText.setText(text);
                scannerListener.editText.setSelection(text.length());
            }
        }
        scannerListener.lastText = scannerListener.editText.getText().toString();
        scannerListener.scanPending = false;

        // With the lock on, a scan within 5000 ms of the last accepted one only shows a toast;
        // lastScanTime moves only on accepted scans, so accepted at 0 ms, rejected at 3000 ms,
        // accepted at 5000 ms.
        if (scannerListener.locked && System.currentTimeMillis() - scannerListener.lastScanTime < 5000L) {
            ToastUtil.showToastResId(R.string.scanner_lock_5s);
        } else {
            scannerListener.lastScanTime = System.currentTimeMillis();
            scannerListener.callback.onScan();
        }
    }

    public final void scheduleScanComplete() {
        PosSettings settings = PosHelper.settings();
        handler.removeCallbacks(delayedRunnable);
        // The delay never goes below 50 ms: a delayScanner of 30 gives 50, one of 200 gives 200.
        long delay = 50L;
        if (settings.getDelayScanner() > 50L) {
            delay = settings.getDelayScanner();
        }
        handler.postDelayed(delayedRunnable, delay);
    }

    /**
     * Nothing in this class clears the lock once it is set.
     */
    public final void lock() {
        locked = true;
    }
}
