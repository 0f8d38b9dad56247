package app.http;

import okhttp3.HttpUrl;

public final class RequestPaths {

    public static final RequestPaths INSTANCE;

    private RequestPaths() {
    }

    static {
        INSTANCE = new RequestPaths();
    }

    public static String requestPath(HttpUrl url) {
        String s = url.encodedPath();
        String d = url.encodedQuery();
        // This returns encodedPath() alone when encodedQuery() is null; otherwise it joins the two with "?".
        return d != null ? s + "?" + d : s;
    }

}
