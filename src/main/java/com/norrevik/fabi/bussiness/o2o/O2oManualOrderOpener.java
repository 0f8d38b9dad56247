/*
 * Decides how a manual O2O order is opened from an activity. For stores running buffet it first
 * resolves a table, using a picker unless exactly one table matches, and hands the choice to a
 * TableSelectCallback whose mode selects the lookup. Otherwise, and for tablets with device type
 * two, it goes straight to the category screen. openCategoryScreen builds the CateActivity intent
 * used by both paths. buildSummaryRequest and findTableById are standalone helpers.
 */
package com.norrevik.fabi.bussiness.o2o;

import android.content.Intent;
import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.o2o.OrderO2OMarker;
import com.norrevik.fabi.fragment.o2o.PickTableFragment;
import com.norrevik.fabi.fragment.o2o.TablePickCallback;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.model.order.OrderRequest;
import app.model.order.TableSummary;

import java.util.ArrayList;

public final class O2oManualOrderOpener {
    private static final String LOG_TAG = "O2OManualOrderOpener";
    public static final String PICK_TABLE_FRAGMENT_TAG = "O2OManualOrderOpener.pickTable";

    private O2oManualOrderOpener() {
    }

    public static void openManualOrder(BaseActivity activity, OrderRequest orderRequest) {
        // Nothing happens when the activity is finishing or destroyed, or when there is no
        // request.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            PosSettings posSettings;
            if (orderRequest == null) {
                return;
            }
            StoreInfo posData = App.getInstance().getPosData();
            StoreConfig storeConfig = null;
            if (posData != null) {
                storeConfig = posData.getExtraData();
            }

            // A missing store info, a missing config or a store without buffet all fall through to
            // the category screen, with no action tag and no table id.
            if (storeConfig != null && storeConfig.isRunBuffet()) {
                SessionInfo config = App.getInstance().getPosConfig();
                posSettings = null;
                if (config != null) {
                    posSettings = config.getSettings();
                }

                // Absent settings count as not device type two. That case picks with the
                // ITEM_FACTORY marker and a mode 1 callback, which reads the table's open sale
                // locally. Device type two tablets skip picking, and other device type two devices
                // pick without a marker and use mode 0, which queries the LAN server.
                if (posSettings == null || !posSettings.isDeviceTypeTwo()) {
                    pickTableThenOpen(activity, orderRequest, PickTableFragment.ITEM_FACTORY,
                            new TableSelectCallback(activity, orderRequest, 1));
                } else {
                    if (KeyboardUtils.isTablet()) {
                        openCategoryScreen(activity, orderRequest, null, null);
                    } else {
                        pickTableThenOpen(activity, orderRequest, null, new TableSelectCallback(activity,
                                orderRequest, 0));
                    }
                }
                return;
            }
            openCategoryScreen(activity, orderRequest, null, null);
        }
    }

    /**
     * Marks the request as a summary request with the given code.
     *
     * <p>The summary supplies the table name, and also the table id when the request has none yet.
     */
    public static OrderRequest buildSummaryRequest(OrderRequest current, TableSummary summary, String code) {
        // A null request is replaced by a new one. Either way the same object is modified and
        // returned.
        if (current == null) {
            current = new OrderRequest();
        }
        current.setTypeRequest("TYPE_SUMMARY_REQUEST");
        current.setTypeSummaryRequest(code);
        if (summary == null) {
            return current;
        }
        current.setTableName(summary.getTableName());
        // An existing table id wins over the summary's. With request id "T5" and summary id "T9"
        // the id stays "T5", while the table name still comes from the summary.
        String existingId = TableResolver.trimToEmpty(current.getTableId());
        if (existingId.isEmpty()) {
            current.setTableId(summary.getTableId());
        }
        return current;
    }

    /**
     * Resolves the table to use. If tableId/tableName match a single dining table, skip the picker and
     * hand that table straight to the callback.
     */
    public static void pickTableThenOpen(BaseActivity activity, OrderRequest req, OrderO2OMarker marker, TablePickCallback callback) {
        // Exactly one match calls the callback at once. Zero or several matches open the picker,
        // which is given the request's table name.
        ArrayList<DiningTable> candidates = TableResolver.resolve(req.getTableId(), req.getTableName());
        if (candidates.size() == 1) {
            callback.onTablePicked(candidates.get(0));
            return;
        }
        candidates.size();
        // The fixed tag lets the fragment manager find the picker again by
        // PICK_TABLE_FRAGMENT_TAG.
        PickTableFragment.newInstance(req.getTableName(), callback, marker).show(activity.getSupportFragmentManager(), PICK_TABLE_FRAGMENT_TAG);
    }

    public static void openCategoryScreen(BaseActivity activity, OrderRequest req, String tag, String tableId) {
        int type = CateActivity.TYPE_MENU_ITEM_MANAGE;
        Intent intent = new Intent(activity, CateActivity.class);
        // Client devices get the client variant of the O2O order type; every other device gets
        // TYPE_ORDER_O2O.
        if (PosHelper.isClientDevice()) {
            intent.putExtra("TYPE", CateActivity.TYPE_ORDER_O2O_CLIENT);
        } else {
            intent.putExtra("TYPE", CateActivity.TYPE_ORDER_O2O);
        }
        intent.putExtra(CateActivity.EXTRA_OBJECT, req);
        // The tag and the table id may be null. Only the TableSelectCallback mode 1 path passes
        // both values.
        intent.putExtra("KEY_ACTION", tag);
        intent.putExtra("o2o_picked_table_id", tableId);
        activity.startActivity(intent);

        String event = AnalyticsLogger.START_EVENT;
    }

    /**
     * Returns null for an empty id, for a table that is missing or has an empty id, and when the
     * lookup throws.
     */
    public static DiningTable findTableById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            DiningTable table = TableDao.getInstance(App.getInstance()).getTableById(id);
            if (table != null && !TextUtils.isEmpty(table.getTableId())) {
                return table;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }
}
