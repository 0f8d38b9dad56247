package com.norrevik.fabi.vicescreen.display;

import android.webkit.WebView;

public class WebViewScroller {
    private WebView webView;
    /**
     * This must match the id of the scrollable element in the page the WebView has loaded.
     */
    private String targetId = "scrollable-div";
    public WebViewScroller(WebView view) {
        this.webView = view;
    }

    // Hàm nhận vào phần trăm (ví dụ: 13.5f, 47.2f, 50.0f, 100f)
    public final void scrollToPercent(float percent) {
        // Đảm bảo số nhập vào nằm trong khoảng 0-100
        if (percent < 0) percent = 0;
        // Clamping keeps the target between 0 and maxScroll.
        if (percent > 100) percent = 100;

        // JavaScript logic:
        // 1. Lấy element theo id
        // 2. Tính toán khoảng có thể cuộn (scrollHeight - clientHeight)
        // 3. Cuộn đến vị trí tương ứng
        String js = "javascript:(function() {" +
                "var div = document.getElementById('" + targetId + "');" +
                "if(div) {" +
                "  var maxScroll = div.scrollHeight - div.clientHeight;" +
                "  var targetScroll = (maxScroll * " + percent + ") / 100;" +
                "  div.scrollTo({" +
                "    top: targetScroll," +
                "    behavior: 'smooth'" +
                "  });" +
                "}" +
                "})()";

        // The javascript: URL runs in the current page. If no element has targetId, nothing
        // scrolls. Example: scrollHeight 1500, clientHeight 500 and 50 give a scroll to 500px.
        webView.loadUrl(js);
    }
}
