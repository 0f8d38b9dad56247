package com.norrevik.fabi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

/**
 * Shows the page's loading progress and title in the toolbar, and answers the page's file chooser
 * with a picker that also offers the camera.
 */
public final class ChatBotChromeClient extends WebChromeClient {
    public final WebViewChatBotFragment fragment;

    public ChatBotChromeClient(WebViewChatBotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        WebViewChatBotFragment.getProgressBar(fragment).setProgress(newProgress);
        WebViewChatBotFragment.getProgressBar(fragment).setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        WebViewChatBotFragment.getTitleView(fragment).setText(title);
    }

    /**
     * A pending chooser is answered with null first, since the WebView expects one answer per
     * request. The camera option is offered only when the image file could be created.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        ValueCallback previous = WebViewChatBotFragment.getFilePathCallback(fragment);
        if (previous != null) {
            previous.onReceiveValue(null);
        }
        WebViewChatBotFragment.setFilePathCallback(fragment, filePathCallback);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = WebViewChatBotFragment.createImageFile(fragment);
            WebViewChatBotFragment.setCameraImagePath(fragment, "file:" + photoFile.getAbsolutePath());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } catch (Exception e) {
            cameraIntent = null;
        }

        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("*/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, contentIntent);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntent != null ? new Intent[]{cameraIntent} : new Intent[0]);
        fragment.startActivityForResult(chooser, WebViewChatBotFragment.REQUEST_FILE_CHOOSER);
        return true;
    }
}
