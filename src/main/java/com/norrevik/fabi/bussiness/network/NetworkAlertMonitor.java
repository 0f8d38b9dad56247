package com.norrevik.fabi.bussiness.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norrevik.fabi.util.Api24Helper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.activities.MainActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.NetworkAlertDialog;
import com.norrevik.fabi.fragment.order.payment.BaseChoosePayment;
import com.norrevik.fabi.restful.dns.DnsFailover;
import com.norrevik.fabi.util.ToastUtil;

import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Monitors network state and shows an alert dialog (on MainActivity only) when
 * the device loses connectivity to the POS backend.
 *
 * Detection sources:
 *  1. ConnectivityManager NetworkCallback
 *  2. Delayed re-check scheduled from MainActivity.onResume()
 *  3. Connection failures against the POS API host reported via onRequestFailed()
 *
 * Display rules are decided by AlertState:
 *  – the outage must last at least AlertState.CONFIRM_WINDOW_MS
 *  – NO_NETWORK is shown directly; NO_INTERNET needs a recent request failure
 *  – once shown, the dialog stays until the network recovers
 */
public final class NetworkAlertMonitor {

    private static final String TAG = "NetworkAlertMonitor";

    // Delay before the re-check after MainActivity resumes.
    private static final long RECHECK_DELAY_MS = 500;

    // ── Shared state ────────────────────────────────────────────────────────────
    public static final int STATE_CONNECTED = 0;

    private static volatile int currentState = -1; // -1 so the first reported state is always applied

    // Host of the POS API; only connection failures against it are counted.
    private static String monitoredHost;


    /**
     * Handler on the main looper; state changes, rechecks and dialog work are all funnelled onto
     * the main thread through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One AlertState for the whole process; onNetworkStateChanged mutates it on the main thread.
     */
    private final static AlertState state = new AlertState();

    // Epoch millis of the most recent recordable failure. Written by request
    // threads and read on the main thread — volatile gives that handoff.
    private static volatile long lastFailureTime = 0L;

    // True while the state is NO_INTERNET and no alert has been shown yet;
    // lets a request failure trigger an immediate re-check.
    private static volatile boolean alertActive = false;

    // Weak reference to the shown dialog so we can dismiss it on recovery.
    private static WeakReference<NetworkAlertDialog> alertDialog = null;
    /**
     * Posted, removed and re-posted on mainHandler by identity; removeCallbacks only cancels
     * pending runs of this same instance.
     */
    private static final Runnable recheckTask = new BackgroundTask(3);

    private NetworkAlertMonitor() {
    }

