/*
 * Shows a chat web page in a WebView with in-page back navigation, a toolbar with title and
 * progress, and file upload from a chooser or the camera. The WebView clients, key listener and
 * click listeners are separate classes that reach this fragment's private state through the static
 * accessors. A helper stores the file path callback with setFilePathCallback, and onActivityResult
 * answers it once. onCreate builds the share and copy menu items and either shows a share dialog
 * or a login toast, and the WebView is paused, resumed and destroyed along with the fragment.
 */
package com.norrevik.fabi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.fragment.ItemSelectedCallback;
import com.norrevik.fabi.model.other.ListItem;
import com.norrevik.fabi.util.ToastUtil;
import app.account.SavedSession;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WebViewChatBotFragment extends BaseFragment implements ItemSelectedCallback {

    /**
     * The chooser must be launched with this code, because onActivityResult answers the pending
     * upload only for it.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    private View toolbar;
    private View moreButton, closeButton;
    private ProgressBar progressBar;
    private TextView titleView;
    private WebView webView;
    private String url;
    private boolean webViewReady;
    ArrayList<ListItem> shareItems;
    private ValueCallback<Uri[]> filePathCallback;
    private String cameraImagePath;

    public WebViewChatBotFragment(String url) {
        this.url = url;
    }

    /**
     * When the system recreates the fragment it calls this constructor, so the default page is
     * shown then instead of a URL passed earlier.
     */
    public WebViewChatBotFragment() {
        this.url = "chat.example";
    }

    public static void setCameraImagePath(WebViewChatBotFragment fragment, String path) {
        fragment.cameraImagePath = path;
    }

    public static WebView getWebView(WebViewChatBotFragment fragment) {
        return fragment.webView;
    }

    /**
     * The back key is consumed only when the page has history; otherwise false lets the activity
     * handle it.
     */
    public static boolean handleBackKey(WebViewChatBotFragment fragment, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment.webView.canGoBack()) {
            fragment.webView.goBack();
            return true;
        }
        return false;
    }

    public static ProgressBar getProgressBar(WebViewChatBotFragment fragment) {
        return fragment.progressBar;
    }

    public static TextView getTitleView(WebViewChatBotFragment fragment) {
        return fragment.titleView;
    }

    public static ValueCallback getFilePathCallback(WebViewChatBotFragment fragment) {
        return fragment.filePathCallback;
    }

    public static void setFilePathCallback(WebViewChatBotFragment fragment, ValueCallback callback) {
        fragment.filePathCallback = callback;
    }

    /**
     * createTempFile adds generated digits after the timestamp prefix, so two captures in the same
     * second still get distinct files; it throws IOException if the pictures directory cannot be
     * written.
     */
    public static File createImageFile(WebViewChatBotFragment fragment) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    public static String getCameraImagePath(WebViewChatBotFragment fragment) {
        return fragment.cameraImagePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback is answered and then cleared, so a later file input starts a new request;
        // null results, as on cancel, tell the WebView that nothing was picked.
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                // A null intent is treated as a camera capture, while a data string from the
                // chooser is preferred over the camera path.
                if (data == null) {
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_webview, null);

        // An older WebView left by a previous view of this fragment is destroyed before the new
        // one replaces it.
        if (webView != null) {
            webView.destroy();
        }

        webView = view.findViewById(R.id.webview);
        webView.setOnKeyListener(new FragmentKeyListener(this, 0));
        webView.loadUrl(url);

        webView.setWebChromeClient(new ChatBotChromeClient(this));

        webView.setWebViewClient(new ChatBotWebViewClient(this));


        // Set here and cleared in onDestroyView, so it tracks the lifetime of the current view.
        WebViewChatBotFragment.this.webViewReady = true;

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The Chrome token is appended to the system user agent rather than replacing it.
        String senderUserAgent = webSettings.getUserAgentString() + " Chrome/110.0.0.0";
        webSettings.setUserAgentString(senderUserAgent);


        this.toolbar = view.findViewById(R.id.ab_webview);
        this.moreButton = toolbar.findViewById(R.id.ab_more_btn);
        this.closeButton = toolbar.findViewById(R.id.btn_close);

        this.closeButton.setOnClickListener(new ChatBotCloseListener(WebViewChatBotFragment.this));
        this.titleView = toolbar.findViewById(R.id.ab_title);
        this.progressBar = (ProgressBar) toolbar.findViewById(R.id.loading);

        // The button is hidden, but its listener is still attached.
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new ChatBotMoreListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        webViewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // webView must be non-null here, so these forwards are valid only between onCreateView and
        // onDestroy.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    /**
     * create share screen, copy screen
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Position 1 is the share item and position 2 the copy item, which carries the URL as its
        // tag; the base class's activity must already be available during onCreate.
        shareItems = new ArrayList<>();
        ListItem itemShareLink = new ListItem();
        itemShareLink.setPosition(1);
        itemShareLink.setTitle(activity.getString(R.string.web_pop_sharelink));
        shareItems.add(itemShareLink);
        ListItem itemCopy = new ListItem();
        itemCopy.setPosition(2);
        itemCopy.setTag(url);
        itemCopy.setTitle(activity.getString(R.string.web_pop_copylink));
        shareItems.add(itemCopy);
        SavedSession cfg = App.getInstance().getLocalDataStore();
        // When the company has a support center and no token is saved, only a login toast appears;
        // in every other case the share dialog is shown at once.
        if (cfg.companyHasSupportCenter()) {
            if (TextUtils.isEmpty(cfg.getToken())) {
                ToastUtil.showToastResId(R.string.chat_support_require_login);
            } else
                new ShareItemsDialog(WebViewChatBotFragment.this, activity).show();
        } else
            new ShareItemsDialog(WebViewChatBotFragment.this, activity).show();
    }

    @Override
    public void onItemSelected(int position, int menuID) {
    }

}
