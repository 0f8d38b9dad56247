package app.http;

import net.jalvovia.d0_2;

public final class RequestPaths {

    public static final RequestPaths INSTANCE;

    private RequestPaths() {
    }

    static {
        INSTANCE = new RequestPaths();
    }

    public static String requestPath(d0_2 url) {
        String s = url.b();
        String d = url.d();
        // This returns b() alone when d() is null; otherwise it joins the two with "?".
        return d != null ? s + "?" + d : s;
    }

}
