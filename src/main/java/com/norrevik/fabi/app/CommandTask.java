/*
 * Runs one remote command, with type selecting the action and payload carrying its argument. Types
 * 0 and 1 load a sale and open it in OrderActivity, or show a database error toast when it is
 * missing. Type 3 checks KDS connections and reports through KdsSocketHandler. The other types
 * hand the payload to alert, auto-confirm, print-debug, preference or sync code. Failures in the
 * KDS check and in the preference write are caught and logged, so they do not leave run.
 */
package com.norrevik.fabi.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.bussiness.item.ItemClockAlert;
import com.norrevik.fabi.bussiness.kdscheck.KdsCheckResult;
import com.norrevik.fabi.bussiness.kdscheck.KdsCheckService;
import com.norrevik.fabi.bussiness.kdscheck.KdsCommand;
import com.norrevik.fabi.bussiness.kdscheck.KdsErrorClassifier;
import com.norrevik.fabi.bussiness.kdscheck.KdsSocketHandler;
import com.norrevik.fabi.bussiness.kdscheck.KdsTextFormatter;
import com.norrevik.fabi.bussiness.o2o.O2OAutoConfirmEngine;
import com.norrevik.fabi.bussiness.printdebug.PrintDebugRemote;
import com.norrevik.fabi.bussiness.sound.VolumeAlertMonitor;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.SalePendingDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreDataRecord;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.NetworkUtil;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.ToastUtil;

