package com.norrevik.fabi.fragment;

import android.view.View;

/**
 * The toolbar's close button ends the screen hosting the chat.
 */
public final class ChatBotCloseListener implements View.OnClickListener {
    public final WebViewChatBotFragment fragment;

    public ChatBotCloseListener(WebViewChatBotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }
}
