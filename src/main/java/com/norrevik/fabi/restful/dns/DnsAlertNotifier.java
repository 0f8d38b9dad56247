/*
 * Builds Vietnamese-language Telegram alerts for a POS device that switched to cached IP addresses
 * after a DNS failure, or went back to normal DNS, and enqueues them through the Telegram Retrofit
 * API. Both methods collect the same store and device details from the App singleton, put "-"
 * wherever the config or store is missing, and stamp the local time. Each send is enqueued with a
 * RunnableCallback around a ReportTask, which, when run, passes the caller's retry to
 * DnsFailover.execute. The network description and the ReportTask are made before the try block;
 * any later exception is swallowed, so the caller never learns that an alert failed.
 */
package com.norrevik.fabi.restful.dns;

import android.content.Context;

import app.config.SessionInfo;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.WebhookApi;
import com.norrevik.fabi.service.RunnableCallback;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.NoOpCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/** Sends DNS failover and recovery alerts to a Telegram chat. */
public class DnsAlertNotifier implements DnsAlertReporter {
    /**
     * Used only to describe the current network for the message.
     */
    final Context ctx;

    public DnsAlertNotifier(Context ctx) {this.ctx = ctx;}

    /**
     * Recovery alert: names the host, the cached IP it ran on ("-" when null) and how long cache
     * mode lasted, formatted by TelegramNotifier.formatDuration.
     */
    public final void notifyRecovered(String cachedHost, String cachedIp, long cacheUsedMs, Runnable retry) {
        // Outside the try, so an exception thrown here reaches the caller instead of being
        // swallowed.
        String as = DnsFailover.describeNetwork(ctx);
        ReportTask push = new ReportTask(retry);
        try {
            WebhookApi api = RetrofitClients.getTelegramRetrofit().create(WebhookApi.class);
            ApiRequest request = new ApiRequest();
            // Config and store data may each be null; every field read from them then falls back
            // to "-".
            SessionInfo config = App.getInstance().getPosConfig();
            StoreInfo store = App.getInstance().getPosData();
            String storeName = store != null ? store.getStoreName() : "-";
            String fbStoreId = config != null ? config.getFbStoreId() : "-";
            String deviceCode = config != null ? config.getDeviceCode() : "-";
            String deviceInfo = config != null ? config.getDeviceModel() : "-";
            String appVersion = config != null ? config.getAppVersion() : "-";
            // Day/month/year and 24-hour time, in the default locale and time zone.
            String time = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            StringBuilder sb = new StringBuilder();
            sb.append("✅ DNS HỒI PHỤC → POS DÙNG LẠI DNS BÌNH THƯỜNG\n\n");
            sb.append("🌐 Host: ").append(cachedHost).append(" · IP cache đã dùng: ")
                    .append(cachedIp == null ? "-" : cachedIp).append("\n");
            sb.append("⏱ Thời gian chạy bằng IP cache: ").append(TelegramNotifier.formatDuration(cacheUsedMs)).append("\n");
            // A null or empty network description is shown as "-".
            sb.append("📡 Mạng: ").append(as == null || as.isEmpty() ? "-" : as).append("\n\n");
            sb.append("🏪 Cửa hàng: ").append(storeName).append(" (fb_store ").append(fbStoreId).append(")\n");
            sb.append("📱 Máy: ").append(deviceInfo).append(" · ").append(deviceCode).append(" | version ").append(appVersion).append("\n");
            sb.append("🕐 Lúc: ").append(time).append(" | Release");
            Pattern pattern = KeyboardUtils.PATTERN;
            // Asynchronous send; RunnableCallback wraps the ReportTask with 1 here, while the
            // failover message passes 0.
            request.enqueue(api.sendTelegramMessage(
                    "bot<TELEGRAM_BOT_TOKEN>",
                    "<TELEGRAM_CHAT_ID>",
                    sb.toString()
            ), new RunnableCallback(push, 1), new NoOpCallback(16));
        } catch (Exception ignored) {}
    }

