/*
 * Forwards WebView load progress to an HtmlToBitmap. It stores the new value before calling
 * progressChanged(), which reads that value to decide whether to schedule the ready check.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class RenderChromeClient extends WebChromeClient {
    final HtmlToBitmap renderer;

    public RenderChromeClient(HtmlToBitmap renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        HtmlToBitmap.setProgress(this.renderer, newProgress);
        this.renderer.progressChanged();
    }
}
