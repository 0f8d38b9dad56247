package com.norrevik.fabi.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps navigation inside the chat WebView and shows the toolbar progress while a page loads.
 */
public final class ChatBotWebViewClient extends WebViewClient {
    public final WebViewChatBotFragment fragment;

    public ChatBotWebViewClient(WebViewChatBotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebViewChatBotFragment.getProgressBar(fragment).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewChatBotFragment.getProgressBar(fragment).setVisibility(View.GONE);
    }
}
