/*
 * Shows one row per configured currency, each built with the same amount. newInstance stores the
 * amount, the currency list and the listener. onCreate takes a LayoutInflater from the activity,
 * which onViewCreated uses to build a CurrencyExchangeRow for each currency and add it to the list
 * container in order. A click listener is attached to the close button, and dismissal hides the
 * soft keyboard.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;

import app.config2.CurrencyExchange;
import exchange.CurrencyExchangeRow;

public class DialogExchangeCurrencyFragment extends BaseDialogFragment {
    protected static final String CLASS_NAME =
        "com.norrevik.fabi.fragment.dialog.DialogExchangeCurrencyFragment";
    private View rootView;
    private LinearLayout currencyList;
    private TextView titleText;
    private ImageView closeButton;
    private DialogMarker listener;
    protected LayoutInflater inflater;
    private double amount;
    /**
     * Starts empty, so no rows are built unless newInstance supplies a list.
     */
    private ArrayList<CurrencyExchange> currencies = new ArrayList<>();

    public DialogExchangeCurrencyFragment() {
    }

    public static DialogExchangeCurrencyFragment newInstance(double totalAmount, ArrayList list,
                                                             MultiCallbackHandler multipleListener) {
        DialogExchangeCurrencyFragment dialogExchangeCurrencyFragment =
            new DialogExchangeCurrencyFragment();
        dialogExchangeCurrencyFragment.listener = multipleListener;
        // Stored by reference, so changes the caller makes to the list before onViewCreated runs
        // are reflected in the rows.
        dialogExchangeCurrencyFragment.currencies = list;
        // This single amount is passed to every row.
        dialogExchangeCurrencyFragment.amount = totalAmount;
        return dialogExchangeCurrencyFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Rows are inflated with this activity-level inflater, not the one passed to onCreateView.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                   Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.dialog_exchange_currency_fragment, null);
        this.titleText = this.rootView.findViewById(R.id.header_text);
        this.closeButton = this.rootView.findViewById(R.id.btn_icon1);
        this.messageView = this.rootView.findViewById(R.id.setting_more);
        // The header's second button is hidden, leaving only the close button.
        this.messageView.setVisibility(View.GONE);
        this.contentView = this.rootView.findViewById(R.id.parent);
        this.currencyList = this.rootView.findViewById(R.id.list_exchange);
        this.hookTouchListeners(this.contentView);
        return this.rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Hides the soft keyboard tied to this root view whenever the dialog goes away, including
        // after an outside-tap cancel.
        KeyboardUtils.hideKeyboard(this.activity, this.rootView);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        this.titleText.setText(App.getInstance().getString(R.string.exchange_currency));
        // With an empty list the container is not cleared, so whatever the layout declares inside
        // it stays visible.
        if (this.currencies.size() != 0) {
            this.currencyList.removeAllViews();
            int i = 0;
            while (i < this.currencies.size()) {
                // Each row is inflated without a parent, bound to its currency and then added to
                // the container in list order.
                CurrencyExchangeRow holder = new CurrencyExchangeRow(this.activity, this.amount);
                holder.inflate(this.inflater, null);
                holder.bind(this.currencies.get(i));
                this.currencyList.addView(holder.getView());
                i++;
            }
        }
        this.closeButton.setOnClickListener(new FragmentDismissClickListener(this, 0));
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