    /**
     * Registers the connectivity callback once per process; later calls return early once
     * networkCallback is set. If no ConnectivityManager is available, networkCallback stays null
     * and a later call tries again.
     */
    public static void init(App app) {
        if (networkCallback == null) {
            try {
                // Only the host part of the API address setting is kept, e.g. "127.0.0.1";
                // onRequestFailed compares its url argument against this value with equals.
                monitoredHost = new URL(DnsFailover.apiBaseUrl()).getHost();
            } catch (Exception e) {
                monitoredHost = "localhost";
            }
            try {
                connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }
                // API 24+ uses CapabilityNetworkCallback, which maps capabilities straight to a
                // state; older devices register a request-based callback that re-reads the active
                // network on every event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    networkCallback = new CapabilityNetworkCallback();
                    Api24Helper.registerDefaultNetworkCallback(connectivityManager,networkCallback);
                } else {
                    networkCallback = new LegacyNetworkCallback();
                    connectivityManager.registerNetworkCallback(
                            new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                            networkCallback);
                }
                // Seed — the registered callbacks only fire on future changes.
                setNetworkState(getNetworkState());
            } catch (Exception e) {
                // Failures are swallowed; networkCallback may already be non-null by now, so
                // init() will not retry registration.
                e.getMessage();
            }
        }
    }

    private static ConnectivityManager connectivityManager;

    /**
     * Callback registered in init(); non-null once registration was attempted,
     * so init() only registers once.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static final class CapabilityNetworkCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onCapabilitiesChanged(Network network, @Nullable NetworkCapabilities capability) {
            // No capabilities → no network; validated → connected; otherwise no internet.
            setNetworkState(capability == null ? AlertState.STATE_NO_NETWORK : capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ? STATE_CONNECTED : AlertState.STATE_NO_INTERNET);
        }

        @Override
        public void onLost(Network network) {
            setNetworkState(AlertState.STATE_NO_NETWORK);
        }

    }

    public static final class LegacyNetworkCallback extends ConnectivityManager.NetworkCallback {

        /**
         * Below API 24 every callback re-reads the active network's state.
         */
        @Override
        public void onAvailable(Network network) {
            setNetworkState(getNetworkState());
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capability) {
            setNetworkState(getNetworkState());
        }

        @Override
        public void onLost(Network network) {
            setNetworkState(getNetworkState());
        }


    }

    /**
     * Reads the current default network synchronously. Any exception, including
     * connectivityManager still being null before init(), yields STATE_CONNECTED.
     */
    public static int getNetworkState() {
        // Falls back to connected if the check itself fails.
        int network = STATE_CONNECTED;
        try {

            /**
             * Check the capabilities of the active (default) network, if any.
             */
            NetworkCapabilities caps = null;
            Network currentNw = connectivityManager.getActiveNetwork();
            if (currentNw!=null)
            {
                caps = connectivityManager.getNetworkCapabilities(currentNw);
            }

            if (caps == null )
            {
                // neither WiFi, LAN nor mobile data
                network = AlertState.STATE_NO_NETWORK;
            }
            else {
                network = !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)?AlertState.STATE_NO_INTERNET:STATE_CONNECTED;
            }
        }
        catch (Exception e)
        {
        }

        return  network;
    }


    // ── Public entry points ──────────────────────────────────────

    /**
     * Called from NetworkCallback when connectivity/capabilities change.
     * Ignores repeated states and handles the change on the main thread.
     */
    public static void setNetworkState(int newState) {
        // Deduplicates on the caller's thread before posting, so repeated callbacks with the same
        // state queue no work; currentState is volatile because callbacks may arrive off the main
        // thread.
        if( newState == currentState) {
            return;
        }
        currentState = newState;
        mainHandler.post(() -> onNetworkStateChanged(newState));
    }

    /**
     * Runs on the main thread when the connectivity state changes.
     * Dismisses dialog on recovery, schedules recheck on disconnect.
     */
    public static void onNetworkStateChanged(int newState) {

        // Taken when the posted change runs on the main thread, so downSince reflects handling
        // time rather than callback time.
        long now = System.currentTimeMillis();
        boolean recovered = state.updateState(newState, now);
        // Recomputed on every change: true only for NO_INTERNET with no alert shown yet, which is
        // what lets onRequestFailed pull the recheck forward.
        alertActive = state.shouldShowAlert();

        // Cancel any pending recheck (will re-schedule below if still disconnected).
        mainHandler.removeCallbacks(recheckTask);

        if (recovered) {
            // Network recovered — dismiss dialog if showing
            NetworkAlertDialog dialog = (alertDialog == null) ? null : alertDialog.get();
            // Cleared before dismissing so a failed dismiss cannot leave a stale reference behind.
            alertDialog = null;
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    /* dialog may be detached from window */
                }
            }

            // Reached only when an alert had been shown, because updateState returns true only
            // then.
            ToastUtil.showToastResId(R.string.net_alert_recovered);
        } else if (newState != STATE_CONNECTED) {
            // Not connected → schedule the recheck for when the
            // AlertState.CONFIRM_WINDOW_MS confirmation window has elapsed.
            long remaining = state.remainingConfirmDelay(now);
            // Example: outage began 4 000 ms ago → 10 000 − 4 000 = 6 000 ms; if it began 12 000
            // ms ago, −2 000 clamps to 0 and the recheck is posted at once.
            long delay = Math.max(0L, remaining);
            mainHandler.postDelayed(recheckTask, delay);
        }
    }

    /**
     * Records the last request failure and shows the alert dialog on
     * MainActivity when AlertState decides the outage is confirmed.
     */
    public static void showAlert() {
        long now = System.currentTimeMillis();

        // 0 means no failure yet; only a real timestamp is passed on, so AlertState's lastFailure
        // > 0 test keeps its meaning.
        if (lastFailureTime > 0) {
            state.recordFailure(lastFailureTime);
        }


        // Check AlertState rules; never show while the payment chooser is
        // showing (BaseChoosePayment.openState == 1).
        if (state.shouldShowNow(now) && BaseChoosePayment.openState != 1) {
            // Only shown while MainActivity is on top; otherwise nothing is marked and a later
            // recheck gets another chance.
            Activity top = App.getInstance().getCurrentActivity();
            if (top instanceof MainActivity) {
                try {
                    NetworkAlertDialog dialog = new NetworkAlertDialog(top, state.getState() == AlertState.STATE_NO_NETWORK);
                    dialog.show();
                    alertDialog = new WeakReference<>(dialog);
                } catch (Exception e) {
                    e.getMessage(); // Activity may be finishing
                    // Returning before markAlertShown leaves the alert eligible on the next
                    // recheck.
                    return;
                }

                // Marked only after show() succeeded; this blocks further dialogs until
                // updateState sees STATE_CONNECTED.
                state.markAlertShown();
                alertActive = false;
                AnalyticsLogger.logReasonEvent("POS_NETWORK_ALERT", state.getState() == AlertState.STATE_NO_NETWORK? "no_network" : "no_internet");
            }
        }
    }

    /**
     * Called by MainActivity.onResume — while disconnected, schedules a
     * recheck after RECHECK_DELAY_MS.
     */
    public static void onMainActivityResumed(Activity activity) {
        // Only react when a MainActivity returns to the foreground.
        if (!(activity instanceof MainActivity)) {
            return;
        }

        // Reflects changes already handled on the main thread, not ones still queued in
        // mainHandler.
        if (state.getState() != STATE_CONNECTED) {
            // Removing first keeps at most one pending recheck.
            mainHandler.removeCallbacks(recheckTask);
            mainHandler.postDelayed(recheckTask, RECHECK_DELAY_MS);
        }


    }



    /**
     * Called from request threads. url must equal monitoredHost exactly, i.e. a bare host; a full
     * URL string never matches. A null url throws NullPointerException when the throwable type
     * matches.
     */
    public static void onRequestFailed(String url, Throwable throwable) {
        // Only treat a failure as a network symptom if the exception class is a
        // connection-level error AND the host is our POS backend.
        if ((throwable instanceof SocketException  // connection reset, refused, unreachable...
                || throwable instanceof UnknownHostException // DNS lookup failed
                || throwable instanceof InterruptedIOException    //SocketTimeoutException
        )
                && url.equals(monitoredHost)) {
            // Only the timestamp is stored here; AlertState receives it the next time showAlert()
            // runs.
            lastFailureTime = System.currentTimeMillis();
            // Only while an unconfirmed NO_INTERNET outage is pending does a failure move the
            // recheck to now.
            if (alertActive) {
                mainHandler.removeCallbacks(recheckTask);
                mainHandler.post(recheckTask);
            }
        }
    }



}
