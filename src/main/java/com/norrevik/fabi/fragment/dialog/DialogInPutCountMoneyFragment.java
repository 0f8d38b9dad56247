/*
 * Lets the user count cash by denomination and hands the counted rows to a ListLoadListener.
 * onViewCreated shows the safe balance line only when moneyInSafe is above zero and builds one row
 * per denomination from a resource array. It also wires the two buttons through
 * CountMoneyClickListener and opens the cash drawer through SynService. The static updateTotal
 * sums count times amount into total and the on-screen line. confirm reads only that stored total,
 * so updateTotal must run after counts change, or confirm sees an old value.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.CurrencyFormat;
import app.adapter3.CountMoneyAdapter;
import app.report2.CashCount;

import java.util.ArrayList;

public class DialogInPutCountMoneyFragment extends BaseDialogFragment {

    private static final String TAG = "DIALOGCHECKGIN";
    private View closeButton;
    private TextView headerText;
    private TextView moneyInSafeText;
    private TextView actualMoneyText;
    private RecyclerView recyclerView;
    private CountMoneyAdapter adapter;
    private View rootView;
    private ListLoadListener listener;
    /**
     * Set by newInstance; zero or a negative amount hides the safe balance line entirely.
     */
    private double moneyInSafe;

    /**
     * Written only by updateTotal and read by confirm. It starts at 0, so confirm rejects the
     * dialog until updateTotal has seen some nonzero count.
     */
    private double total;
    /**
     * Resolved when the fragment object is built, so the App instance must already exist by then.
     */
    private String wrongServiceMessage = App.getInstance().getStringRes(R.string.wrong_service);
    /**
     * Final and shared with the adapter; onViewCreated clears and refills it rather than replacing
     * it, so the adapter and the listener see the same rows.
     */
    private final ArrayList<CashCount> denominations = new ArrayList<>();
    private View settingMore;

    public DialogInPutCountMoneyFragment() {
    }

    public static DialogInPutCountMoneyFragment newInstance(double moneyInSafe, ListLoadListener listener) {
        DialogInPutCountMoneyFragment dialogInPutCountMoneyFragment = new DialogInPutCountMoneyFragment();
        dialogInPutCountMoneyFragment.listener = listener;
        dialogInPutCountMoneyFragment.moneyInSafe = moneyInSafe;
        return dialogInPutCountMoneyFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_input_count_money, null);
        headerText = rootView.findViewById(R.id.header_text);
        contentView = rootView.findViewById(R.id.parent);

        recyclerView = rootView.findViewById(R.id.list_count);
        // Two columns of denomination rows.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 2);

        recyclerView.setLayoutManager(mLayoutManager);

        actualMoneyText = rootView.findViewById(R.id.tien_thuc_te);
        closeButton = rootView.findViewById(R.id.btn_icon1);
        settingMore = rootView.findViewById(R.id.setting_more);
        moneyInSafeText = rootView.findViewById(R.id.tien_trong_ket);

        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (moneyInSafe > 0) {
            moneyInSafeText.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            PosHelper.appendLabel(R.string.money_in_the_safe, ": ", builder);
            moneyInSafeText.setText(builder.append(CurrencyFormat.formatWithCurrency(moneyInSafe)).toString());
        } else {
            moneyInSafeText.setVisibility(View.GONE);
        }
        PosHelper.setText(headerText, R.string.menh_gia_tien_trong_ket);
        // Starts at zero with a fixed suffix; updateTotal later replaces this text with the
        // formatted sum.
        actualMoneyText.setText(App.getInstance().getStringRes(R.string.so_tien_trong_ket) + ": 0đ");
        // The adapter gets the list before it is filled; the notify after the loop below makes the
        // rows appear.
        adapter = new CountMoneyAdapter(activity, denominations, new MultiTargetDialogListener(this, 4));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // One row is made for each entry of the amount_money resource array, in resource order,
        // and the array value is the row's denomination (setAmount); the count is typed in.
        int[] arr = App.getInstance().getResources().getIntArray(R.array.amount_money);
        // Clearing first means a second run of onViewCreated rebuilds the rows instead of
        // appending duplicates.
        denominations.clear();
        for (int i = 0; i < arr.length; i++) {
            CashCount cashCount = new CashCount();
            cashCount.setAmount(arr[i]);
            denominations.add(cashCount);
        }
        adapter.notifyDataSetChanged();
        closeButton.setOnClickListener(new CountMoneyClickListener(this, 0));
        settingMore.setOnClickListener(new CountMoneyClickListener(this, 1));
        // The cash drawer is opened as soon as the dialog's view is set up, before any count is
        // entered.
        SynService.openDrawer();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes the corner radius in pixels, not dp.
        float a = 20;
        shape.setCornerRadius(a);
        shape.setColor(Color.WHITE);
        dialog.getWindow().setBackgroundDrawable(shape);
        // Touches outside do not dismiss, so the dialog closes only through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void updateTotal(DialogInPutCountMoneyFragment fragment) {
        fragment.total = 0;
        for (CashCount cashCount : fragment.denominations) {
            // Recomputed from scratch on every call. For example, 3 of amount 50000 plus 2 of
            // amount 10000 gives 170000.
            fragment.total += cashCount.getCount() * cashCount.getAmount();
        }
        StringBuilder builder = new StringBuilder();
        PosHelper.appendLabel(R.string.so_tien_trong_ket, ": ", builder);
        fragment.actualMoneyText.setText(builder.append(CurrencyFormat.formatWithCurrency(fragment.total)).toString());
    }

    public static void confirm(DialogInPutCountMoneyFragment fragment) {
        // An exact comparison with 0: if every count is zero, the dialog stays open with a toast.
        if (fragment.total == 0) {
            PosHelper.toast(R.string.count_money_not_empty);
            return;
        }
        // Hands over the same list object the adapter uses, counts included, then closes the
        // dialog.
        fragment.listener.onListLoaded(fragment.denominations);
        fragment.dismiss();
    }

}
