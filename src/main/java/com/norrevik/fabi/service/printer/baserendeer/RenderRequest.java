/*
 * Holds the inputs for one HtmlToBitmap load: the HTML wrapped as WebViewContent, the render width
 * in pixels, and an optional text zoom, where null leaves the WebView default.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import com.izettle.html2bitmap.content.WebViewContent;

public class RenderRequest {
    private WebViewContent content;
    private long timeoutSeconds = 30;
    private int width = 480;
    private Integer textZoom;

    public static RenderRequest create(String html, int width, Integer textZoom) {
        RenderRequest locals = new RenderRequest();
        locals.content = WebViewContent.html(html);
        locals.timeoutSeconds = 30;
        locals.width = width;
        locals.textZoom = textZoom;
        return locals;
    }

    public final Integer getTextZoom() {
        return this.textZoom;
    }

    /**
     * The fixed 30 s timeout gives 30000 ms.
     */
    public long getTimeoutMillis() {
        return timeoutSeconds * 1000;
    }

    public WebViewContent getContent() {
        return this.content;
    }

    public int getWidth() {
        return this.width;
    }
}
