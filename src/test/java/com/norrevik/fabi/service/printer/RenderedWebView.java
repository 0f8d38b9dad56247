package com.norrevik.fabi.service.printer;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView lays out no page, so the print renderer would wait for a page height that
 * never comes: here every page loads at once (progress up to 100, page finished), has a height of
 * 400 px and draws nothing (a page of one colour). The HTML of each page is kept, so a test can read what went to print.
 */
@Implements(WebView.class)
public class RenderedWebView extends ShadowWebView {

    public static final List<String> pages = new CopyOnWriteArrayList<>();

    /** The pages holding the text (the app renders pages of its own meanwhile, e.g. printer pings). */
    public static List<String> pagesWith(String text) {
        List<String> found = new ArrayList<>();
        for (String page : pages) if (page.contains(text)) found.add(page);
        return found;
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        pages.add(data);
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Implementation
    protected int getContentHeight() {
        return 400;
    }
}
