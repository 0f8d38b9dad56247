/*
 * Adjusts a sale line's quantity through plus and minus buttons or an on-screen keypad. It also
 * edits the line's note, shows its item discount and lists preset discounts read from a resource
 * array. The quantity field is passed to disableEditing and fed by the keypad. The keypad's key
 * listener and the discount adapter each receive a SaleO2OCallback, while click codes 0 to 4 route
 * the note, the two toolbar views and the plus and minus buttons through one listener class. The
 * static methods give those helper classes access to private state, and every quantity change is
 * redrawn through refreshViews.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.DayOrderAdapter;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.model.other.Discount;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

/**
 * Edits quantity and note of a SaleDetail2 with an on-screen keypad. Changes go straight into the
 * sale object, and onDismiss rolls quantity back to originalQuantity. That baseline is taken when
 * the view is created and is updated by saveAndClose.
 */
public class DialogEditSaleDetailO2OFragment extends BaseDialogFragment {
    protected final String simpleName = getClass().getSimpleName();
    private TextView noteText;
    private EditText quantityInput;
    private SaleDetail2 sale;
    private DayOrderAdapter adapter;
    private EmptyListener listener;
    private TextView discountNameText;
    private TextView valueText;
    /**
     * Backing list handed to the adapter; onViewCreated clears and refills it from resources.
     */
    private ArrayList<Discount> discounts = new ArrayList<>();
    private RecyclerView recyclerView;
    private View addButton;
    private View subButton;
    private double originalQuantity = 0.0d;

    public static void increaseQuantity(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment) {
        // No upper bound is applied; each press adds exactly 1.0, so 2.5 becomes 3.5.
        double quantity = dialogEditSaleDetailO2OFragment.sale.getQuantity() + 1.0d;
        dialogEditSaleDetailO2OFragment.sale.setQuantity(quantity);
        dialogEditSaleDetailO2OFragment.refreshViews();
    }

    public static void decreaseQuantity(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment) {
        double quantity = dialogEditSaleDetailO2OFragment.sale.getQuantity() - 1.0d;
        // Clamps at zero instead of going negative: 0.5 minus 1 gives -0.5, which is stored as 0.
        if (quantity < 0.0d) {
            quantity = 0.0d;
        }
        dialogEditSaleDetailO2OFragment.sale.setQuantity(quantity);
        dialogEditSaleDetailO2OFragment.refreshViews();
    }

    public static void setSelectedDiscount(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment,
                                           Discount discount) {
        // The chosen discount is stored on the adapter and every row is rebound against the new
        // selection.
        dialogEditSaleDetailO2OFragment.adapter.selectedOptionGroup = discount;
        dialogEditSaleDetailO2OFragment.adapter.notifyDataSetChanged();
    }

    public static void showKeyboard(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment, int i10) {
        // Key codes are dropped while the quantity field is not focusable.
        if (dialogEditSaleDetailO2OFragment.quantityInput.isFocusable()) {
            dialogEditSaleDetailO2OFragment.numberKeypad.applyKey(dialogEditSaleDetailO2OFragment.quantityInput, i10);
        }
    }

    public static void saveAndClose(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment) {
        // The baseline must move before dismiss, because dismiss leads to onDismiss, which
        // restores originalQuantity; in this order the rollback writes back the value just saved.
        dialogEditSaleDetailO2OFragment.originalQuantity =
            dialogEditSaleDetailO2OFragment.sale.getQuantity();
        dialogEditSaleDetailO2OFragment.sale.recalcToppingsQty();
        // The note reaches the sale only here, trimmed, so leading and trailing spaces are never
        // stored.
        dialogEditSaleDetailO2OFragment.sale.setNote(dialogEditSaleDetailO2OFragment.noteText.getText().toString().trim());
        dialogEditSaleDetailO2OFragment.dismiss();
    }

    public static TextView getNoteText(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment) {
        return dialogEditSaleDetailO2OFragment.noteText;
    }

    public static SaleDetail2 getSale(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment) {
        return dialogEditSaleDetailO2OFragment.sale;
    }

