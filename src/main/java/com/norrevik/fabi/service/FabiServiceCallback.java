/*
 * Serves as one listener object for many callback interfaces: REST success and error, Play
 * services task completion, and RxJava consumer, action, function and predicate. The final kind
 * field chooses, inside each method, which branch runs. The branches of accept, run and apply log
 * and map in-app messaging impression and rate-limiter results, onResponse stores sale deposits
 * and session settings, and onComplete with kind 13 saves the push token. Each branch casts its
 * argument to the type its kind expects, so pairing an instance with the wrong stream throws
 * ClassCastException. No state is shared beyond the kind set at construction.
 */
package com.norrevik.fabi.service;

import android.util.Log;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.ItemServiceSink;
import com.norrevik.fabi.database.SaleDepositDao;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.pdanet.IdleCallback;
import com.norrevik.fabi.util.KeyboardUtils;
import com.tordedex.financial.engine.InitListener;

import app.config.SessionInfo;

import com.google.firebase.inappmessaging.internal.Logging;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpression;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;

import app.net.response.DmItemResponse;
import app.net.response.PagedSaleResponse;
import app.net.response.StringResponse;

import java.util.List;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Cancellable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import java.util.Objects;

// Shared callback; kind selects the behaviour of each interface method
public final class FabiServiceCallback implements ErrorListener, ItemServiceSink, SuccessListener, OnCompleteListener,
        IdleCallback, InitListener, Consumer, Action, Function, Cancellable, Predicate {
    /**
     * Fixed per instance. Every method switches on it, and a kind with no matching case in a
     * method takes that method's default branch.
     */
    public final int kind;

    public FabiServiceCallback(int kind) {
        this.kind = kind;
    }

    private final void ignoreError(ApiException error) {}

    @Override
    public void cancel() {}

    /** Only the host's controller runs the idle check, with its own ServerCallback. */
    @Override
    public void onIdle() {}

    @Override
    public void accept(Object o) {
        // Kinds 19 and 21 receive the failure Throwable of an impression-store write and of a
        // rate-limiter write, and only log it. Their success counterparts are kind 20 and the
        // default branch in run. Kind 26 expects a String, and any other kind expects a Boolean
        // that is logged as the foreground rate-limit flag.
        switch (kind) {
            case 19:
                {
                    Throwable throwable = (Throwable) o;
                    Log.e("FIAM.Headless", "Impression store write failure");
                    return;
                }
            case 21:
                {
                    Throwable throwable = (Throwable) o;
                    Log.e("FIAM.Headless", "Rate limiter client write failure");
                    return;
                }
            case 26:
                Logging.logd("Event Triggered: " + (String) o);
                return;
            default:
                Logging.logi("App foreground rate limited ? : " + (Boolean) o);
                return;
        }
    }

    @Override
    public Object apply(Object o) {
        // Kind 23 pulls the already-seen campaign list out of a CampaignImpressionList. Kind 24
        // turns a List into a Flowable that emits each element in order. Any other kind maps one
        // CampaignImpression to its campaign id.
        switch (kind) {
            case 23:
                return ((CampaignImpressionList) o).getAlreadySeenCampaignsList();
            case 24:
                {
                    List list = (List) o;
                    // A null list fails here with a NullPointerException carrying the message
                    // "source is null", before Flowable.fromIterable is reached.
                    Objects.requireNonNull(list, "source is null");
                    return Flowable.fromIterable(list);
                }
            default:
                return ((CampaignImpression) o).getCampaignId();
        }
    }

    @Override
    public void onError(ApiException error) {
        // No branch stores, retries or rethrows, so a failed request leaves local data as it was.
        switch (kind) {
            case 0:
                {
                    String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                    error.getMessage();
                    return;
                }
            case 1:
                {
                    String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                    error.getMessage();
                    return;
                }
            case 3:
                {
                    String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                    error.getMessage();
                    return;
                }
            case 4:
                {
                    String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                    error.getMessage();
                    return;
                }
            case 5:
                {
                    String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                    error.getMessage();
                    return;
                }
            case 6:
                {
                    String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                    error.getMessage();
                    return;
                }
            case 7:
                {
                    String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                    error.getMessage();
                    return;
                }
            case 9:
                {
                    int counter = FabiService.counter;
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 13:
                {
                    int counter = MyFirebaseMessagingService.counter;
                    // Only a successful task's result is stored, so on failure the previously
                    // saved KEY_PUSH_TOKEN stays in place. The result is cast to String, so the
                    // task must yield the token text.
                    if (task.isSuccessful()) {
                        String token = (String) task.getResult();
                        App.getInstance().getPrefs().putString("KEY_PUSH_TOKEN", token);
                    }
                    return;
                }
            default:
                {
                    int counter = MyFirebaseMessagingService.counter;
                    return;
                }
        }
    }

    @Override
    public void onResponse(Object o) {
        switch (kind) {
            case 8:
                {
                    PagedSaleResponse saleResponse = (PagedSaleResponse) o;
                    int counter = FabiService.counter;
                    // An empty data list skips replaceAll, so a response with no deposits keeps
                    // the rows already stored instead of replacing them with nothing.
                    if (!saleResponse.getData().isEmpty()) {
                        SaleDepositDao.getInstance(App.getInstance()).replaceAll(saleResponse.getData());
                    }
                    return;
                }
            case 10:
                {
                    DmItemResponse itemResponse = (DmItemResponse) o;
                    int counter = FabiService.counter;
                    SessionInfo settings = itemResponse.getData();
                    // A null settings payload skips both the save and the config reload. Otherwise
                    // save runs before loadPosConfig, so the reload follows the write.
                    if (settings != null) {
                        App.getInstance();
                        settings.save();
                        App.getInstance().loadPosConfig();
                    }
                    return;
                }
            case 11:
                {
                    StringResponse stringResponse = (StringResponse) o;
                    int counter = FabiService.counter;
                    return;
                }
            // Matches kind 10 except that KeyboardUtils.updateTime runs before the save. Kind 12,
            // built by the FabiService constructor, lands here.
            default:
                {
                    DmItemResponse itemResponse = (DmItemResponse) o;
                    int counter = FabiService.counter;
                    SessionInfo settings = itemResponse.getData();
                    if (settings != null) {
                        KeyboardUtils.updateTime();
                        settings.save();
                        App.getInstance().loadPosConfig();
                    }
                    return;
                }
        }
    }

    @Override
    public void onResult(int code, String message) {
        // Engine init result: TordedexDevicePrinter.getInstance waits a fixed time instead.
    }

    @Override
    public void run() {
        // Kind 20 reports a completed impression-store write and any other kind a completed
        // rate-limiter write. These are the success halves of accept's kinds 19 and 21.
        switch (kind) {
            case 20:
                Logging.logd("Impression store write success");
                return;
            default:
                Logging.logd("Rate limiter client write success");
                return;
        }
    }

    @Override
    public boolean test(Object o) {
        // Returns true only for Boolean false, so as a filter it keeps false values and drops true
        // ones. A null argument throws NullPointerException on unboxing.
        return !(Boolean) o;
    }

    /**
     * Builds a kind-12 instance. Kind 12 has no explicit case in any method, so every call follows
     * the default branch; for example, onResponse then treats its argument as a DmItemResponse.
     */
    public FabiServiceCallback(FabiService service) {
        kind = 12;
    }
}
