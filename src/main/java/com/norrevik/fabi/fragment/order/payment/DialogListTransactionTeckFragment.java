/*
 * Lists bank transactions, fetched by a fixed bank code for the current company and store, so the
 * cashier can match a pending payment to one of them. Choosing a transaction copies its
 * description into a PaymentTransaction as the partner transaction id. It then confirms the
 * payment held by the PaymentReference given to newInstance, using that payment's selected method.
 * The confirm button instead confirms with no transaction. TransactionListCallback receives both
 * the network result and adapter clicks and feeds them back through the static helpers.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.SessionInfo;
import app.net.response.PaymentMethodListResponse2;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.PaymentMethodAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.BankTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;

import java.util.ArrayList;

public class DialogListTransactionTeckFragment extends BaseDialogFragment {
    protected static final String TAG = DialogListTransactionTeckFragment.class.getName();

    private ImageView closeImage;
    private RecyclerView transactionRecycler;
    private ArrayList<BankTransaction> transactions = new ArrayList<>();
    private Sale sale;
    private TextView headerLabel;
    private View confirmView;
    private View renewView;
    /**
     * Stored under the PaymentTag type; newInstance only accepts a PaymentReference, and the
     * helpers below cast back to it.
     */
    private PaymentTag paymentTag;
    private View rootView;
    private PaymentMethodAdapter paymentAdapter;
    private View loadingIndicator;
    private TextView errorText;

    public DialogListTransactionTeckFragment() {
    }

    public static DialogListTransactionTeckFragment newInstance(PaymentReference paymentTag) {
        DialogListTransactionTeckFragment instance = new DialogListTransactionTeckFragment();
        instance.paymentTag = paymentTag;
        return instance;
    }

    /**
     * Dismisses first, then confirms with a null transaction, using the method currently selected
     * in the payment's adapter.
     */
    public static void confirmWithoutTransaction(DialogListTransactionTeckFragment fragment) {
        fragment.dismissDialog(false, false);
        PaymentReference paymentReference = (PaymentReference) fragment.paymentTag;
        paymentReference.payment.confirmPayment(null, paymentReference.payment.paymentAdapter.selectedMethod);
    }

    /**
     * Only the transaction description is carried over, as the partner transaction id; other
     * transaction fields are not copied.
     */
    public static void selectTransaction(DialogListTransactionTeckFragment fragment, BankTransaction transaction) {
        fragment.dismissDialog(false, false);
        PaymentReference paymentReference = (PaymentReference) fragment.paymentTag;
        PaymentTransaction paymentTransaction = new PaymentTransaction();
        paymentTransaction.setTranIdOfPartner(transaction.getTransDesc());
        paymentReference.payment.confirmPayment(paymentTransaction, paymentReference.payment.paymentAdapter.selectedMethod);
    }

    /**
     * Empties the list so stale rows are not shown next to the error message.
     */
    public static void showTransactionError(DialogListTransactionTeckFragment fragment, ApiException error) {
        fragment.loadingIndicator.setVisibility(View.GONE);
        fragment.transactions.clear();
        fragment.paymentAdapter.notifyDataSetChanged();
        fragment.errorText.setVisibility(View.VISIBLE);
        fragment.errorText.setText(error.getMessage());
    }

    /**
     * Non-null data replaces the list and hides the error. Otherwise the error view is shown; if
     * the response carries no error object, it keeps whatever text it last had.
     */
    public static void showTransactionList(DialogListTransactionTeckFragment fragment, PaymentMethodListResponse2 response) {
        if (response.getData() != null) {
            fragment.errorText.setVisibility(View.GONE);
            ArrayList<BankTransaction> data = response.getData();
            fragment.loadingIndicator.setVisibility(View.GONE);
            fragment.transactions.clear();
            if (data != null) {
                fragment.transactions.addAll(data);
            }
            fragment.paymentAdapter.notifyDataSetChanged();
        } else {
            fragment.loadingIndicator.setVisibility(View.GONE);
            fragment.errorText.setVisibility(View.VISIBLE);
            ErrorMessage err = response.getError();
            if (err != null) {
                fragment.errorText.setText(err.getMessage());
            }
        }
    }


    /**
     * The same callback class is passed for both the response and failure slots, and it ends in
     * showTransactionList or showTransactionError, which hide the spinner.
     */
    public final void loadTransactions() {
        loadingIndicator.setVisibility(View.VISIBLE);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        PosFoodbookApi api = PosHelper.foodbookApi();
        new ApiRequest().enqueue(
                api.getTransactionList("TECHCOMBANK", sessionInfo.getCompanyUid(), sessionInfo.getStoreUid()),
                new TransactionListCallback(this),
                new TransactionListCallback(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When PosHelper.isPhoneLayout() holds, the phone layout is used and onStart fills the whole screen.
        // Otherwise the window wraps its width at full height.
        int layoutRes = PosHelper.isPhoneLayout()
                ? R.layout.dialog_list_transaction_fragment_phone
                : R.layout.dialog_list_transaction_fragment;
        rootView = inflater.inflate(layoutRes, null);

        headerLabel = rootView.findViewById(R.id.lbl_dialog_header);
        contentView = rootView.findViewById(R.id.parent);
        closeImage = rootView.findViewById(R.id.close);
        transactionRecycler = rootView.findViewById(R.id.recycle_view);
        transactionRecycler.setLayoutManager(new LinearLayoutManager(activity));
        renewView = rootView.findViewById(R.id.renew);
        confirmView = rootView.findViewById(R.id.payment_confirm);
        loadingIndicator = rootView.findViewById(R.id.loading);
        errorText = rootView.findViewById(R.id.text_error);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter must exist before loadTransactions, because the result handlers notify it.
        paymentAdapter = new PaymentMethodAdapter(activity, transactions, new TransactionListCallback(this));
        transactionRecycler.setAdapter(paymentAdapter);
        paymentAdapter.notifyDataSetChanged();
        loadTransactions();
        // The integer selects the action in the shared listener: 0 for close, 1 for renew, 2 for
        // confirm without a transaction.
        closeImage.setOnClickListener(new TransactionListClickListener(this, 0));
        renewView.setOnClickListener(new TransactionListClickListener(this, 1));
        confirmView.setOnClickListener(new TransactionListClickListener(this, 2));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Window size is set in onStart because the dialog window exists only by then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (PosHelper.isPhoneLayout()) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // Outside taps dismiss without confirming any payment.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