import app.config.SessionInfo;
import app.config2.PrintAction;
import app.config2.PrinterDevice2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CommandTask implements Runnable {
    /**
     * Values 0 to 7 pick a branch in run; any other value, negative included, runs a sync with the
     * payload.
     */
    public final int type;
    public final String payload;

    /**
     * Khởi tạo một tác vụ mới với payload dạng chuỗi.
     *
     * @param data payload (JSON hoặc tin nhắn)
     * @param type loại tác vụ (ví dụ: O2O, kiểm tra KDS, in ấn, âm lượng, ...)
     */
    public CommandTask(String data, int type) {
        this.type = type;
        this.payload = data;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                // Payload is a transaction id looked up among pending sales; a miss shows a
                // database error toast and opens nothing.
                Sale sale = SalePendingDao.getInstance(App.getInstance()).findByTranId(payload);
                if (sale == null) ToastUtil.showToastResId(R.string.db_mess_error);
                else {
                    // The pending sale is reopened as a draft bill before being passed to the
                    // order screen.
                    sale.setSaleType("DRAFT_BILL");
                    Context context = App.getInstance();
                    Intent intent = new Intent(context, OrderActivity.class);
                    intent.putExtra("TYPE", OrderActivity.TYPE_NEW_ORDER);
                    intent.putExtra(OrderActivity.EXTRA_KEY_OBJECT, sale);
                    // The context is the application, not an activity, and Android requires the
                    // new-task flag to start an activity from it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;
            }
            case 1: {
                // Here payload is a sale id from the main sale store, and the sale is passed on
                // without changing its type.
                Sale model = SaleDataSource.getInstance(App.getInstance()).getSaleById(payload);
                if (model == null) ToastUtil.showToastResId(R.string.db_mess_error);
                else {
                    Context context = App.getInstance();
                    Intent intent = new Intent(context, OrderActivity.class);
                    intent.putExtra("TYPE", OrderActivity.TYPE_NEW_ORDER);
                    intent.putExtra(OrderActivity.EXTRA_KEY_OBJECT, model);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;
            }
            case 2: {
                ItemClockAlert.showAlert(payload);
                break;
            }
            case 3: {
                // Kiểm tra kết nối thiết bị KDS; payload là JSON StoreDataRecord.
                StoreDataRecord msg;
                // A null payload and JSON that fails to parse both end in the same usage message
                // below.
                if (payload != null) {
                    try {
                        msg = StoreDataRecord.fromJson(payload);
                    } catch (Exception e) {
                        msg = null;
                    }
                } else {
                    msg = null;
                }
                try {
                    if (msg == null) {
                        KdsSocketHandler.logMessage("\u2753 kds_check: kh\u00f4ng hi\u1ec3u l\u1ec7nh \""
                                + KdsTextFormatter.truncate(payload)
                                + "\" \u2014 d\u00f9ng ping | ping:<device_code> | list");
                        break;
                    }
                    // Chỉ chạy khi store_uid của thông điệp khớp với store_uid trong cấu hình của máy.
                    SessionInfo sessionInfo = App.getInstance().getPosConfig();
                    String sessionStoreUid = sessionInfo == null ? null : sessionInfo.getStoreUid();
                    String msgStoreUid = msg.getStoreUid();
                    // Both ids are trimmed before comparing, so ' S1 ' on the message matches 'S1'
                    // on the device. A missing device config, a missing id or a blank message id
                    // stops the check.
                    boolean matches = msgStoreUid != null && sessionStoreUid != null
                            && !msgStoreUid.trim().isEmpty()
                            && msgStoreUid.trim().equals(sessionStoreUid.trim());
                    if (!matches) {
                        KdsSocketHandler.logMessage("\u26d4 kds_check: store_uid kh\u00f4ng kh\u1edbp (l\u1ec7nh "
                                + KdsTextFormatter.truncate(msgStoreUid) + " / m\u00e1y "
                                + KdsTextFormatter.truncate(sessionStoreUid) + ") \u2014 kh\u00f4ng ch\u1ea1y");
                        break;
                    }
                    // Phân tích cú pháp lệnh: "ping" | "ping:<device_code>" | "list".
                    String commandText = msg.getData();
                    KdsCommand command = KdsCommand.parse(commandText);
                    if (command.type == KdsCommand.CommandType.UNKNOWN) {
                        KdsSocketHandler.logMessage("\u2753 kds_check: kh\u00f4ng hi\u1ec3u l\u1ec7nh \""
                                + KdsTextFormatter.truncate(commandText)
                                + "\" \u2014 d\u00f9ng ping | ping:<device_code> | list");
                        break;
                    }
                    // Reachable LAN servers are found once and used both to collect targets and,
                    // for a list, to decide each device's status.
                    HashMap connectedServers = KdsCheckService.findLanServers();
                    List<KdsErrorClassifier.KdsTarget> targets = KdsCheckService.collectTargets(command.target, connectedServers);
                    ArrayList<KdsCheckResult> results = new ArrayList<>();
                    // LIST: không in thử, chỉ liệt kê thiết bị và trạng thái kết nối.
                    if (command.type == KdsCommand.CommandType.LIST) {
                        for (KdsErrorClassifier.KdsTarget target : targets) {
                            KdsCheckResult r = new KdsCheckResult();
                            r.deviceCode = target.key;
                            r.printerName = target.value;
                            // A target with an empty key has no device configured, so no server
                            // lookup is done for it.
                            if (TextUtils.isEmpty(target.key)) {
                                r.status = "no_device";
                            } else {
                                // If the server map is null, each device that has a key is
                                // reported as not connected.
                                Object srv = connectedServers != null
                                        ? KdsCheckService.pickServer(connectedServers, r) : null;
                                r.status = srv != null ? "connected" : "not_connected";
                            }
                            results.add(r);
                        }
                        String thisIp;
                        // A failure to read the local address leaves it empty rather than aborting
                        // the report.
                        try { thisIp = NetworkUtil.getLocalIpAddresses(); } catch (Exception e) { thisIp = ""; }
                        KdsSocketHandler.logMessage(KdsTextFormatter.describeDeviceList(thisIp, results));
                        break;
                    }
                    // Các lệnh còn lại: gửi PRINT_PING lần lượt tới từng thiết bị KDS.
                    for (KdsErrorClassifier.KdsTarget target : targets) {
                        // Each target becomes a KDS printer whose address is the target key and
                        // whose name is the target value; the checks run one after another and
                        // each result is added in target order.
                        PrinterDevice2 deviceKDS = new PrinterDevice2();
                        deviceKDS.setConnectionType("KDS");
                        deviceKDS.setIpAddress(target.key);
                        deviceKDS.setPrinterName(target.value);
                        PrintAction act = new PrintAction("PRINT_PING");
                        act.setPrinter(deviceKDS);
                        results.add(KdsCheckService.performCheck(deviceKDS, act));
                    }
                    String thisIp;
                    try { thisIp = NetworkUtil.getLocalIpAddresses(); } catch (Exception e) { thisIp = ""; }
                    KdsSocketHandler.logMessage(KdsTextFormatter.describeTestResult(commandText, thisIp, results));
                } catch (Exception e) {
                    // Any exception in the check is logged under this tag and run returns
                    // normally.
                    android.util.Log.e("KdsCheckRemote", "run error", e);
                }
                return;
            }
            case 4: {
                O2OAutoConfirmEngine.triggerRun(payload);
                break;
            }
            case 5: {
                try {
                    // The payload is stored as-is, replacing any earlier value under this key.
                    PrefsHelper ps = new PrefsHelper(App.getInstance(), "QrJobCounter");
                    ps.putString("calls_v1", payload);
                } catch (Exception e) {
                    android.util.Log.e("QrJobRemote", "QrJobCounter save error", e);
                }
                break;
            }
            case 6: {
                PrintDebugRemote.runOnce(payload);
                break;
            }
            case 7: {
                VolumeAlertMonitor.requestAlert(payload);
                break;
            }
            default: {
                // Any unmatched type starts a sync with both numeric arguments zero and the
                // payload passed through.
                SynService.startSyncAction(0, 0, payload);
                break;
            }
        }
    }
}
