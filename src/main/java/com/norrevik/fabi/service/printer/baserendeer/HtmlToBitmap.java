/*
 * Renders HTML into a Bitmap through an offscreen WebView that is never attached to a window.
 * load() builds the WebView at the width from a RenderRequest and starts loading, and
 * RenderChromeClient feeds progress back. Once progress is 100 and the content reports done, a
 * delayed message on a main-thread handler waits for a non-zero content height, re-measures the
 * view to that height and marks the renderer loaded. Callers poll isLoaded(), may ask checkReady()
 * whether images have finished, call renderBitmap() to capture, and call release() to destroy the
 * WebView.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.izettle.html2bitmap.content.ProgressChangedListener;
import com.izettle.html2bitmap.content.WebViewContent;

public class HtmlToBitmap implements ProgressChangedListener {
    private static final int MSG_CHECK_READY = 2;
    private static final int LOAD_TIMEOUT = 5;
    private static final String LOG_TAG = "Html2BitWeb";

    private WebView webView;
    private int width = 200;
    private final int initialHeight = 10;
    private final int minHeight = 10;
    private final Context context;
    private final Handler handler;

    private WebViewContent content;
    private int progress;
    private int loadState = 0;

    private final RenderRequest renderRequest;
    private Integer textZoom;

    public HtmlToBitmap(Context context, RenderRequest renderRequest) {
        this.context = context;
        this.renderRequest = renderRequest;
        // Bound to the main looper, so ready checks run on the main thread. A check is dropped
        // once the WebView is released or while the content is not done, and it is re-queued every
        // 10 ms while the content height is still 0.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (HtmlToBitmap.this.webView == null || !HtmlToBitmap.this.content.isDone()) {
                    return;
                }
                // Nếu chiều cao vẫn 0 thì retry tiếp
                if (HtmlToBitmap.this.webView.getContentHeight() == 0) {
                    HtmlToBitmap.this.scheduleReadyCheck();
                    return;
                }
                HtmlToBitmap.this.measureContent();
                HtmlToBitmap.this.loadState = 1;
            }
        };
    }

    public static WebViewContent getContent(HtmlToBitmap renderer) {
        return renderer.content;
    }

    public static void setProgress(HtmlToBitmap renderer, int progress) {
        renderer.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isLoaded() {
        return loadState == 1;
    }

    public void load() {
        loadState = 0;
        progress = 0;
        textZoom = renderRequest.getTextZoom();
        width = renderRequest.getWidth();
        WebViewContent webViewContent = renderRequest.getContent();
        // Needed so draw() paints the whole document and not only an on-screen part, since this
        // WebView is never shown.
        WebView.enableSlowWholeDocumentDraw();
        // A retry loads again: the WebView of the earlier load is released first.
        if (webView != null) {
            release();
        }
        webView = new WebView(context);
        webView.setInitialScale(100);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // Tắt zoom…
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new RenderChromeClient(this));
        webView.setWebViewClient(new RenderWebViewClient(this));
        if (textZoom != null) {
            webSettings.setTextZoom(textZoom);
        }
        content = webViewContent;
        // Passing this renderer as the done listener lets the content call progressChanged() too,
        // so the ready check can start from either signal.
        content.setDoneListener(this);
        // widthMeasureSpec đảm bảo width cố định
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // The first layout is width by 10 px, because the real height is known only after loading;
        // measureContent() applies it later.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(initialHeight, View.MeasureSpec.EXACTLY);
        webView.measure(widthMeasureSpec, heightMeasureSpec);
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        content.loadContent(webView);
    }

    public void measureContent() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // The loaded content height becomes an exact height. For example, width 480 and content
        // height 1200 give a 480 x 1200 view, which captureBitmap() copies pixel for pixel.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(webView.getContentHeight(), View.MeasureSpec.EXACTLY);
        this.webView.measure(widthSpec, heightSpec);
        this.webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
    }

    @Override
    public void progressChanged() {
        if (progress == 100 && content.isDone()) {
            scheduleReadyCheck();
        }
    }

    public void scheduleReadyCheck() {
        // Removing any pending message first keeps at most one check queued, so a burst of
        // progress events only moves the check 10 ms later.
        handler.removeMessages(MSG_CHECK_READY);
        handler.sendEmptyMessageDelayed(MSG_CHECK_READY, 10);
    }

    public void reload() {
        if (this.webView == null) {
            return;
        }
        loadState = 0;
        progress = 0;
        webView.reload();
    }

    public Bitmap captureBitmap() {
        if (webView == null) {
            return null;
        }
        // A zero dimension means the view was never sized to content, and Bitmap.createBitmap
        // rejects sizes that are not positive.
        if (webView.getMeasuredWidth() != 0 && webView.getMeasuredHeight() != 0) {
            // Bitmap kích thước gốc của WebView
            Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.RGB_565);
            // Draw WebView vào Canvas gốc
            Canvas canvas = new Canvas(bitmap);
            // RGB_565 has no alpha and uses 2 bytes per pixel, so a 480 x 1200 capture takes about
            // 1.15 MB. The draw filter clears the anti-alias flag on every paint drawn into it.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, 0));
            webView.draw(canvas);
            return bitmap;
        }
        return null;
    }

    public Bitmap renderBitmap() {
        if (webView != null && webView.getContentHeight() != 0) {
            measureContent();
            return captureBitmap();
        }
        return null;
    }

    public void release() {
        // Expects a live WebView, as load() checks before calling it. The clients are detached
        // before destroy() so that no further callback reaches this renderer.
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.destroy();
        webView = null;
    }

    public void checkReady(StringResultCallback checker) {
        if (this.webView == null) {
            checker.onReceiveValue("0");
            return;
        }
        // Calls the window.__checkReady function that RenderWebViewClient defines on page finish.
        // If the function is not defined yet the script yields '1', and with no WebView the
        // callback gets '0' at once.
        webView.evaluateJavascript("window.__checkReady?window.__checkReady():'1'", checker);
    }
}