    public static EditText getQuantityInput(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment) {
        return dialogEditSaleDetailO2OFragment.quantityInput;
    }

    public final void refreshViews() {
        // Writes the quantity as field text, which also reaches the text watcher attached in
        // onCreateView.
        this.quantityInput.setText(CurrencyFormat.formatPlainValue(this.sale.getQuantity()));
        this.titleView.setText(this.sale.getItemName());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                   Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.popup_edit_saledetail, null);
        this.numberKeypad =
            new KeypadView(inflate.findViewById(R.id.number_keyboard));
        this.toolbarView = inflate.findViewById(R.id.btn_icon1);
        this.messageView = inflate.findViewById(R.id.setting_more);
        this.quantityInput = inflate.findViewById(R.id.quantity);
        this.addButton = inflate.findViewById(R.id.add);
        this.subButton = inflate.findViewById(R.id.sub);
        this.titleView = inflate.findViewById(R.id.header_text);
        this.noteText = inflate.findViewById(R.id.note);
        this.discountNameText = inflate.findViewById(R.id.name_discount);
        this.valueText = inflate.findViewById(R.id.value);
        this.toolbarView.setOnClickListener(new EditSaleDetailO2OClickListener(this, 1));
        this.messageView.setOnClickListener(new EditSaleDetailO2OClickListener(this, 2));
        this.addButton.setOnClickListener(new EditSaleDetailO2OClickListener(this, 3));
        this.subButton.setOnClickListener(new EditSaleDetailO2OClickListener(this, 4));
        // The watcher is attached before the first refreshViews, so even the initial quantity text
        // passes through it.
        this.quantityInput.addTextChangedListener(new EditSaleDetailTextWatcher(this));
        // Requires sale to be set already, since both the quantity and the item name are read from
        // it.
        refreshViews();
        return inflate;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Restore the last saved quantity
        this.sale.setQuantity(this.originalQuantity);
        // Toppings are recalculated for the restored quantity; a tap outside cancels the dialog
        // and also lands here, so an unsaved quantity change is undone.
        this.sale.recalcToppingsQty();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Baseline taken before any edit, so a cancel restores the quantity the dialog opened
        // with.
        this.originalQuantity = this.sale.getQuantity();
        this.quantityInput.requestFocus();
        refreshViews();
        this.noteText.setText(this.sale.getNote());
        // The discount name and value are shown only when the computed item discount is positive;
        // otherwise the layout's own text stays.
        if (this.sale.computeItemDiscount() > 0.0d) {
            this.discountNameText.setText(this.sale.getDiscountName());
            // String concatenation prints the raw double, so a discount of 5000 shows as "5000.0".
            this.valueText.setText("" + this.sale.computeItemDiscount());
        }
        disableEditing(this.quantityInput);
        this.numberKeypad.setKeyListener(new SaleO2OCallback(this));
        this.noteText.setOnClickListener(new EditSaleDetailO2OClickListener(this, 0));
        // The adapter is built over the discounts list while it is still empty; the entries are
        // added just below.
        this.adapter = new DayOrderAdapter(this.activity, this.discounts, new SaleO2OCallback(this));
        this.adapter.notifyDataSetChanged();
        this.discounts.clear();
        for (String str :
            this.activity.getResources().getStringArray(R.array.discount_sale_detail)) {
            // Each resource entry must parse as a number, so "10" becomes a Discount of 10.0; a
            // non-numeric entry throws NumberFormatException.
            this.discounts.add(new Discount(Double.parseDouble(str)));
        }
        // Redraws once the list holds the parsed entries.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        WindowManager.LayoutParams windowParams =
            PosHelper.windowAttributes(onCreateDialog, Window.FEATURE_NO_TITLE);
        windowParams.windowAnimations = R.style.PopupAnimation;
        // Untitled, popup-animated window with a translucent dark backdrop that cancels on an
        // outside tap.
        onCreateDialog.getWindow().setBackgroundDrawable(
            new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        onCreateDialog.setCanceledOnTouchOutside(true);
        return onCreateDialog;
    }
}