    /**
     * Failover alert: the Boolean parameters are three-state (true, false, null for not checked),
     * and they choose which diagnosis and advice lines appear.
     */
    public final void notifyFailover(String cachedHost, String cachedIp, String ipSource, long tlsVerifiedAgoMs, Boolean cacheReachable, long elapsedReachMs, Boolean globalDnsOk, Runnable retry) {
        String as = DnsFailover.describeNetwork(ctx);
        ReportTask push = new ReportTask(retry);
        try {
            WebhookApi api = RetrofitClients.getTelegramRetrofit().create(WebhookApi.class);
            ApiRequest request = new ApiRequest();
            SessionInfo config = App.getInstance().getPosConfig();
            StoreInfo store = App.getInstance().getPosData();
            String storeName = store != null ? store.getStoreName() : "-";
            String fbStoreId = config != null ? config.getFbStoreId() : "-";
            String deviceCode = config != null ? config.getDeviceCode() : "-";
            String deviceInfo = config != null ? config.getDeviceModel() : "-";
            String appVersion = config != null ? config.getAppVersion() : "-";
            String time = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            // Only an explicit FALSE counts as a global DNS failure; null (not checked) does not,
            // so the headline then blames the local ISP resolver.
            boolean googleBad = Boolean.FALSE.equals(globalDnsOk);
            StringBuilder sb = new StringBuilder();
            sb.append(googleBad
                    ? "🔴 DNS TOÀN CỤC vendor.example LỖI → POS ĐANG DÙNG IP CACHE\n\n"
                    : "⚠️ DNS LỖI (ISP quán) → POS ĐANG DÙNG IP CACHE\n\n");
            sb.append("🌐 Host: ").append(cachedHost).append(" → ").append(cachedIp == null ? "-" : cachedIp).append("\n");
            sb.append("📦 Nguồn IP: ");
            // Null is mapped to "" so the switch cannot throw; remote, doh, tls and seed get
            // readable labels, and any other value is printed as is, with null shown as "-".
            switch (ipSource == null ? "" : ipSource) {
                case "remote": sb.append("seed Remote Config"); break;
                case "doh":    sb.append("DNS-over-HTTPS (dns.google)"); break;
                case "tls":    sb.append("cache đã xác thực TLS"); break;
                case "seed":   sb.append("seed cài sẵn trong app"); break;
                default:       sb.append(ipSource == null ? "-" : ipSource); break;
            }
            // A zero or negative age leaves out the TLS-verified clause.
            if (tlsVerifiedAgoMs > 0) sb.append(" · xác thực TLS cách đây ").append(TelegramNotifier.formatDuration(tlsVerifiedAgoMs));
            sb.append("\n");
            sb.append("📡 Mạng: ").append(as == null || as.isEmpty() ? "-" : as).append("\n");
            // FALSE means the Google DoH check answered but did not resolve this host, TRUE means
            // it still resolved it, so the local resolver is at fault, and null means the check
            // did not run.
            if (googleBad) {
                sb.append("✖ Đã kiểm: Google DNS (8.8.8.8 qua HTTPS)")
                        .append(" TRẢ LỜI nhưng KHÔNG tra ra IP host này ⇒ máy có internet, DNS toàn cục của vendor.example đang hỏng (NS authoritative?)")
                        .append(" — MỌI quán đều dính, HẠ TẦNG XỬ LÝ GẤP.\n");
            } else if (Boolean.TRUE.equals(globalDnsOk)) {
                sb.append("✔ Đã kiểm: Google DNS (8.8.8.8 qua HTTPS)")
                        .append(" vẫn tra được host này ⇒ máy có internet, lỗi nằm ở resolver DNS của ISP/router quán.\n");
            } else {
                sb.append("• Chưa kiểm được Google DNS (8.8.8.8 qua HTTPS).\n");
            }
            // Same three-way split on cacheReachable; elapsedReachMs is printed raw in
            // milliseconds for both success and failure.
            if (Boolean.TRUE.equals(cacheReachable)) {
                sb.append("✔ Đã thử kết nối tới IP cache: TLS OK trong ").append(elapsedReachMs).append("ms")
                        .append(" ⇒ app chạy bình thường bằng IP này, nhân viên KHÔNG bị ảnh hưởng.\n");
            } else if (Boolean.FALSE.equals(cacheReachable)) {
                sb.append("✖ Đã thử kết nối tới IP cache: THẤT BẠI sau ").append(elapsedReachMs).append("ms")
                        .append(" ⇒ nhân viên CÓ THỂ bị ảnh hưởng, cần kiểm tra ngay (IP máy chủ đổi? firewall?).\n");
            } else {
                sb.append("• Chưa kiểm được kết nối tới IP cache.\n");
            }
            // Guidance for user
            if (googleBad) {
                // Advice is picked in priority order: a global DNS failure first, then an
                // unreachable cache IP, and otherwise a note that no action is needed, which also
                // covers a null cacheReachable.
                sb.append("👉 Việc cần làm: hạ tầng kiểm tra NS của vendor.example (dig +trace api.vendor.example),")
                        .append(" liên hệ nhà cung cấp DNS. POS đã có IP cache nên chưa cần đụng tới quán.\n");
            } else if (Boolean.FALSE.equals(cacheReachable)) {
                sb.append("👉 Việc cần làm: liên hệ quán ngay,")
                        .append(" hướng dẫn đổi DNS router/máy sang 8.8.8.8 hoặc 1.1.1.1; kiểm tra IP máy chủ có vừa đổi không.\n");
            } else {
                sb.append("ℹ️ Chỉ là cảnh báo để theo dõi — app đã tự xử lý, KHÔNG cần làm gì.\n");
            }
            sb.append("Sẽ báo lại khi DNS hồi phục.\n\n");
            sb.append("🏪 Cửa hàng: ").append(storeName).append(" (fb_store ").append(fbStoreId).append(")\n");
            sb.append("📱 Máy: ").append(deviceInfo).append(" · ").append(deviceCode).append(" | version ").append(appVersion).append("\n");
            sb.append("🕐 Lúc: ").append(time).append(" | Release");
            Pattern pattern = KeyboardUtils.PATTERN;
            // Sent the same way as the recovery message, but with 0 passed to RunnableCallback.
            request.enqueue(api.sendTelegramMessage(
                    "bot<TELEGRAM_BOT_TOKEN>",
                    "<TELEGRAM_CHAT_ID>",
                    sb.toString()
            ), new RunnableCallback(push, 0), new NoOpCallback(16));
        } catch (Exception ignored) {}
    }
}
