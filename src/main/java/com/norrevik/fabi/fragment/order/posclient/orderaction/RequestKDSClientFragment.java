/*
 * Shows a full-screen dialog in which staff pick order lines and send them to the kitchen display,
 * either as a request, a priority push for items or for the whole table, or as a confirmation that
 * quantities are done. The factory keeps the incoming lines in originalItems. Each tab handler
 * rebuilds selectedItems from them, binds a fresh adapter over selectedItems and records the tab
 * in mode. Clicks are wired in onViewCreated through RequestKDSClientClickListener, with one index
 * per view. sendRequestDelete then branches on mode: confirm mode writes done quantities into
 * saleOrder and the database, while the other modes build a SocketMessage and queue it only when
 * some line carries a requested amount.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.ConfirmItemDoneAdapter;
import com.norrevik.fabi.adapter.order.RequestOrderAdapter;
import com.norrevik.fabi.adapter.other.SaleDetailAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.account.UserSession;
import app.config.PosSettings;

import java.util.ArrayList;
import java.util.Calendar;

public class RequestKDSClientFragment extends BaseDialogFragment {
    protected static final String TAG = RequestKDSClientFragment.class.getName();

    /**
     * The mode strings are compared with equals in onViewCreated and sendRequestDelete.
     * PRIORITY_TABLE_MODE is never assigned in this class, because the table tab opens a separate
     * dialog and leaves mode as it was.
     */
    public static final String REQUEST_MODE = "REQUEST";
    public static final String PRIORITY_ITEM_MODE = "PRIORITY_ITEM";
    public static final String PRIORITY_TABLE_MODE = "PRIORITY_TABLE";
    public static final String CONFIRM_ITEM_DONE_MODE = "CONFIRM_ITEM_DONE";

    /**
     * Starts in request mode. `onViewCreated` assigns confirm-done mode when the setting enables
     * it, so confirm mode is the initial tab only then.
     */
    private String mode = REQUEST_MODE;

    private PositionPrinterDao saleDatabase;
    private PrinterDao settingsDatabase;
    private ImageView closeButton;
    private RecyclerView itemRecycler;
    private SaleDetailAdapter priorityAdapter;
    private RequestOrderAdapter requestAdapter;
    private ConfirmItemDoneAdapter confirmAdapter;
    private TextView confirmItemDoneButton;
    private TextView headerText;
    private TextView priorityFoodButton;
    private TextView priorityTableButton;
    private TextView requestKdsButton;
    private View rootView;
    private Sale saleOrder;
    private ConfirmListener callback;

    /**
     * Filled once in newInstance, each entry passed through ConverUtil.copyDetailWithToppings.
     * Nothing in this class modifies these lines, so every tab switch starts from them rather than
     * from the previous tab's list.
     */
    private ArrayList<SaleDetail2> originalItems = new ArrayList<>();
    // Những item yêu cầu
    private ArrayList<SaleDetail2> selectedItems = new ArrayList<>();
    /**
     * Rebuilt on each non-confirm send from the selected lines whose hasVoucherDiscount is true,
     * with negated quantities. Its size decides whether anything is queued.
     */
    private ArrayList<SaleDetail2> deletedItems = new ArrayList<>();

    public RequestKDSClientFragment() {
    }

    public static RequestKDSClientFragment newInstance(Sale saleOrder,
                                                       ArrayList<SaleDetail2> lstItems,
                                                       ConfirmListener deleteItemsCallback) {
        // The order, callback and lines are stored in fields rather than in fragment arguments, so
        // they are set only on instances made by this factory.
        RequestKDSClientFragment fragment = new RequestKDSClientFragment();
        fragment.saleOrder = saleOrder;
        fragment.callback = deleteItemsCallback;
        for (SaleDetail2 item : lstItems) {
            fragment.originalItems.add(ConverUtil.copyDetailWithToppings(item));
        }
        return fragment;
    }


    /**
     * Paints all four tab buttons white. Each tab handler calls this before highlightView, so only
     * the tapped button keeps the highlight colour.
     */
    public final void resetButtonColors() {
        confirmItemDoneButton.setBackgroundColor(getResources().getColor(R.color.white));
        requestKdsButton.setBackgroundColor(getResources().getColor(R.color.white));
        priorityFoodButton.setBackgroundColor(getResources().getColor(R.color.white));
        priorityTableButton.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Binds a new vertical adapter over selectedItems. Callers run copyOriginalItems first, so the
     * list starts from the lines as they were passed in.
     */
    public final void showRequestAdapter() {
        itemRecycler.setLayoutManager(new LinearLayoutManager(activity));
        requestAdapter = new RequestOrderAdapter(activity, selectedItems,
                new MultiCallbackHandler(16));
        itemRecycler.setAdapter(requestAdapter);
        requestAdapter.notifyDataSetChanged();
    }

    public final void showConfirmAdapter() {
        itemRecycler.setLayoutManager(new LinearLayoutManager(activity));
        confirmAdapter = new ConfirmItemDoneAdapter(activity, selectedItems,
                new MultiCallbackHandler(15));
        itemRecycler.setAdapter(confirmAdapter);
        confirmAdapter.notifyDataSetChanged();
    }

    /**
     * Refills selectedItems from originalItems in the same order. Confirm mode depends on that
     * order, because sendRequestDelete pairs these lines by index with saleOrder's details.
     */
    public final void copyOriginalItems() {
        selectedItems.clear();
        for (SaleDetail2 item : originalItems) {
            selectedItems.add(ConverUtil.copyDetailWithToppings(item));
        }
    }

    public final void highlightView(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        settingsDatabase = PrinterDao.getInstance(activity);
        saleDatabase = PositionPrinterDao.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_request_delete, null);
        headerText = rootView.findViewById(R.id.header_text);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);

        requestKdsButton = rootView.findViewById(R.id.request_kds);
        priorityFoodButton = rootView.findViewById(R.id.priority_food);
        priorityTableButton = rootView.findViewById(R.id.priority_table);
        itemRecycler = rootView.findViewById(R.id.list_item);
        confirmItemDoneButton = rootView.findViewById(R.id.confirm_item_done);

        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Hides the soft keyboard against rootView whenever the dialog is dismissed.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Stretches the window to MATCH_PARENT in both directions. getDialog returns null when the
        // fragment is not shown as a dialog, and the resize is skipped then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        PosHelper.setText(headerText, R.string.request_to_kitchen);
        messageView.setText(App.getInstance().getStringRes(R.string.request));

        PosSettings kdsSettings = App.getInstance().getPosConfig().getSettings();
        // Confirm mode becomes the starting tab only when the setting is on. Otherwise the confirm
        // button is hidden and mode stays at request.
        if (kdsSettings.isEnableConfirmItemDone()) {
            mode = CONFIRM_ITEM_DONE_MODE;
            confirmItemDoneButton.setVisibility(View.VISIBLE);
        } else {
            confirmItemDoneButton.setVisibility(View.GONE);
        }

        // Set listeners
        closeButton.setOnClickListener(new RequestKDSClientClickListener(this, 0));
        messageView.setOnClickListener(new RequestKDSClientClickListener(this, 1));
        requestKdsButton.setOnClickListener(new RequestKDSClientClickListener(this, 2));
        priorityFoodButton.setOnClickListener(new RequestKDSClientClickListener(this, 3));
        priorityTableButton.setOnClickListener(new RequestKDSClientClickListener(this, 4));
        confirmItemDoneButton.setOnClickListener(new RequestKDSClientClickListener(this, 5));

        copyOriginalItems();

        // The starting tab is chosen before the permission checks below. Those checks only hide
        // buttons and never change mode.
        if (CONFIRM_ITEM_DONE_MODE.equals(mode)) {
            onConfirmItemDoneClick(this, confirmItemDoneButton);
        } else {
            onRequestClick(this, requestKdsButton);
        }

        UserSession session = App.getInstance().getLocalDataStore();
        // Each permission key hides one tab button when the session lacks it.
        if (!session.hasPermission("POS_UTILITY.PRIO")) {
            priorityFoodButton.setVisibility(View.GONE);
        }

        if (!session.hasPermission("POS_UTILITY.PRIO_TAB")) {
            priorityTableButton.setVisibility(View.GONE);
        }

        if (!session.hasPermission("POS_UTILITY.REQUEST")) {
            requestKdsButton.setVisibility(View.GONE);
        }

        if (!session.hasPermission("POS_UTILITY.CONFIRM")) {
            confirmItemDoneButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title bar, applies the popup animation and a translucent dark background,
        // and lets a tap outside the window cancel the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Make animation for the popup
        WindowManager.LayoutParams windowAttributes = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        windowAttributes.windowAnimations = R.style.PopupAnimation;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public static void onPriorityItemClick(RequestKDSClientFragment target, View v) {
        target.resetButtonColors();
        target.highlightView(v);


        // Keeps only lines that are not fully done. A line with quantity 3 and quantityDone 3 is
        // dropped, while one with 3 and 1 is kept.
        target.selectedItems.clear();
        // Copy những item chưa hoàn thành hết
        for (SaleDetail2 item : target.originalItems) {
            if (item.getQuantity() != item.getQuantityDone()) {
                target.selectedItems.add(ConverUtil.copyDetailWithToppings(item));
            }
        }
        target.itemRecycler.setLayoutManager(new LinearLayoutManager(target.activity));
        target.priorityAdapter = new SaleDetailAdapter(target.activity,
                target.selectedItems, new MultiCallbackHandler(17));
        target.itemRecycler.setAdapter(target.priorityAdapter);
        target.priorityAdapter.notifyDataSetChanged();
        // mode is set after the adapter is bound. sendRequestDelete then sends this tab's lines
        // with the PUSH_SALEDETAIL_ON_TOP param.
        target.mode = PRIORITY_ITEM_MODE;
        PosHelper.setText(target.messageView, R.string.request);
    }

    public static void onConfirmItemDoneClick(RequestKDSClientFragment target, View v) {
        target.resetButtonColors();
        target.highlightView(v);

        target.mode = CONFIRM_ITEM_DONE_MODE;
        target.copyOriginalItems();
        target.showConfirmAdapter();
        PosHelper.setText(target.messageView, R.string.btn_xacnhan);
    }

    public static void onRequestClick(RequestKDSClientFragment target, View v) {
        target.resetButtonColors();
        target.highlightView(v);

        target.copyOriginalItems();
        target.showRequestAdapter();
        target.mode = REQUEST_MODE;
        PosHelper.setText(target.messageView, R.string.request);
    }

    /**
     * Confirm mode updates done quantities and returns early, while every other mode builds a
     * kitchen message from the selected lines. The callback gets onCancel after a confirmation and
     * onConfirm only when a message was queued.
     */
    public static void sendRequestDelete(final RequestKDSClientFragment target) {
        if (CONFIRM_ITEM_DONE_MODE.equals(target.mode)) {
            ArrayList<SaleDetail2> saleDetails = target.saleOrder.getSaleDetails();
            SaleDetailDataSource itemsDatabase = SaleDetailDataSource.getInstance(target.activity);
            // Lines are paired by index with saleOrder's details, so selectedItems must hold the
            // same lines in the same order. If selectedItems is longer, saleDetails.get throws.
            for (int i = 0; i < target.selectedItems.size(); i++) {
                SaleDetail2 currentItem = target.selectedItems.get(i);
                SaleDetail2 realItem = saleDetails.get(i);

                // For package items, the order's line gets its quantityDone plus the requested
                // getDiscount2 amount, and then its toppings are brought along.
                if (currentItem.isPackageItem()) {
                    // confirm done requested quantity
                    if (currentItem.hasVoucherDiscount()) {
                        realItem.setQuantityDone(currentItem.getQuantityDone() + currentItem.getDiscount2());
                        // done is true when this confirmation completes the line, for example done
                        // 1 plus requested 2 on a quantity of 3.
                        boolean done = currentItem.getQuantityDone() + currentItem.getDiscount2() == currentItem.getQuantity();
                        // Toppings are matched by index between the order's line and the selected
                        // line, so both topping lists must be in the same order.
                        for (int k = 0; k < realItem.getToppingsList().size(); k++) {
                            SaleTopping ao = (SaleTopping) realItem.getToppingsList().get(k);
                            SaleTopping no = (SaleTopping) currentItem.getToppingsList().get(k);
                            if (done) {
                                ao.setQuantityDone(no.getQuantity());
                            } else {
                                // On partial progress each topping gains the requested count times
                                // its getRawQuantity, capped at its quantity. For example, 2
                                // requested times 1.5 adds 3, and done 1 plus 3 on a topping
                                // quantity of 3 is capped at 3.
                                double quantity = currentItem.getDiscount2() * no.getRawQuantity();
                                quantity = no.getQuantityDone() + quantity;
                                if (quantity > no.getQuantity()) {
                                    ao.setQuantityDone(no.getQuantity());
                                } else {
                                    ao.setQuantityDone(quantity);
                                }
                            }
                        }
                        itemsDatabase.updateQuanDoneComboItem(currentItem.getIdSaleDetailOrEmpty(), currentItem.getDiscount2());
                    }

                    // confirm done sub items
                    if (currentItem.anyToppingDiscount()) {
                        for (int k = 0; k < currentItem.getToppingsList().size(); k++) {
                            SaleTopping ao = (SaleTopping) currentItem.getToppingsList().get(k);
                            // Only sub items with a positive getDiscount3 are confirmed.
                            if (ao.getDiscount3() > 0) {
                                SaleTopping no = (SaleTopping) realItem.getToppingsList().get(k);
                                // The order's topping must be updated before the next line
                                // overwrites the selected topping's quantityDone, because this sum
                                // reads the old value. For example, done 1 with discount3 2 gives
                                // 3 on the order and 2 on the selected line, and the selected line
                                // is what updateTopping receives.
                                no.setQuantityDone(ao.getQuantityDone() + ao.getDiscount3());
                                ao.setQuantityDone(ao.getDiscount3());
                                itemsDatabase.updateTopping(currentItem);
                            }
                        }
                    }
                } else {
                    if (currentItem.hasVoucherDiscount()) {
                        realItem.setQuantityDone(currentItem.getQuantityDone() + currentItem.getDiscount2());
                        itemsDatabase.updateQuanDoneSaleItem(currentItem.getIdSaleDetailOrEmpty(), currentItem.getDiscount2());
                    }
                }
            }
            ToastUtil.showToastResId(R.string.success);
            // The confirm path reports onCancel rather than onConfirm. The return keeps it from
            // building a kitchen message below.
            target.callback.onCancel();
            target.dismissDialog(false, false);
            return;
        }

        target.deletedItems.clear();
        for (SaleDetail2 item : target.selectedItems) {
            // Set negative quantity for setting delete
            if (item.hasVoucherDiscount()) {
                SaleDetail2 responseItem = ConverUtil.copyDetailWithToppings(item);
                responseItem.setQuantity(item.getDiscount2());
                responseItem.setQuantity(responseItem.getQuantity() * -1);
                responseItem.recalcToppingsQty();
                responseItem.onLoad();
                target.deletedItems.add(responseItem);
            }
        }

        // Gởi sang kitchen client
        Sale sendingOrderResponse = Sale.copy(target.saleOrder);
        sendingOrderResponse.setEmployeeName(App.getInstance().getLocalDataStore().getDisplayName());
        sendingOrderResponse.setEmployeeId(App.getInstance().getLocalDataStore().getId());
        sendingOrderResponse.setStartDate(Calendar.getInstance().getTimeInMillis());
        SocketMessage msgData = new SocketMessage();
        msgData.setSaleChange(target.deletedItems);
        msgData.setCommand("KDS_SEND_REQ_DEL_FROM_CLIENT");
        // Any mode other than request or priority item leaves the param unset.
        if (REQUEST_MODE.equals(target.mode)) {
            msgData.setParam("PRINTER_REQUEST_DELETE");
        } else if (PRIORITY_ITEM_MODE.equals(target.mode)) {
            msgData.setParam("PUSH_SALEDETAIL_ON_TOP");
        }
        msgData.setData(App.getInstance().getGson().toJson(sendingOrderResponse));
        int itemNums = target.deletedItems.size();

        // When no line had a requested amount, nothing is queued and the callback is not called,
        // yet the dialog still closes.
        if (itemNums > 0) {
            App.getInstance();
            DataLogDataSource.getInstance().insertPrinterOrder(msgData);
            AppEvents.startSyncService();
            target.callback.onConfirm();
        }

        target.dismissDialog(false, false);
    }

    /**
     * Opens a separate RequestKDSPrioritizeDialog without changing mode or selectedItems.
     */
    public static void onPriorityTableClick(RequestKDSClientFragment target, View v) {
        target.resetButtonColors();
        target.highlightView(v);
        target.messageView.setText(App.getInstance().getStringRes(R.string.request));
        new RequestKDSPrioritizeDialog(target, target.activity).show();
    }

    /**
     * Sends selectedItems as they are, with saleOrder serialized directly and no employee or time
     * stamp. Unlike sendRequestDelete, it queues the message even when selectedItems is empty,
     * then calls onConfirm and closes the dialog.
     */
    public static void sendPushSaleOnTop(final RequestKDSClientFragment target) {
        SocketMessage msgData = new SocketMessage();
        msgData.setSaleChange(target.selectedItems);
        msgData.setCommand("KDS_SEND_REQ_DEL_FROM_CLIENT");
        msgData.setParam("PUSH_SALE_ON_TOP");
        msgData.setData(App.getInstance().getGson().toJson(target.saleOrder));
        App.getInstance();
        DataLogDataSource.getInstance().insertPrinterOrder(msgData);
        AppEvents.startSyncService();
        target.callback.onConfirm();
        target.dismissDialog(false, false);
    }
}
