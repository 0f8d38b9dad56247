/*
 * Edits the tag text of a sale in a dialog with an on-screen keypad. newInstance supplies the sale
 * and the callback, and onViewCreated fills the input with the sale's current tag. applyTags
 * writes the input text back to the sale, asks the callback to reset the order and dismisses the
 * dialog.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.base.OrderActionCallback;
import com.norrevik.fabi.model.sale.Sale;

public class DialogInputTagsFragment extends BaseDialogFragment {
    /**
     * Typed as TableActionListener, but newInstance always assigns an OrderActionCallback, and
     * applyTags relies on that when it casts.
     */
    private TableActionListener tagsListener;

    private EditText contentInput;
    private Sale sale;
    private TextView confirmButton;

    public DialogInputTagsFragment() {
    }

    public static DialogInputTagsFragment newInstance(Sale sale, OrderActionCallback mOrderMarkerTwo) {
        DialogInputTagsFragment fragment = new DialogInputTagsFragment();
        fragment.sale = sale;
        fragment.tagsListener = mOrderMarkerTwo;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_input_tags, null);

        // numberKeypad is a base-class field; its dot key is hidden below.
        numberKeypad = new KeypadView(rootView.findViewById(R.id.number_keyboard));
        //mapping views
        confirmButton = (TextView) rootView.findViewById(R.id.setting_more);
        confirmButton.setText(R.string.btn_thanhtoan);
        contentInput = (EditText) rootView.findViewById(R.id.content);
        TextView headerText = (TextView) rootView.findViewById(R.id.header_text);
        headerText.setText(R.string.input_tags);
        // The close icon and the confirm button share TagsClickListener and are told apart by its
        // second argument.
        rootView.findViewById(R.id.btn_icon1).setOnClickListener(new TagsClickListener(this, 0));
        numberKeypad.setDotVisible(false);
        confirmButton.setOnClickListener(new TagsClickListener(this, 1));
        return rootView;
    }

    public static void applyTags(DialogInputTagsFragment fragment) {
        // The input text replaces any earlier tag, even when it is empty.
        fragment.sale.setExtraDataTag(fragment.contentInput.getText().toString());
        ((OrderActionCallback) fragment.tagsListener).resetOrder();
        fragment.dismissDialog(false, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        disableEditing(contentInput);
        // A null or empty tag leaves the input blank; otherwise the saved tag is shown for
        // editing.
        if (!TextUtils.isEmpty(sale.getExtraDataTag())) {
            contentInput.setText(sale.getExtraDataTag());
        } else {
            contentInput.setText("");
        }
        contentInput.requestFocus();
    }


}
