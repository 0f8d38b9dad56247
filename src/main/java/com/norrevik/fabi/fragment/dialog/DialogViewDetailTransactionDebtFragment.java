/*
 * Read-only popup for one debt transaction: customer name and phone, the amount with a font color
 * set by transaction type, date, payment method and note. newInstance stores the transaction and
 * listener on the instance, onCreateView looks up the views, and onViewCreated fills them from the
 * transaction, so the lookups must run first. The close icon gets a FragmentDismissClickListener
 * over this fragment.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.Api24Helper;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import debt.Transaction;

/**
 * Shows one debt transaction. Build it through newInstance: an instance recreated by the system
 * has no transaction and closes in onViewCreated.
 */
public class DialogViewDetailTransactionDebtFragment extends BaseDialogFragment {
    static final protected String TAG = DialogViewDetailTransactionDebtFragment.class.getName();
    private TextView headerText;
    private TextView nameText;
    private TextView phoneText;
    private TextView priceText;
    private TextView timeText;
    private TextView paymentMethodText;
    private TextView noteText;
    private ImageView iconButton;
    private Transaction transaction;
    /**
     * Assigned a NoOpCallback in newInstance, so NoOpCallback has to be a DialogOption for this to
     * compile.
     */
    private DialogOption listener;
    private View rootView;

    /**
     * Both fields are set straight on the new instance, so a null transaction passed here reaches
     * onViewCreated and closes the dialog at once.
     */
    public static DialogViewDetailTransactionDebtFragment newInstance(Transaction transaction, NoOpCallback listener) {
        DialogViewDetailTransactionDebtFragment f = new DialogViewDetailTransactionDebtFragment();
        f.listener = listener;
        f.transaction = transaction;
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_transaction_debt, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        // Fills the inherited contentView before hookTouchListeners is given it.
        contentView = rootView.findViewById(R.id.parent);
        iconButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        nameText = (TextView) rootView.findViewById(R.id.name);
        phoneText = (TextView) rootView.findViewById(R.id.phone);
        priceText = (TextView) rootView.findViewById(R.id.price);
        timeText = (TextView) rootView.findViewById(R.id.time);
        paymentMethodText = (TextView) rootView.findViewById(R.id.pttt);
        noteText = (TextView) rootView.findViewById(R.id.note);
        hookTouchListeners(contentView);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's transaction: closes instead of reading
        // the missing transaction.
        if (transaction == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Holds the formatted amount wrapped in a font tag, which fromHtml below turns into styled
        // text.
        String amount = "";
        // Only the exact type DEBT gets the debit-note header and the first color; any other type,
        // null included, gets the payment header and the second color. Calling equals on the
        // literal keeps a null type from throwing.
        if ("DEBT".equals(transaction.getType())) {
            headerText.setText(App.getInstance().getStringRes(R.string.debit_note));
            String money = CurrencyFormat.formatWithCurrency(transaction.getAmount());
            amount = "<font color=\"#ED392D\">" + money + "</font>";
        } else {
            headerText.setText(App.getInstance().getStringRes(R.string.hoa_don_thanh_toan_no));
            String money = CurrencyFormat.formatWithCurrency(transaction.getAmount());
            amount = "<font color=\"#005EA5\">" + money + "</font>";
        }

        nameText.setText(transaction.getCustomerName());
        phoneText.setText(transaction.getCustomerPhone());
        // Loads the typeface from assets on every call; a missing font file throws a
        // RuntimeException here.
        Typeface priceFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        // Html.fromHtml without flags is deprecated from API 24, so newer devices go through
        // Api24Helper and older ones keep the old call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            priceText.setText(Api24Helper.fromHtml(amount));
        } else {
            priceText.setText(Html.fromHtml(amount));
        }
        priceText.setTypeface(priceFont);
        timeText.setText(DateUtils.formatRelativeDay(transaction.getTxnDate()));
        paymentMethodText.setText(transaction.getPaymentMethodName());
        noteText.setText(transaction.getNote());
        // Attached last, after the fields are filled; the early return above leaves the icon
        // without a listener.
        iconButton.setOnClickListener(new FragmentDismissClickListener(this, 12));
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // windowAttributes is given the dialog and the no-title feature; the popup animation style
        // is set on the object it returns.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        // Touching outside the window cancels and closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
