// Stand-in for html2bitmap (com.izettle.html2bitmap; not served by any registry), written from its
// callers: an HTML document to load into a WebView. It is done once handed to the WebView; its
// resources load the WebView's own way (loadResource answers none).
package com.izettle.html2bitmap.content;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebViewContent {
    private final String html;
    private ProgressChangedListener doneListener;
    private boolean done;

    private WebViewContent(String html) {
        this.html = html;
    }

    public static WebViewContent html(String html) {
        return new WebViewContent(html);
    }

    public void setDoneListener(ProgressChangedListener doneListener) {
        this.doneListener = doneListener;
    }

    public boolean isDone() {
        return done;
    }

    public void loadContent(WebView webView) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        done = true;
        if (doneListener != null) {
            doneListener.progressChanged();
        }
    }

    public WebResourceResponse loadResource(Context context, Uri uri) {
        return null;
    }
}
