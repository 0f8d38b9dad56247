/*
 * Shows a confirm-order dialog that sums up changed sale lines as HTML. Lines with a positive
 * quantity go under an added-items heading, and lines with zero or negative quantity go under a
 * deleted-items heading. Each line lists its toppings and their sub-toppings beneath it, and the
 * item's note is inserted in italics when present. newInstance stores the change list and a
 * SimpleCallback, and the buttons get SaleChangeClickListener instances built with different
 * integer codes. The static cancel calls the callback's confirm, when one is set, before
 * dismissing.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SalePosUtil;

import java.util.ArrayList;

public class DialogInfoSaleChangeFragment extends BaseDialogFragment {
    protected final String className2 = getClass().getSimpleName();
    private View cancelButton;
    private TextView contentText;
    /**
     * newInstance replaces this with the caller's list itself, without copying it.
     */
    private ArrayList<SaleDetail2> saleChanges = new ArrayList<>();
    private SimpleCallback listener;

    public static DialogInfoSaleChangeFragment newInstance(ArrayList<SaleDetail2> sale, SimpleCallback callback) {
        DialogInfoSaleChangeFragment fragment = new DialogInfoSaleChangeFragment();
        fragment.saleChanges = sale;
        fragment.listener = callback;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_info_sale_change_fragment, null);
        cancelButton = layout.findViewById(R.id.btn_cancel);
        // In this layout the base class's messageView field holds the OK button, whose text is set
        // to the confirm-order label below.
        messageView = layout.findViewById(R.id.btn_ok);
        titleView = layout.findViewById(R.id.lbl_dialog_header);
        contentView = layout.findViewById(R.id.parent);
        contentText = layout.findViewById(R.id.content);

        cancelButton = layout.findViewById(R.id.btn_cancel);
        messageView = layout.findViewById(R.id.btn_ok);
        hookTouchListeners(contentView);

        // The title is the confirm_order_question format with the same label as the OK button
        // filled in.
        titleView.setText(String.format(App.getInstance().getStringRes(R.string.confirm_order_question), SalePosUtil.getConfirmOrderLabel()));
        messageView.setText(SalePosUtil.getConfirmOrderLabel());

        // A View keeps one click listener, so the listener set on the cancel button in
        // onViewCreated replaces this one.
        cancelButton.setOnClickListener(new SaleChangeClickListener(this, 0));

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        messageView.setOnClickListener(new SaleChangeClickListener(this, 1));
        cancelButton.setOnClickListener(new SaleChangeClickListener(this, 2));

        String saleAddChange = "";
        String saleMinusChange = "";

        // Builds two HTML strings in one pass, keeping the order of saleChanges inside each
        // section.
        for (SaleDetail2 saleDetail : saleChanges) {
            String note = saleDetail.getNote();
            String toppingStrBuilder = "";
            // Each topping line starts with "  -" and each of its sub-toppings with "   +", and
            // every line ends in <br>.
            if (!saleDetail.getToppingsList().isEmpty()) {
                for (SaleTopping oi : saleDetail.getToppingsList()) {
                    toppingStrBuilder = toppingStrBuilder + "  -" + oi.getItemName()
                            + " (" + CurrencyFormat.formatPlainAmount(oi.getQuantity()) + ") " + oi.getNote() + "<br>";

                    for (SaleDetail d : oi.getSubToppings()) {
                        toppingStrBuilder = toppingStrBuilder + "   +" + d.getItemName()
                                + " (" + CurrencyFormat.formatPlainAmount(d.getQuantity()) + ") " + "<br>";
                    }
                }
            }
            // "#note" is replaced by the item's note, or removed when there is none
            if (saleDetail.getQuantity() > 0) {
                // For example, an item Tea with note "no ice" yields " Tea x<b>Q</b><i> (no
                // ice)</i><br>", where Q is the formatted quantity, followed by its topping lines.
                String saleDetailString1 = " " + saleDetail.getItemName() + " x<b>"
                        + CurrencyFormat.formatPlainAmount(saleDetail.getQuantity()) + "</b>#note<br>" + toppingStrBuilder;
                saleAddChange = saleAddChange + (!TextUtils.isEmpty(note)
                        ? saleDetailString1.replace("#note", "<i> (" + note + ")</i>")
                        : saleDetailString1.replace("#note", ""));
            } else {
                // Same shape as an added line but without the x before the quantity.
                String saleDetailString2 = " " + saleDetail.getItemName() + " " + "<b>"
                        + CurrencyFormat.formatPlainAmount(saleDetail.getQuantity()) + "</b>#note<br>" + toppingStrBuilder;
                saleMinusChange = saleMinusChange + (!TextUtils.isEmpty(note)
                        ? saleDetailString2.replace("#note", "<i> (" + note + ")</i>")
                        : saleDetailString2.replace("#note", ""));
            }

        }
        String msgSub = "";
        // Each heading is added only when its section has lines; the added section ends with an
        // extra <br> to set it apart from the deleted section.
        if (!TextUtils.isEmpty(saleAddChange)) {
            saleAddChange = "<b>" + App.getInstance().getStringRes(R.string.additional_item) + ":</b><br>" +
                    saleAddChange + "<br>";
        }
        if (!TextUtils.isEmpty(saleMinusChange)) {
            msgSub = "<b>" + App.getInstance().getStringRes(R.string.deleted_item) + ":</b><br>" +
                    saleMinusChange;
        }
        saleAddChange = saleAddChange + msgSub;
        // If both sections are empty, the content view gets an empty string.
        KeyboardUtils.setHtmlText(contentText, saleAddChange);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // Outside touches do not close this dialog; only its buttons do.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void cancel(DialogInfoSaleChangeFragment fragment) {
        if (fragment.listener != null) {
            // The callback may be null, and the dialog is dismissed either way.
            fragment.listener.confirm();
        }

        fragment.dismiss();
    }

}
