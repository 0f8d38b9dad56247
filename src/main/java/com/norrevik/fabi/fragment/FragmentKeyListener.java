package com.norrevik.fabi.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of the chat WebView: a back key press walks the WebView history first.
 */
public final class FragmentKeyListener implements View.OnKeyListener {
    public final WebViewChatBotFragment fragment;
    public final int kind;

    public FragmentKeyListener(WebViewChatBotFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the press is handled, so one back key steps back one page.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        return WebViewChatBotFragment.handleBackKey(fragment, keyCode);
    }
}
