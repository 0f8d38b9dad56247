/*
 * Edits one item's price inside the group customization screen. newInstance stores the item and a
 * CreateGroupMenuListener in fields. onCreateView binds the views and formats the price field.
 * onViewCreated fills the views and wires three EditPriceClickListener kinds. savePrice writes the
 * parsed value back into the item and refreshes the owning list.
 */
package com.norrevik.fabi.dialog.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.CreateGroupCustomizationFragment;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.CreateGroupMenuListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

public class EditPriceFragment extends BaseDialogFragment {
    /**
     * The field is typed as EditPriceHost, but savePrice casts it to CreateGroupMenuListener.
     * newInstance only ever sets that type, so the cast holds for instances made there.
     */
    private EditPriceHost callback;
    protected static final String CLASS_TAG = EditPriceFragment.class.getName();
    private TextView itemNameText;
    private ImageView iconLeft, iconClear;
    private View rootView;
    private TextView titleText;
    private EditText priceEdit;

    /**
     * savePrice changes this object in place, so the caller sees the new price without any
     * returned value.
     */
    private ItemDetail item;

    /**
     * Arguments go into fields, not a Bundle, so an instance rebuilt by the system has both of
     * them null.
     */
    public static EditPriceFragment newInstance(ItemDetail itemDetail, CreateGroupMenuListener createGroupMenuListener) {
        EditPriceFragment editPriceFragment = new EditPriceFragment();
        editPriceFragment.item = itemDetail;
        editPriceFragment.callback = createGroupMenuListener;
        return editPriceFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_edit_price, null);
        titleText = rootView.findViewById(R.id.header_text);
        iconLeft = rootView.findViewById(R.id.btn_icon1);
        // messageView comes from the base class and acts as the save button here (kind 1).
        messageView = rootView.findViewById(R.id.setting_more);
        itemNameText = rootView.findViewById(R.id.item_name);
        priceEdit = rootView.findViewById(R.id.price);
        iconClear =  rootView.findViewById(R.id.clear);
        // The EditText is prepared for amount entry before onViewCreated writes the formatted
        // current price into it.
        PosHelper.formatAmountInput(priceEdit);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, final Bundle savedInstanceState) {
        titleText.setText(getResources().getString(R.string.edit_price));
        // A null item leaves the fields blank, and savePrice then only closes the dialog.
        if (item!=null) {
            itemNameText.setText(item.getItemName());
            priceEdit.setText(CurrencyFormat.formatCurrencyValue(item.getTaPrice()));
        }
        iconLeft.setOnClickListener(new EditPriceClickListener(this, 0));
        messageView.setOnClickListener(new EditPriceClickListener(this, 1));
        iconClear.setOnClickListener(new EditPriceClickListener(this, 2));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title bar is removed and a popup animation is set on the window. A tap outside the
        // dialog cancels it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void resetPriceToZero(EditPriceFragment fragment) {
        // Only the text changes; the item keeps its price until save is pressed.
        fragment.priceEdit.setText("0");
    }

    /**
     * Without an item or callback, as after a recreate, the dialog just closes. Empty text shows a
     * toast and keeps the dialog open. Otherwise the price is parsed, stored in both TaPrice and
     * OtsPrice, and the dialog closes.
     */
    public static void savePrice(EditPriceFragment fragment) {
        if (fragment.item == null || fragment.callback == null) {
            fragment.dismissDialog(false,false);
            return;
        }
        String priceString = fragment.priceEdit.getText().toString();
        if (TextUtils.isEmpty(priceString)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.price) + " " + fragment.getResources().getString(R.string.not_empty));
            return;
        } else {
            // The old price is compared with the parsed text before it is overwritten, so the
            // state records whether the price changed. Equal values give defaultValueTwo and
            // different values give defaultValueOne. For example, an old price of 50000 and text
            // that parses to 50000 gives defaultValueTwo.
            if (fragment.item.getTaPrice() == CurrencyFormat.parseCurrencyAmount(priceString)) {
                fragment.item.setStateChangePrice(ItemDetail.defaultValueTwo);
            } else {
                fragment.item.setStateChangePrice(ItemDetail.defaultValueOne);
            }
            fragment.item.setTaPrice(CurrencyFormat.parseCurrencyAmount(priceString));
            // OtsPrice is copied from the TaPrice just stored, so both hold the same parsed value.
            fragment.item.setOtsPrice(fragment.item.getTaPrice());
            CreateGroupMenuListener createGroupMenuListener = (CreateGroupMenuListener) fragment.callback;
            // Refreshes the owning customization fragment's adapter so the list shows the new
            // price.
            CreateGroupCustomizationFragment.refreshAdapter(createGroupMenuListener.fragment);
        }
        fragment.dismissDialog(false,false);
    }
}
