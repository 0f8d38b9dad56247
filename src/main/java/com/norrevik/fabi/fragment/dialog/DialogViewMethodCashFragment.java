/*
 * Popup listing cash payment lines for one direction of a shift report, titled cash in or cash
 * out. newInstance hands in the list and the type, onCreateView looks up the views, and
 * onViewCreated attaches the adapter over that list and sets the header. The list must therefore
 * be set before the view is created.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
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
import com.norrevik.fabi.adapter.other.PaymentShiftReportAdapter;
import com.norrevik.fabi.model.syberel.CashPaymentLine;
import com.norrevik.fabi.util.AppEvents;

import java.util.ArrayList;

public class DialogViewMethodCashFragment extends BaseDialogFragment {

    static final protected String TAG = DialogViewMethodCashFragment.class.getName();
    private ImageView closeButton;
    private TextView headerText;
    private RecyclerView paymentList;
    /**
     * newInstance replaces this with the caller's list; without newInstance the adapter gets this
     * initial empty list.
     */
    private ArrayList<CashPaymentLine> payments = new ArrayList<>();
    private PaymentShiftReportAdapter paymentAdapter;
    private String type;
    private View rootView;

    /**
     * Takes a raw ArrayList, so element types are not checked here and the adapter receives
     * whatever the caller put in.
     */
    public static DialogViewMethodCashFragment newInstance(String type, ArrayList payments) {
        DialogViewMethodCashFragment f = new DialogViewMethodCashFragment();
        f.payments = payments;
        f.type = type;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_chose_payment, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        contentView = rootView.findViewById(R.id.parent);
        paymentList = (RecyclerView) rootView.findViewById(R.id.list_payment);
        paymentList.setLayoutManager(new LinearLayoutManager(activity));
        closeButton = (ImageView) rootView.findViewById(R.id.btn_icon1);

        hookTouchListeners(contentView);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is given the same list object held in payments, not a copy made here.
        paymentAdapter = new PaymentShiftReportAdapter(activity, payments);
        paymentList.setAdapter(paymentAdapter);
        paymentAdapter.notifyDataSetChanged();
        closeButton.setOnClickListener(new FragmentDismissClickListener(this, 13));
        AppEvents.postSingleDialog();
        // Only the exact value IN selects the cash-in title; null or any other type shows cash
        // out.
        if ("IN".equals(type)) {
            PosHelper.setText(headerText, R.string.cash_in);
        } else {
            PosHelper.setText(headerText, R.string.cash_out);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        // Touching outside the window cancels and closes the popup.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
