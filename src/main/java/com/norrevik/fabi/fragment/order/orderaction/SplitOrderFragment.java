/*
 * Runs a dialog that splits chosen quantities of an order's lines into a separate set of lines.
 * The adapter edits the caller's own SaleDetail2 objects, in which discount2 holds the quantity to
 * split. updateSummary totals the lines and amount being split. On save, applySplit checks that
 * something is split and something remains, builds new lines for the split quantities, and shrinks
 * or removes the originals. It then passes both lists to BaseOrderAllNew.applySplitOrder for the
 * callback's order. The layout and window size depend on the mini and phone-UI settings.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.SplitOrderAdapter;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.base.BaseOrderAllNew;
import com.norrevik.fabi.fragment.order.base.BaseOrderEventHandler;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.ConverUtil;
import app.config.PosSettings;
import text.TextJoiner;

import java.util.ArrayList;

public class SplitOrderFragment extends BaseDialogFragment {
    protected static final String CLASS_NAME = SplitOrderFragment.class.getName();

    private TextView headerText,
            summaryText, cancelButton, saveButton;
    private RecyclerView itemList;
    private ImageView iconButton;
    private OrderDialogMarker callback;
    private SplitOrderAdapter adapter;
    private final ArrayList<SaleDetail2> originalItems = new ArrayList<>();
    private final ArrayList<SaleDetail2> splitItems = new ArrayList<>();

    private PosSettings posSettings;
    private View rootView;
    @SuppressLint("SetTextI18n")
    public final void updateSummary() {
        // Returns early when summaryText is null, which happens when the inflated layout has no
        // footer_summary view.
        if (summaryText == null) {
            return;
        }
        int splitItemCount = 0;
        double totalSplitAmount = 0;
        for (SaleDetail2 item : this.originalItems) {
            double splitQty = item.getDiscount2();
            if (splitQty > 0) {
                splitItemCount++;
                // Unit price is the split amount over the full quantity: a line with quantity 4,
                // split amount 100 and discount2 1 adds 25. Lines with zero quantity add 0, so
                // there is no division by zero.
                double pricePerUnit = item.getQuantity() > 0 ? item.getSplitAmount() / item.getQuantity() : 0;
                totalSplitAmount += splitQty * pricePerUnit;
            }
        }
        String summaryText1 = TextJoiner.join("Đã tách ", splitItemCount, " món · ")
                .append(CurrencyFormat.formatWithCurrency(totalSplitAmount))
                .toString();
        summaryText.setText(summaryText1);
    }
    /**
     * originalItems holds the caller's objects (added with addAll), so the quantity changes below
     * are made on them directly.
     */
    public static void applySplit(SplitOrderFragment fragment) {
        boolean anySplit = false, anyRemaining = false;
        for (SaleDetail2 item : fragment.originalItems) {
            anySplit |= item.hasSplitQuantity();
            // A line counts as remaining when nothing is split from it, or when part of it stays:
            // quantity 2 with 2 split does not count. A single such line therefore fails the check
            // below.
            anyRemaining |= !item.hasSplitQuantity() || item.getQuantity() - item.getDiscount2() > 0;
        }
        if (!anySplit || !anyRemaining) {
            ToastUtil.showToastResId(R.string.slip_un_valid);
            return;
        }
        fragment.splitItems.clear();
        for (int i = 0; i < fragment.originalItems.size(); i++) {
            SaleDetail2 originalItem = fragment.originalItems.get(i);
            if (originalItem.hasSplitQuantity()) {
                // Dinh nghia so luong xuat ra hoa don bao gom chitu
                SaleDetail2 splitItem = ConverUtil.copyDetailWithToppings(originalItem);
                // The copy gets a new id so the split line stays distinct from the line it came
                // from.
                splitItem.generateId();
                // The new line's quantity is the split amount; its toppings are recalculated from
                // it before onLoad runs.
                splitItem.setQuantity(originalItem.getDiscount2());
                splitItem.recalcToppingsQty();
                splitItem.onLoad();
                fragment.splitItems.add(splitItem);
                // Tru so luong trong hoa don
                double remainingQty = originalItem.getQuantity() - originalItem.getDiscount2();
                // con lai
                if (remainingQty > 0) {
                    originalItem.setQuantity(remainingQty);
                    originalItem.recalcToppingsQty();
                } else {
                    // Het so luong
                    fragment.originalItems.remove(originalItem);
                    i--;
                }
            }
        }
        fragment.originalItems.size();
        fragment.splitItems.size();
        // The check runs again after the changes, because lines may have been removed while
        // building the split list.
        if (fragment.originalItems.isEmpty() || fragment.splitItems.isEmpty()) {
            ToastUtil.showToastResId(R.string.slip_un_valid);
        } else {
            // The cast holds for fragments made by newInstance, whose callback parameter is a
            // BaseOrderEventHandler.
            BaseOrderAllNew.applySplitOrder(((BaseOrderEventHandler) fragment.callback).order,
                    fragment.originalItems, fragment.splitItems);
            fragment.dismissDialog(false, false);
        }
    }
    public static SplitOrderFragment newInstance(ArrayList<SaleDetail2> items,  BaseOrderEventHandler callback) {
        SplitOrderFragment splitOrderFragment = new SplitOrderFragment();
        splitOrderFragment.originalItems.addAll(items);
        splitOrderFragment.callback = callback;
        return splitOrderFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posSettings = PosHelper.settings();
    }
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = R.layout.fragment_split_order;
        // The phone layout is used on mini devices, or on device type two when the phone UI is
        // enabled.
        if (posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())){
            layoutResId = R.layout.fragment_split_order_phone;
        }
        rootView= inflater.inflate(layoutResId, null);
        headerText = rootView.findViewById(R.id.header_text);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        itemList = rootView.findViewById(R.id.list_item);
        itemList.setLayoutManager(new LinearLayoutManager(activity));
        summaryText = rootView.findViewById(R.id.footer_summary);
        cancelButton = rootView.findViewById(R.id.btn_cancel_split);
        saveButton = rootView.findViewById(R.id.btn_save_split);
        // When the layout has its own save button, the header message view is hidden; both share
        // one save listener below.
        if (messageView != null && saveButton != null) {
            messageView.setVisibility(View.GONE);
        }
        return rootView;
    }
    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }
    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Only mini devices get a full-width, content-height window; other devices keep the
        // dialog's default size.
        if (posSettings.isPosMini()) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        PosHelper.setText(headerText, R.string.tach_don);

        iconButton.setOnClickListener(new SplitOrderClickListener(this, 0));
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new SplitOrderClickListener(this, 1));
        }
        SplitOrderClickListener saveClickListener = new SplitOrderClickListener(this, 2);
        if (messageView != null) {
            messageView.setOnClickListener(saveClickListener);
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(saveClickListener);
        }

        SplitOrderCallbacks callbacks = new SplitOrderCallbacks(this);
        // The adapter is given originalItems, the same list updateSummary and applySplit read, so
        // edits show up in both.
        this.adapter = new SplitOrderAdapter(this.activity, this.originalItems, callbacks);
        this.itemList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.updateSummary();
    }
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        int anim = R.style.PopupAnimation;
        // The dialog has no title bar, uses the popup animation and a translucent dark background,
        // and closes on a touch outside it.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = anim;
        int color = this.getResources().getColor(R.color.translucent_dark);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
