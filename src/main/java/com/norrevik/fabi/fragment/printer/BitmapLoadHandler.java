/*
 * Turns the print preview fragment's rendered receipt bitmap into a PNG data URL and loads it into
 * the fragment's WebView. It runs on the looper given at construction and acts only on message
 * code 1.
 */
package com.norrevik.fabi.fragment.printer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;


import java.io.ByteArrayOutputStream;
import text.TextJoiner;

public class BitmapLoadHandler extends Handler {

    final PrintSampleFragment fragment;

    public BitmapLoadHandler(PrintSampleFragment instance, Looper looper) {
        super(looper);
        this.fragment =  instance;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 is the code renderSample sends once the bitmap field is set. Other codes are
        // ignored.
        if(msg.what == 1){
            // If rendering left no bitmap, nothing is loaded.
            if(PrintSampleFragment.getBitmap(fragment)!=null){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintSampleFragment.getBitmap(fragment).compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapData = baos.toByteArray();
                // Flag 0 is Base64.DEFAULT. The encoded PNG bytes follow the data-URL prefix for
                // the WebView.
                String url = TextJoiner.concat("data:image/png;base64,", Base64.encodeToString(bitmapData, 0));
                PrintSampleFragment.getWebView(fragment).loadUrl(url);
            }

        }
    }
}
