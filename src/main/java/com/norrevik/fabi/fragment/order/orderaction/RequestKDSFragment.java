/*
 * Shows a full-screen dialog where staff send kitchen actions for a sale's items: confirm items
 * done, request, prioritize an item or prioritize the table. newInstance stores the sale and its
 * own copies of the given items in originalItems. Each mode button refills displayItems from those
 * copies, binds a different adapter to the same RecyclerView and records the choice in
 * requestMode. In confirm mode, submitChanges writes done quantities into the sale and the
 * database. The other submit paths stamp a copy of the sale and send one PrintAction to each order
 * printer whose position lists matching item types.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserSession;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.ConfirmItemDoneAdapter;
import com.norrevik.fabi.adapter.order.RequestOrderAdapter;
import com.norrevik.fabi.adapter.other.SaleDetailAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.TranNoGenerator;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.KdsActionCallback;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.config2.PrintAction;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.PrinterPosition;

import java.util.ArrayList;
import java.util.Calendar;

public class RequestKDSFragment extends BaseDialogFragment {
    protected static final String CLASS_NAME = RequestKDSFragment.class.getName();
    /**
     * These strings are the values requestMode takes; sendPrintRequest maps PRIORITY_ITEM_TYPE and
     * PRIORITY_TABLE_TYPE to their own print types and every other mode to the request print type.
     */
    public static final String REQUEST_TYPE = "REQUEST";
    public static final String PRIORITY_ITEM_TYPE = "PRIORITY_ITEM";
    public static final String PRIORITY_TABLE_TYPE = "PRIORITY_TABLE";
    public static final String CONFIRM_ITEM_DONE_TYPE = "CONFIRM_ITEM_DONE";

    private TextView headerText;
    private TextView requestKdsButton, priorityFoodButton, priorityTableButton, confirmItemDoneButton;
    private RecyclerView itemList;

    private RequestOrderAdapter kdsAdapter;
    private SaleDetailAdapter requestAdapter;
    private ConfirmItemDoneAdapter priorityAdapter;

    private Sale sale;
    /**
     * Never bound to an adapter; each mode switch copies it again into displayItems, so edits made
     * in one mode are dropped when another mode is chosen.
     */
    private final ArrayList<SaleDetail2> originalItems = new ArrayList<>();
    private final ArrayList<SaleDetail2> displayItems = new ArrayList<>();
    /**
     * Rebuilt on every non-confirm submitChanges call from the displayItems rows that have a
     * voucher discount, each held as a negative-quantity copy.
     */
    private final ArrayList<SaleDetail2> changedItems = new ArrayList<>();
    private final ArrayList<SaleDetail2> pendingItems = new ArrayList<>();

    private PrinterDao orderDatabase;
    private PositionPrinterDao productDatabase;
    private OrderActionMarker listener;
    /**
     * Starts as the request mode; onViewCreated switches it to confirm mode only when the setting
     * and the CONFIRM permission both allow it.
     */
    private String requestMode = "REQUEST";
    private View rootView;
    private ImageView iconButton;

    // Xac nhan mon
    public static void onConfirmClicked(RequestKDSFragment fragment, View v) {
        // Shared first steps of every mode handler: all four buttons are reset to white, then the
        // tapped one is highlighted.
        fragment.resetButtonBackgrounds();
        fragment.highlightSelected(v);
        fragment.requestMode = CONFIRM_ITEM_DONE_TYPE;
        // The list is refilled from originalItems before the adapter is built, so quantities
        // edited in an earlier mode are discarded.
        fragment.copyItemsToDisplay();
        fragment.showPriorityList();
        PosHelper.setText(fragment.messageView, R.string.btn_xacnhan);
    }

    // Yeu cau lam mon
    public static void onRequestClicked(RequestKDSFragment fragment, View v) {
        fragment.resetButtonBackgrounds();
        fragment.highlightSelected(v);
        fragment.copyItemsToDisplay();
        // requestMode is set after showKdsList; showKdsList does not read it, so the order of
        // these two steps does not change the result.
        fragment.showKdsList();
        fragment.requestMode = REQUEST_TYPE;
        PosHelper.setText(fragment.messageView, R.string.request);

    }

    // Uu tien ban
    public static void onPriorityTableClicked(RequestKDSFragment fragment, View v) {
        fragment.resetButtonBackgrounds();
        fragment.highlightSelected(v);
        // Unlike the other modes, displayItems and the adapter are left as the previous mode set
        // them; only the mode and the highlight change before the table dialog opens.
        fragment.requestMode = PRIORITY_TABLE_TYPE;
        new PrioritizeTableDialog(fragment, fragment.activity).show();
        PosHelper.setText(fragment.messageView, R.string.request);

    }

    // Uu tien mon
    public static void onPriorityItemClicked(RequestKDSFragment fragment, View v) {
        fragment.resetButtonBackgrounds();
        fragment.highlightSelected(v);
        fragment.displayItems.clear();
        // Only rows with work left are shown: quantity 3 with 1 done is copied in, while quantity
        // 2 with 2 done is skipped.
        for (SaleDetail2 item : fragment.originalItems) {
            // Neu so luong khac so luong da xac nhan -> them vao danh sach
            if (item.getQuantity() != item.getQuantityDone()) {
                fragment.displayItems.add(ConverUtil.copyDetailWithToppings(item));
            }
        }
        fragment.itemList.setLayoutManager(new LinearLayoutManager(fragment.activity));
        // A new adapter is built over displayItems on each tap, so the submit methods read the
        // same list the user edits.
        fragment.requestAdapter = new SaleDetailAdapter(fragment.activity, fragment.displayItems, new MultiCallbackHandler(17));
        fragment.itemList.setAdapter(fragment.requestAdapter);
        fragment.requestAdapter.notifyDataSetChanged();
        fragment.requestMode = PRIORITY_ITEM_TYPE;
        PosHelper.setText(fragment.messageView, R.string.request);

    }

    public static void submitChanges(RequestKDSFragment fragment) {
        // Confirm mode writes done quantities and returns early; every other mode falls through to
        // printing negative-quantity copies.
        if (CONFIRM_ITEM_DONE_TYPE.equals(fragment.requestMode)) {
            // Gop so luong
            ArrayList<SaleDetail2> origin2 = fragment.sale.getSaleDetails();
            SaleDetailDataSource saleDetailDataSource = SaleDetailDataSource.getInstance(fragment.activity);
            // Rows are matched to sale details by position, so displayItems must have the same
            // order and no more entries than sale.getSaleDetails().
            for (int i = 0; i < fragment.displayItems.size(); i++) {
                SaleDetail2 displayItem = fragment.displayItems.get(i);
                SaleDetail2 originItem = origin2.get(i);
                if (displayItem.isPackageItem()) {
                    if (displayItem.hasVoucherDiscount()) {
                        // discount2 acts as the increment being confirmed: 1 already done plus
                        // discount2 of 2 stores 3 as the new done quantity.
                        originItem.setQuantityDone(displayItem.getQuantityDone() + displayItem.getDiscount2());
                        // When this increment completes the item, every topping is marked done at
                        // its full quantity instead of being advanced step by step.
                        boolean isDone = displayItem.getQuantityDone() + displayItem.getDiscount2() == displayItem.getQuantity();
                        // The loop bound comes from the origin item while the display item is read
                        // at the same index, so both topping lists must line up.
                        for (int i1 = 0; i1 < originItem.getToppingsList().size(); i1++) {
                            SaleTopping displayTopping = displayItem.getToppingsList().get(i1);
                            SaleTopping originTopping = originItem.getToppingsList().get(i1);
                            if (isDone) {
                                originTopping.setQuantityDone(displayTopping.getQuantity());
                            } else {
                                // Each topping advances by discount2 times its per-unit raw
                                // quantity, capped at its quantity: 4 done plus 2 × 2 gives 8,
                                // stored as 6 when the topping quantity is 6.
                                double newQtyDone = displayTopping.getQuantityDone() + displayItem.getDiscount2() * displayTopping.getRawQuantity();
                                if (newQtyDone > displayTopping.getQuantity()) {
                                    originTopping.setQuantityDone(displayTopping.getQuantity());
                                } else {
                                    originTopping.setQuantityDone(newQtyDone);
                                }
                            }
                        }
                        // Only the increment is passed here, keyed by the sale detail id, not the
                        // new total held in memory.
                        saleDetailDataSource.updateQuanDoneComboItem(displayItem.getIdSaleDetailOrEmpty(), displayItem.getDiscount2());
                    }
                    // Toppings carrying their own discount3 are confirmed one by one, separately
                    // from the item-level voucher path above.
                    if (displayItem.anyToppingDiscount()) {
                        for (int i1 = 0; i1 < displayItem.getToppingsList().size(); i1++) {
                            SaleTopping displayTopping = displayItem.getToppingsList().get(i1);
                            if (displayTopping.getDiscount3() > 0) {
                                SaleTopping originTopping = originItem.getToppingsList().get(i1);
                                originTopping.setQuantityDone(displayTopping.getQuantityDone() + displayTopping.getDiscount3());
                                // The origin topping gets the running total, but the display
                                // topping is set to the increment alone before displayItem is
                                // passed to updateTopping.
                                displayTopping.setQuantityDone(displayTopping.getDiscount3());
                                saleDetailDataSource.updateTopping(displayItem);
                            }
                        }
                    }
                } else {
                    // Non-package rows have no toppings to advance, so only the item's done
                    // quantity and its stored increment change.
                    if (displayItem.hasVoucherDiscount()) {
                        originItem.setQuantityDone(displayItem.getQuantityDone() + displayItem.getDiscount2());
                        saleDetailDataSource.updateQuanDoneSaleItem(displayItem.getIdSaleDetailOrEmpty(), displayItem.getDiscount2());
                    }
                }
            }
            ToastUtil.showToastResId(R.string.success);
            ((KdsActionCallback) fragment.listener).onDataChanged();
            fragment.dismissDialog(false, false);
            return;
        }
        fragment.changedItems.clear();
        for (SaleDetail2 displayItem : fragment.displayItems) {
            if (displayItem.hasVoucherDiscount()) {
                SaleDetail2 clonedItem = ConverUtil.copyDetailWithToppings(displayItem);
                // The copy's quantity becomes minus discount2 (discount2 of 2 gives -2) before
                // recalcToppingsQty and onLoad run, so both see the negative value.
                clonedItem.setQuantity(displayItem.getDiscount2());
                clonedItem.setQuantity(clonedItem.getQuantity() * -1);
                clonedItem.recalcToppingsQty();
                clonedItem.onLoad();
                fragment.changedItems.add(clonedItem);
            }
        }
        // The print runs on a copy stamped with the current employee, the current time and a new
        // order number, so the held sale keeps its own fields.
        Sale printReqSale = Sale.copy(fragment.sale);
        printReqSale.setEmployeeName(App.getInstance().getLocalDataStore().getDisplayName());
        printReqSale.setEmployeeId(App.getInstance().getLocalDataStore().getId());
        printReqSale.setStartDate(Calendar.getInstance().getTimeInMillis());
        TranNoGenerator.assignOrderNo(printReqSale);
        // Printers without extra data, without a position, or whose position lists no item types
        // are skipped; each other printer gets only the changed rows matching its types.
        ArrayList<PrinterDevice2> printers = fragment.orderDatabase.getPrintOrderPrinters();
        for (PrinterDevice2 printerDevice2 : printers) {
            if (printerDevice2.getExtraData() == null) {
                continue;
            }
            PrinterDevice printerDevice = printerDevice2.getExtraData();
            if (!TextUtils.isEmpty(printerDevice.getPrinterPosition())) {
                // A non-empty position id is expected to resolve to a stored position, since its
                // item-type list is read without a null check.
                PrinterPosition position = fragment.productDatabase.getByPositionId(printerDevice.getPrinterPosition());
                if (!TextUtils.isEmpty(position.getListItemTypeId())) {
                    ArrayList<SaleDetail2> filteredItems = filterItemsByIds(position.getListItemTypeId(), fragment.changedItems);
                    fragment.sendPrintRequest(printReqSale, filteredItems, printerDevice2);
                }
            }
        }
        // The listener hears about a request only when at least one row had a voucher discount;
        // the dialog closes either way.
        if (!fragment.changedItems.isEmpty()) {
            ((KdsActionCallback) fragment.listener).onKdsRequest();
        }
        fragment.dismissDialog(false, false);
    }

    /**
     * Sends every displayItems row, whether or not it carries a voucher discount, with the same
     * per-printer filtering as submitChanges and an unconditional onKdsRequest.
     */
    public static void submitAllItems(RequestKDSFragment fragment) {
        Sale requestSale = Sale.copy(fragment.sale);
        requestSale.setSaleItems(fragment.displayItems);
        requestSale.setEmployeeName(App.getInstance().getLocalDataStore().getDisplayName());
        requestSale.setEmployeeId(App.getInstance().getLocalDataStore().getId());
        requestSale.setStartDate(Calendar.getInstance().getTimeInMillis());
        TranNoGenerator.assignOrderNo(requestSale);
        ArrayList<PrinterDevice2> printers = fragment.orderDatabase.getPrintOrderPrinters();
        for (PrinterDevice2 printerDevice2 : printers) {
            if (printerDevice2.getExtraData() == null) {
                continue;
            }
            PrinterDevice printerDevice = printerDevice2.getExtraData();
            if (!TextUtils.isEmpty(printerDevice.getPrinterPosition())) {
                PrinterPosition position = fragment.productDatabase.getByPositionId(printerDevice.getPrinterPosition());
                if (!TextUtils.isEmpty(position.getListItemTypeId())) {
                    ArrayList<SaleDetail2> filteredItems = filterItemsByIds(position.getListItemTypeId(), fragment.displayItems);
                    fragment.sendPrintRequest(requestSale, filteredItems, printerDevice2);
                }
            }
        }
        ((KdsActionCallback) fragment.listener).onKdsRequest();
        fragment.dismissDialog(false, false);
    }

    /**
     * Keeps an item when the item itself or any of its toppings has a type id in the comma list,
     * compared exactly without trimming. Output follows the id order, and the contains check keeps
     * each item once. For ids "A,B", with item1 of type B and item2 holding a topping of type A,
     * the result is [item2, item1].
     */
    public static ArrayList<SaleDetail2> filterItemsByIds(String positionIdList, ArrayList<SaleDetail2> items) {
        ArrayList<SaleDetail2> filtered = new ArrayList<>();
        String[] ids = positionIdList.split(",");
        for (String id : ids) {
            for (SaleDetail2 item : items) {
                if (id.equals(item.getItemTypeId())) {
                    if (!filtered.contains(item)) {
                        filtered.add(item);
                    }
                } else {
                    for (SaleTopping topping : item.getToppingsList()) {
                        if (id.equals(topping.getItemTypeId())) {
                            if (!filtered.contains(item)) {
                                filtered.add(item);
                            }
                            // One matching topping is enough to include the item, so the remaining
                            // toppings are not checked.
                            break;
                        }
                    }
                }
            }
        }
        return filtered;
    }

    /**
     * The sale reference is kept as passed, while each item goes through copyDetailWithToppings
     * before it enters originalItems.
     */
    public static RequestKDSFragment newInstance(Sale sale, ArrayList<SaleDetail2> items, KdsActionCallback listener) {
        RequestKDSFragment fragment = new RequestKDSFragment();
        fragment.sale = sale;
        fragment.listener = listener;
        for (SaleDetail2 item : items) {
            fragment.originalItems.add(ConverUtil.copyDetailWithToppings(item));
        }
        return fragment;
    }

    public final void resetButtonBackgrounds() {
        confirmItemDoneButton.setBackgroundColor(getResources().getColor(R.color.white));
        requestKdsButton.setBackgroundColor(getResources().getColor(R.color.white));
        priorityFoodButton.setBackgroundColor(getResources().getColor(R.color.white));
        priorityTableButton.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public final void showKdsList() {
        // A new layout manager and adapter are created on each call, replacing whatever the
        // previous mode had bound.
        itemList.setLayoutManager(new LinearLayoutManager(activity));
        kdsAdapter = new RequestOrderAdapter(activity, displayItems, new MultiCallbackHandler(16));
        itemList.setAdapter(kdsAdapter);
        kdsAdapter.notifyDataSetChanged();
    }

    public final void showPriorityList() {
        itemList.setLayoutManager(new LinearLayoutManager(activity));
        priorityAdapter = new ConfirmItemDoneAdapter(activity, displayItems, new MultiCallbackHandler(15));
        itemList.setAdapter(priorityAdapter);
        priorityAdapter.notifyDataSetChanged();
    }

    public final void copyItemsToDisplay() {
        displayItems.clear();
        for (SaleDetail2 item : originalItems) {
            displayItems.add(ConverUtil.copyDetailWithToppings(item));
        }
    }

    public final void sendPrintRequest(Sale printReqSale, ArrayList<SaleDetail2> items, PrinterDevice2 printerDevice2) {
        // A printer whose position matched none of the rows gets no job at all.
        if (items.isEmpty()) {
            return;
        }
        String printType = "PRINTER_REQUEST_DELETE";
        // The shared sale copy has its items replaced for each printer, so each PrintAction is
        // built right after the items for that printer are set.
        printReqSale.setSaleItems(items);
        // The request and confirm modes both keep the default type; only the two priority modes
        // switch it.
        if (!REQUEST_TYPE.equals(requestMode)) {
            if (PRIORITY_ITEM_TYPE.equals(requestMode)) {
                printType = "PUSH_SALEDETAIL_ON_TOP";
            } else if (PRIORITY_TABLE_TYPE.equals(requestMode)) {
                printType = "PUSH_SALE_ON_TOP";
            }
        }
        PrintAction printAction = new PrintAction(printReqSale, printType);
        printAction.setPrinter(printerDevice2);
        App.getInstance();
        SynService.printJob(printAction);
    }

    public final void highlightSelected(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two DAOs are fetched here, before any view exists; every submit path reads printers
        // and positions through them.
        orderDatabase = PrinterDao.getInstance(activity);
        productDatabase = PositionPrinterDao.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // messageView and contentView are inherited fields, and the touch listeners are hooked on
        // the parent container.
        rootView = inflater.inflate(R.layout.fragment_request_delete, null);
        headerText = rootView.findViewById(R.id.header_text);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);

        requestKdsButton = rootView.findViewById(R.id.request_kds);
        priorityFoodButton = rootView.findViewById(R.id.priority_food);
        priorityTableButton = rootView.findViewById(R.id.priority_table);
        itemList = rootView.findViewById(R.id.list_item);
        confirmItemDoneButton = rootView.findViewById(R.id.confirm_item_done);
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill the screen each time it starts.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        PosHelper.setText(headerText, R.string.request_to_kitchen);
        // This text is replaced whenever one of the two start-up branches below runs.
        messageView.setText(App.getInstance().getStringRes(R.string.btn_xacnhan));
        UserSession userSession = App.getInstance().getLocalDataStore();
        if (App.getInstance().getPosConfig().getSettings().isEnableConfirmItemDone()
                && userSession.hasPermission("POS_UTILITY.CONFIRM")) {
            requestMode = CONFIRM_ITEM_DONE_TYPE;
            confirmItemDoneButton.setVisibility(View.VISIBLE);
        } else {
            confirmItemDoneButton.setVisibility(View.GONE);
        }
        iconButton.setOnClickListener(new RequestKdsClickListener(this, 0));
        messageView.setOnClickListener(new RequestKdsClickListener(this, 1));
        requestKdsButton.setOnClickListener(new RequestKdsClickListener(this, 2));
        priorityFoodButton.setOnClickListener(new RequestKdsClickListener(this, 3));
        priorityTableButton.setOnClickListener(new RequestKdsClickListener(this, 4));
        confirmItemDoneButton.setOnClickListener(new RequestKdsClickListener(this, 5));
        // displayItems is filled before the mode branch, so it holds the items even when neither
        // branch binds an adapter.
        copyItemsToDisplay();
        // Chi khi bat cau hinh moi activate
        if (CONFIRM_ITEM_DONE_TYPE.equals(requestMode)) {
            resetButtonBackgrounds();
            highlightSelected(confirmItemDoneButton);
            requestMode = CONFIRM_ITEM_DONE_TYPE;
            copyItemsToDisplay();
            showPriorityList();
            PosHelper.setText(messageView, R.string.btn_xacnhan);

        } else if (userSession.hasPermission("POS_UTILITY.REQUEST")) {

            resetButtonBackgrounds();
            highlightSelected(requestKdsButton);
            copyItemsToDisplay();
            showKdsList();
            requestMode = REQUEST_TYPE;
            PosHelper.setText(messageView, R.string.request);

        }
        // Each button is hidden when the session lacks the permission for its key. The initial
        // mode above is only activated when the session holds its permission.
        if (!userSession.hasPermission("POS_UTILITY.PRIO")) {
            priorityFoodButton.setVisibility(View.GONE);
        }
        if (!userSession.hasPermission("POS_UTILITY.PRIO_TAB")) {
            priorityTableButton.setVisibility(View.GONE);
        }
        if (!userSession.hasPermission("POS_UTILITY.REQUEST")) {
            requestKdsButton.setVisibility(View.GONE);
        }
        if (!userSession.hasPermission("POS_UTILITY.CONFIRM")) {
            confirmItemDoneButton.setVisibility(View.GONE);
        }
    }
}
