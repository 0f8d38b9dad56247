/*
 * Lets the content object serve the resources the WebView requests, falling back to normal loading
 * when it returns null. It also installs a JavaScript readiness function once a page finishes.
 */
package com.norrevik.fabi.service.printer.baserendeer;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RenderWebViewClient extends WebViewClient {
    final HtmlToBitmap renderer;

    public RenderWebViewClient(HtmlToBitmap renderer) {
        this.renderer = renderer;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // HtmlToBitmap.checkReady() calls this function. Because it is defined only after the page
        // finishes, a check made earlier gets the '1' fallback.
        super.onPageFinished(view, url);
        // Ready check: every image is complete and has a naturalWidth
        view.evaluateJavascript(
                "window.__checkReady=function(){var a=document.images,n=a.length;for(var i=0;i<n;i++){if(!a[i].complete||a[i].naturalWidth===0)return '0';}return '1';};",
                null);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse answer = HtmlToBitmap.getContent(this.renderer).loadResource(view.getContext(), request.getUrl());
        return answer != null ? answer : super.shouldInterceptRequest(view, request);
    }
}
