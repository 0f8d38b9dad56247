package com.norrevik.fabi.restful;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.dns.CacheFallbackDns;
import com.norrevik.fabi.restful.dns.FailoverEventListener;
import com.norrevik.fabi.service.restapi.MainServer;

import java.util.concurrent.TimeUnit;

import app.config.SessionInfo;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instances of the app. The cloud API, the address search and the alert webhook are
 * reached at base addresses taken from settings: the system property, else the preference, else
 * this machine. The LAN instance talks to the store's main POS at its server IP.
 */
public final class RetrofitClients {

    /** Header (and intent extra) carrying the device code of a LAN client. */
    public static final String deviceCodeKey = "device_code";
    /** Header carrying the store uid a LAN client belongs to; the main POS checks it. */
    public static final String storeUidKey = "store_uid";

    public static final String API_URL_PROPERTY = "fabi.api.url";
    public static final String API_URL_PREF = "API_BASE_URL";
    public static final String AHAMOVE_URL_PROPERTY = "fabi.ahamove.url";
    public static final String AHAMOVE_URL_PREF = "AHAMOVE_BASE_URL";
    public static final String WEBHOOK_URL_PROPERTY = "fabi.webhook.url";
    public static final String WEBHOOK_URL_PREF = "WEBHOOK_BASE_URL";
    private static final String LOCAL_URL = "http://localhost/";

    private static Retrofit posApiRetrofit;
    private static Retrofit posApiRootRetrofit;
    private static Retrofit ahamoveRetrofit;
    private static Retrofit telegramRetrofit;
    private static Retrofit lanRetrofit;
    private static String lanBaseUrl;

    private RetrofitClients() {
    }

    /**
     * A base address from the system property, else the preference, else this machine; always
     * ending in "/".
     */
    public static String baseUrl(String property, String prefKey) {
        String url = System.getProperty(property);
        if (TextUtils.isEmpty(url)) {
            url = App.getInstance().getPrefs().getString(prefKey, "");
        }
        if (TextUtils.isEmpty(url)) {
            url = LOCAL_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static synchronized Retrofit getPosApiRetrofit() {
        if (posApiRetrofit == null) {
            posApiRetrofit = build(baseUrl(API_URL_PROPERTY, API_URL_PREF), cloudClient(30));
        }
        return posApiRetrofit;
    }

    /**
     * The cloud API at the root of its host, with longer timeouts.
     */
    public static synchronized Retrofit getPosApiRootRetrofit() {
        if (posApiRootRetrofit == null) {
            Uri uri = Uri.parse(baseUrl(API_URL_PROPERTY, API_URL_PREF));
            String root = uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
            posApiRootRetrofit = build(root, cloudClient(60));
        }
        return posApiRootRetrofit;
    }

    public static synchronized Retrofit getAhamoveRetrofit() {
        if (ahamoveRetrofit == null) {
            ahamoveRetrofit = build(baseUrl(AHAMOVE_URL_PROPERTY, AHAMOVE_URL_PREF), cloudClient(30));
        }
        return ahamoveRetrofit;
    }

    public static synchronized Retrofit getTelegramRetrofit() {
        if (telegramRetrofit == null) {
            telegramRetrofit = build(baseUrl(WEBHOOK_URL_PROPERTY, WEBHOOK_URL_PREF), cloudClient(30));
        }
        return telegramRetrofit;
    }

    /**
     * The REST server of the store's main POS; rebuilt when its address changes. Every request
     * carries this device's code and store uid.
     */
    public static synchronized Retrofit getLanRetrofit() {
        SessionInfo session = App.getInstance().getPosConfig();
        String ip = session.getSettings().getServerIp();
        String url = "http://" + (TextUtils.isEmpty(ip) ? "localhost" : ip) + ":" + MainServer.DEFAULT_PORT + "/";
        if (lanRetrofit == null || !url.equals(lanBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        SessionInfo current = App.getInstance().getPosConfig();
                        Request request = chain.request().newBuilder()
                                .header(deviceCodeKey, nonNull(current.getDeviceCode()))
                                .header(storeUidKey, nonNull(current.getStoreUid()))
                                .build();
                        return chain.proceed(request);
                    })
                    .build();
            lanRetrofit = build(url, client);
            lanBaseUrl = url;
        }
        return lanRetrofit;
    }

    /**
     * A KDS on the LAN, which listens on port 8082.
     */
    public static Retrofit forHost(String host) {
        return build("http://" + host + ":8082/", createShortTimeoutClient());
    }

    public static OkHttpClient createShortTimeoutClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private static OkHttpClient cloudClient(int timeoutSeconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .dns(CacheFallbackDns.INSTANCE)
                .eventListenerFactory(FailoverEventListener.FACTORY)
                .addInterceptor(RetrofitClients::applyTimeoutHeaders)
                .addInterceptor(new NoReplayInterceptor())
                .build();
    }

    /**
     * Endpoints may ask for their own timeouts in milliseconds with the READ_TIMEOUT,
     * CONNECT_TIMEOUT and WRITE_TIMEOUT headers, which are not sent on.
     */
    private static okhttp3.Response applyTimeoutHeaders(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String read = request.header("READ_TIMEOUT");
        String connect = request.header("CONNECT_TIMEOUT");
        String write = request.header("WRITE_TIMEOUT");
        if (read != null) {
            chain = chain.withReadTimeout(Integer.parseInt(read), TimeUnit.MILLISECONDS);
            builder.removeHeader("READ_TIMEOUT");
        }
        if (connect != null) {
            chain = chain.withConnectTimeout(Integer.parseInt(connect), TimeUnit.MILLISECONDS);
            builder.removeHeader("CONNECT_TIMEOUT");
        }
        if (write != null) {
            chain = chain.withWriteTimeout(Integer.parseInt(write), TimeUnit.MILLISECONDS);
            builder.removeHeader("WRITE_TIMEOUT");
        }
        return chain.proceed(builder.build());
    }

    private static Retrofit build(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
