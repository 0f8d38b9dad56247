/*
 * Collects a reason for cancelling an order, builds it into numbered text and passes it to the
 * subclass through submitReason. Each constructor sets the layout and then calls initViews, which
 * binds the views and attaches the click, show and dismiss listeners. Each static select method
 * marks one reason row and sets the sReason prefix. The preset options also fill reasonInput with
 * stock text, and the custom option clears it and shows it. Option 1 also loads the order's items
 * into a three-column grid. changeItemStatus updates one item's stock status, either through the
 * local server or through the on-device OutOfStockBussiness.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.OrderItemHubAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.foodbook.OrderItem;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

public abstract class CancelOrderFoodbookDialog extends AppDialog implements View.OnClickListener {

    private TextView headerLabel;
    private TextView reasonEnough;
    private TextView reasonAnother;
    private TextView reasonNotValidOrder;
    private TextView reasonNotContactUser;
    private TextView reasonUserCancel;
    private EditText reasonInput;
    private TextView btnCancel, btnOk;
    private TextView messRefundMomo;
    /**
     * Numeric prefix of the chosen option, from "1." to "5.". It starts at "1.", so pressing OK
     * before any row is picked is handled as option 1, including the stock suffix.
     */
    private String sReason = "1.";
    /**
     * Passed unchanged as the second argument of submitReason. No shown code assigns it again.
     */
    private String temp = "";
    private TextView contentEnough;
    protected RecyclerView recyclerView;
    private OrderItemHubAdapter itemAdapter;
    /**
     * Refilled by option 1 from the order's items and read on OK. Because the field is final, the
     * adapter built in option 1 and the OK handler share this one list instance.
     */
    private final ArrayList<OrderItem> outOfStockItems = new ArrayList<>();
    /**
     * Read from App while the dialog is being constructed, so the App instance must exist before
     * any dialog is created.
     */
    private final OutOfStockBussiness itemBusiness = App.getInstance().getItemBusiness();
    private final boolean initialized;

    /**
     * The layout is set before initViews because initViews looks up views by id in that content.
     */
    public CancelOrderFoodbookDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initialized = false;
        setContentView(R.layout.dialog_cancel_order_foodbook);
        initViews();
    }

    public CancelOrderFoodbookDialog(Context context, int themeResId) {
        super(context, themeResId);
        initialized = false;
        setContentView(R.layout.dialog_cancel_order_foodbook);
        initViews();
    }

    /**
     * Uses style_dialog2 with no title. Android requires requestWindowFeature to be called before
     * setContentView, otherwise it throws.
     */
    public CancelOrderFoodbookDialog(Context context) {
        super(context, R.style.style_dialog2);
        initialized = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancel_order_foodbook);
        initViews();
    }

    /**
     * May return null. Option 1 then shows an empty grid, and OK appends no stock suffix.
     */
    public abstract OrderDetail getFoodbook();

    /**
     * Receives text such as "2. <stock text> " plus the value of temp.
     */
    public abstract void submitReason(String reason, String extend1);

    public abstract void onCancelRequested();

    /**
     * Needs a content view holding all these ids. Each constructor sets one before calling this.
     */
    public final void initViews() {
        headerLabel = findViewById(R.id.lbl_dialog_header);
        reasonEnough = findViewById(R.id.reson_enough);
        reasonNotContactUser = findViewById(R.id.reson_not_contact_user);
        reasonUserCancel = findViewById(R.id.reson_user_cancel);
        reasonNotValidOrder = findViewById(R.id.reson_not_valid_order);
        reasonEnough = findViewById(R.id.reson_enough);
        reasonAnother = findViewById(R.id.reson_another);
        contentEnough = findViewById(R.id.content_enought);
        reasonInput = findViewById(R.id.reason);
        messRefundMomo = findViewById(R.id.mess_refund_momo);
        recyclerView = findViewById(R.id.listRecyle);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        // Sets the open and close animation by changing the window's layout attributes directly.
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        // Every row starts with the unselected icon, even though sReason already defaults to "1.".
        resetReasonIcons();

        // This runs from the superclass constructor, so an override must not depend on subclass
        // fields set in the subclass constructor; they are still at default values here. A null
        // return keeps the header text from the layout.
        if (getHeaderText() != null) {
            headerLabel.setText(getHeaderText());
        }

        setOnShowListener(new ShowListener(this));
        setOnDismissListener(new DialogDismissListener(this, 1));
        // Each row gets its own listener, tagged 0 to 4 in this order: enough, user cancel, not
        // contact, not valid order, another.
        reasonEnough.setOnClickListener(new ActionClickListener(this, 0));
        reasonUserCancel.setOnClickListener(new ActionClickListener(this, 1));
        reasonNotContactUser.setOnClickListener(new ActionClickListener(this, 2));
        reasonNotValidOrder.setOnClickListener(new ActionClickListener(this, 3));
        reasonAnother.setOnClickListener(new ActionClickListener(this, 4));

    }

    /**
     * Puts the un_selected3 icon on the left of all five rows. Each select method calls this first
     * and then marks its own row.
     */
    public final void resetReasonIcons() {
        reasonEnough.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3, 0, 0, 0);
        reasonAnother.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3, 0, 0, 0);
        reasonNotValidOrder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3, 0, 0, 0);
        reasonNotContactUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3, 0, 0, 0);
        reasonUserCancel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3, 0, 0, 0);
    }

    @Override
    public final void onClick(View v) {
        // Clicks from views other than the two buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_ok:
                // Preset options fill the input with stock text, so the empty check mainly stops a
                // custom reason that was left blank.
                String reason = PosHelper.text(reasonInput);

                if (reason.equals("")) {
                    ToastUtil.showToastResId(R.string.ban_phai_dienlydo);
                } else {
                    // For option 3 with stock text T, the builder holds "3. T " at this point,
                    // with a trailing space before any suffix.
                    StringBuilder sb = new StringBuilder();
                    sb.append(sReason).append(" ");
                    sb.append(reason).append(" ");


                    // chọn lý do 1
                    if (sReason.equals("1.")) {
                        // Option 1 only. It collects the names of the order's items that
                        // itemBusiness.isRestocked reports as true, each followed by a comma. For
                        // example, items A and C give "A,C,".
                        String nameStock = "";
                        for (OrderItem item : outOfStockItems) {
                            if (itemBusiness.isRestocked(item.getItemId())) {
                                nameStock += item.getItemName() + ",";
                            }
                        }


                        // If no item matched, no suffix is added. Otherwise the result is "1. T
                        // <label> (A,C)" once the trailing comma is cut.
                        if (!TextUtils.isEmpty(nameStock)) {
                            // drop the trailing comma
                            String cuteString = nameStock.substring(0, nameStock.length() - 1);
                            sb.append(App.getInstance().getStringRes(R.string.text_out_stock_quantity)).append(" (").append(cuteString).append(")");
                        }
                    }

                    // The dialog is not dismissed here. Closing it is left to the subclass.
                    submitReason(sb.toString(), temp);
                }
                break;
            case R.id.btn_cancel:
                // Cancel only notifies the subclass. The dialog is not dismissed here either.
                onCancelRequested();
                break;
        }
    }

    /**
     * Only calls super. It is marked final so subclasses cannot hook into creation.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract String getHeaderText();

    /**
     * Shows the refund message with the given text. No shown code hides it again.
     */
    public final void showRefundMessage(String text) {
        messRefundMomo.setVisibility(View.VISIBLE);
        messRefundMomo.setText(text);
    }

    /**
     * Shows three of the reason rows. Otherwise their visibility comes from the layout.
     */
    public final void showCancelOptions() {
        reasonUserCancel.setVisibility(View.VISIBLE);
        reasonNotContactUser.setVisibility(View.VISIBLE);
        reasonNotValidOrder.setVisibility(View.VISIBLE);
    }

    /**
     * Static helpers take the dialog as a parameter to reach its private fields. This one hides
     * the keyboard using reasonInput's window token.
     */
    public static void hideKeyboard(CancelOrderFoodbookDialog owner) {
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.reasonInput.getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT is only a request. The keyboard appears only if reasonInput has focus.
     */
    public static void showKeyboard(CancelOrderFoodbookDialog owner) {
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(owner.reasonInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Option 1 builds a new GridLayoutManager and a new adapter on every selection. The adapter
     * gets a DialogCallbackDispatcher tagged 0. contentEnough is left as it is.
     */
    public static void selectReasonOption1(CancelOrderFoodbookDialog owner, View view) {
        KeyboardUtils.hideKeyboard(null, owner.reasonEnough);
        owner.resetReasonIcons();
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected3, 0, 0, 0);

        // The input is hidden but keeps the rate1 text, which OK then reads as the reason.
        owner.reasonInput.setVisibility(View.GONE);


        owner.reasonInput.setText(owner.reasonInput.getResources().getString(R.string.rate1));
        owner.sReason = "1.";

        owner.recyclerView.setVisibility(View.VISIBLE);

        // Clearing before addAll keeps repeated taps from adding the items twice.
        owner.outOfStockItems.clear();
        if (owner.getFoodbook() != null) {
            owner.outOfStockItems.addAll(owner.getFoodbook().getOrderDataItems());
        }

        owner.recyclerView.setLayoutManager(new GridLayoutManager(owner.getContext(), 3));

        owner.itemAdapter = new OrderItemHubAdapter(owner.getContext(), owner.outOfStockItems, new DialogCallbackDispatcher(owner, 0));
        owner.recyclerView.setAdapter(owner.itemAdapter);


    }

    /**
     * Options 2 to 4 share one pattern: hide the grid and contentEnough, mark the row, put stock
     * text into the hidden input and set the prefix. Here rate3 goes with "2.".
     */
    public static void selectReasonOption2(CancelOrderFoodbookDialog owner, View view) {
        owner.recyclerView.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(null, owner.reasonUserCancel);
        owner.resetReasonIcons();
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected3, 0, 0, 0);

        owner.reasonInput.setVisibility(View.GONE);


        owner.reasonInput.setText(owner.reasonInput.getResources().getString(R.string.rate3));
        owner.sReason = "2.";
        owner.contentEnough.setVisibility(View.GONE);
    }

    /**
     * Same pattern, with rate4 and prefix "3.".
     */
    public static void selectReasonOption3(CancelOrderFoodbookDialog owner, View view) {
        owner.recyclerView.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(null, owner.reasonNotContactUser);
        owner.resetReasonIcons();
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected3, 0, 0, 0);

        owner.reasonInput.setVisibility(View.GONE);


        owner.reasonInput.setText(owner.reasonInput.getResources().getString(R.string.rate4));
        owner.sReason = "3.";
        owner.contentEnough.setVisibility(View.GONE);

    }

    /**
     * Same pattern, with rate5 and prefix "4.".
     */
    public static void selectReasonOption4(CancelOrderFoodbookDialog owner, View view) {
        owner.recyclerView.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(null, owner.reasonNotValidOrder);
        owner.resetReasonIcons();
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected3, 0, 0, 0);

        owner.reasonInput.setVisibility(View.GONE);

        owner.reasonInput.setText(owner.reasonInput.getResources().getString(R.string.rate5));
        owner.sReason = "4.";
        owner.contentEnough.setVisibility(View.GONE);
    }

    /**
     * The custom option clears the input and shows it, so the user must type a reason before OK
     * accepts it. This path does not hide the keyboard.
     */
    public static void selectCustomReason(CancelOrderFoodbookDialog owner, View view) {
        owner.recyclerView.setVisibility(View.GONE);

        owner.resetReasonIcons();
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected3, 0, 0, 0);

        owner.reasonInput.setText("");
        owner.reasonInput.setVisibility(View.VISIBLE);

        owner.sReason = "5.";
        owner.contentEnough.setVisibility(View.GONE);
    }

    // change status item
    public static void changeItemStatus(CancelOrderFoodbookDialog owner, OrderItem item, String status) {

        // Without this permission, only a toast is shown and nothing is changed.
        if (!PosHelper.hasPermission("OUT_OFF_STOCK.VIEW")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }

        // The item is described by id and name only. Both routes below use this object.
        ItemDetail i = new ItemDetail();
        i.setItemId(item.getItemId());
        i.setItemName(item.getItemName());


        // This setting chooses the route: through the local server, or on this device.
        boolean isLocalServer = App.getInstance().getPosConfig().getSettings().isDeviceTypeTwo();
        if (isLocalServer) {
            //xu ly ve local serve
            if (LocalServerClient.isConnected()) {
                // Parameters are joined as they are. For example, item 42 with status S gives
                // "item=42&status=S".
                SocketMessage message = PosHelper.commandMessage("CHANGE_STATUS_ITEM");
                message.setParam("item=" + i.getItemId() + "&status=" + status);
                // The reply goes to LocalServerItemCallback with the dialog, the status and the
                // item. The adapter is not refreshed on this path.
                App.getInstance().getLocalServerApi().send(message, new LocalServerItemCallback(owner, status, i));
            } else {
                ToastUtil.showToastResId(R.string.local_server_lost_connect);
            }
        } else {

            // Lưu trên máy
            if (ItemStoreList.STATUS_ACTIVE.equals(status)) {
                owner.itemBusiness.markInStock(i, null);

            } else {
                owner.itemBusiness.markRestocked(i, null);

            }
            // The adapter is null until option 1 has been selected once.
            if (owner.itemAdapter != null) {
                owner.itemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Lets code that holds only the dialog reach its business object.
     */
    public static OutOfStockBussiness getItemBusiness(CancelOrderFoodbookDialog owner) {
        return owner.itemBusiness;
    }

    /**
     * Returns null before option 1 has been selected.
     */
    public static OrderItemHubAdapter getItemAdapter(CancelOrderFoodbookDialog owner) {
        return owner.itemAdapter;
    }
}
