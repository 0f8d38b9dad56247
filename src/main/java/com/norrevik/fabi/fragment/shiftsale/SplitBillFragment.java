/*
 * A full-screen dialog that splits a bill's lines into a second bill. newInstance stores the lines
 * and the load-sale callback, and the view lifecycle builds a list of those lines through
 * SplitOrderAdapter, with two views wired to SplitBillClickListener. splitBill divides each marked
 * line between the original list and a new split list. When both lists end up non-empty, it passes
 * them to DialogHistoryDetailWithLoadSaleFragment.splitBill and closes. billItems holds the
 * caller's own SaleDetail2 objects, so quantities changed here also change in the caller's lines.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.SplitOrderAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.dialog.DialogHistoryDetailWithLoadSaleFragment;
import com.norrevik.fabi.fragment.dialog.HistoryDetailLoadSaleCallback;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

public class SplitBillFragment extends BaseDialogFragment {
    protected static final String TAG = "com.norrevik.fabi.fragment.shiftsale.SplitBillFragment";
    private View rootView;
    private TextView headerText;
    private ImageView imageViewIcon;
    private RecyclerView recyclerView;
    /**
     * Lines that stay on the original bill; splitBill shrinks or removes entries in place.
     */
    private final ArrayList<SaleDetail2> billItems = new ArrayList<>();
    /**
     * Lines of the new bill, rebuilt from empty on every splitBill call.
     */
    private final ArrayList<SaleDetail2> splitItems = new ArrayList<>();

    private SplitOrderAdapter adapter;
    /**
     * Always set from a HistoryDetailLoadSaleCallback in newInstance, and splitBill casts it back
     * to that type to reach its fragment.
     */
    private ShiftMarkerInterface callback;

    /**
     * addAll copies only the element references, so a null list throws and later edits act on the
     * same SaleDetail2 objects the caller holds.
     */
    @NonNull
    public static SplitBillFragment newInstance(ArrayList data,
                                                HistoryDetailLoadSaleCallback callback) {
        SplitBillFragment fragment = new SplitBillFragment();
        fragment.billItems.addAll(data);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not applied; onStart
        // sizes the window instead.
        rootView = inflater.inflate(R.layout.fragment_split_order, null);

        headerText = rootView.findViewById(R.id.header_text);
        imageViewIcon = rootView.findViewById(R.id.btn_icon1);
        // messageView and contentView are inherited fields and must be assigned before
        // hookTouchListeners uses contentView; onViewCreated also needs messageView set.
        messageView = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);

        recyclerView = rootView.findViewById(R.id.list_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        return rootView;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal, using rootView to hide any soft keyboard still open.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill the screen in both directions. getDialog returns
            // null when the fragment is not shown as a dialog, hence the check.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PosHelper.setText(headerText, R.string.tach_don);
        imageViewIcon.setOnClickListener(new SplitBillClickListener(this, 0));
        messageView.setOnClickListener(new SplitBillClickListener(this, 1));

        for (SaleDetail2 sale : billItems) {
            // Each line's voucher-discount value is reset to its full quantity whenever the view
            // is created, before the adapter is built over the same objects.
            sale.setVoucherDiscount(sale.getQuantity());
        }

        adapter = new SplitOrderAdapter(activity, billItems, new MultiCallbackHandler(21));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new bill from every line whose hasSplitQuantity() is true, moving getDiscount2() units
     * of it. Proceeds only if both bills end up non-empty.
     */
    public static void splitBill(@NonNull SplitBillFragment fragment) {
        // Cleared first so that a repeated call starts from an empty split bill.
        fragment.splitItems.clear();

        // Pre-check: at least one line must stay on the original bill, either because it is not
        // marked or because some quantity remains. If every line is marked with its full quantity,
        // or the list is empty, the toast appears and nothing is changed.
        boolean keepsLine = false;
        for (SaleDetail2 item : fragment.billItems) {
            if (!item.hasSplitQuantity() || item.getQuantity() - item.getDiscount2() > 0) {
                keepsLine = true;
            }
        }
        if (!keepsLine) {
            ToastUtil.showToastResId(R.string.slip_un_valid);
            return;
        }

        // An index loop is used because lines are removed during the walk. Example: A has quantity
        // 2 with 2 marked and B has quantity 3 with 1 marked. A is copied with quantity 2 and
        // removed, and i returns to 0. B is copied with quantity 1 and kept with quantity 2. The
        // result is billItems [B(2)] and splitItems [A(2), B(1)].
        int i = 0;
        while (i < fragment.billItems.size()) {
            SaleDetail2 item = fragment.billItems.get(i++);
            if (item.hasSplitQuantity()) {
                // Move the selected part of the item into a new line of the split bill
                SaleDetail2 split = ConverUtil.copyDetailWithToppings(item);
                // The copy gets a fresh id, then its quantity, toppings quantity, onLoad and
                // applyFrom are applied in that order before it joins the split bill.
                split.generateId();
                split.setQuantity(item.getDiscount2());
                split.recalcToppingsQty();
                split.onLoad();
                split.applyFrom(item);
                fragment.splitItems.add(split);

                // The amount is a double, so fractional quantities work; for example, 1.5 minus
                // 0.5 leaves 1.0 and the line stays.
                double amount = item.getQuantity() - item.getDiscount2();
                if (amount > 0) {
                    item.setQuantity(amount);
                    item.recalcToppingsQty();
                    // The original line has its new quantity and toppings set before subtractSplit
                    // receives the copy.
                    item.subtractSplit(split);
                } else {
                    // Nothing left on the original bill: drop the item and stay at the same index
                    fragment.billItems.remove(item);
                    // Undoes the earlier i++ so that the line which shifted into this slot is
                    // still visited.
                    i--;
                }
            }
        }
        fragment.billItems.size();
        fragment.splitItems.size();

        // After the pre-check, billItems cannot be empty, so the else toast appears only when no
        // line was marked and nothing was changed.
        if (!fragment.billItems.isEmpty() && !fragment.splitItems.isEmpty()) {
            AnalyticsLogger.logSimpleEvent("POS_BILL_PAYMENT_SPLIT");
            // The callback's fragment receives both lists, and only then is this dialog closed.
            DialogHistoryDetailWithLoadSaleFragment.splitBill(((HistoryDetailLoadSaleCallback) fragment.callback).fragment, fragment.billItems, fragment.splitItems);
            fragment.dismissDialog(false, false);
        } else {
            ToastUtil.showToastResId(R.string.slip_un_valid);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;

        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.translucent_dark));
        dialog.getWindow().setBackgroundDrawable(cd);
        // An outside tap cancels the dialog, which also leads to onDismiss and hides the keyboard.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;

    }
}
