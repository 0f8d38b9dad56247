package com.norrevik.fabi.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.util.KeyboardUtils;

/**
 * The share menu of the chat page, built from the fragment's share items: position 1 shares the
 * link, position 2 copies it.
 */
public final class ShareItemsDialog {
    private final WebViewChatBotFragment fragment;
    private final Context context;

    public ShareItemsDialog(WebViewChatBotFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void show() {
        CharSequence[] titles = new CharSequence[fragment.shareItems.size()];
        String link = null;
        for (int i = 0; i < titles.length; i++) {
            ListItem item = fragment.shareItems.get(i);
            titles[i] = item.getTitle();
            if (item.getTag() != null) {
                link = (String) item.getTag();
            }
        }
        final String url = link;
        new AlertDialog.Builder(context).setItems(titles, (dialog, which) -> {
            if (fragment.shareItems.get(which).getPosition() == 1) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                context.startActivity(Intent.createChooser(intent, null));
            } else {
                KeyboardUtils.copyText(context, url);
            }
        }).show();
    }
}
