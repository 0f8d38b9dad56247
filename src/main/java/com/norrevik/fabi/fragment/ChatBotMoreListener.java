package com.norrevik.fabi.fragment;

import android.view.View;

/**
 * The toolbar's more button opens the share menu of the chat page.
 */
public final class ChatBotMoreListener implements View.OnClickListener {
    public final WebViewChatBotFragment fragment;

    public ChatBotMoreListener(WebViewChatBotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new ShareItemsDialog(fragment, fragment.activity).show();
    }
}
