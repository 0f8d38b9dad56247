/*
 * Lists the MoMo static QR payments for the current brand and store for today, with a summary of
 * the totals. It is a plain BaseFragment, not a dialog. onAttach keeps the host activity for the
 * layout managers and adapter. onViewCreated shows a loading view and requests payments from the
 * start to the end of the current local day, passing response handlers built on this fragment.
 * showTransactions hides the loading view, refills the list the adapter was given and writes the
 * summary.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.TransactionMomoAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.SpacingItemDecoration;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import app.config.SessionInfo;

public class DialogTransactionMomoFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TransactionMomoAdapter adapter;
    private ArrayList<PaymentResult> transactions = new ArrayList<>();
    private View loadingView;
    private Activity hostActivity;
    private View closeView;
    private TextView summaryText;

    /**
     * Closing is done through the host activity's back handling.
     */
    public static void goBack(DialogTransactionMomoFragment fragment) {
        fragment.hostActivity.onBackPressed();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_transaction_momo_fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the layout managers there can use hostActivity.
        this.hostActivity =  this.getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_transaction_momo_fragment, null);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.recycle_view);
        // One column on a POS mini, two otherwise; every item gets the same half-margin spacing on
        // all four sides.
        if (App.getInstance().getPosConfig().isPosMini()) {
            recyclerView.setLayoutManager(new GridLayoutManager(this.hostActivity, 1));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this.hostActivity, 2));
        }
        int spacing = getResources().getDimensionPixelSize(R.dimen.standard_margin_half);
        this.recyclerView.addItemDecoration( new SpacingItemDecoration(spacing, spacing, spacing, spacing));
        this.loadingView = view.findViewById(R.id.loading);
        this.closeView = view.findViewById(R.id.close);
        this.summaryText = (TextView)view.findViewById(R.id.desc);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is given the same transactions list that showTransactions later clears and
        // refills before calling notifyDataSetChanged.
        adapter = new TransactionMomoAdapter(this.hostActivity, this.transactions, new TransactionMomoPaymentListener(this));
        adapter.checked = true;
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.loadingView.setVisibility(View.VISIBLE);
        SessionInfo posConfig = App.getInstance().getPosConfig();
        String brandId = posConfig.getBrandId();
        String storeId = posConfig.getStoreId();
        ApiRequest apiRequest = new ApiRequest();
        PosApiService posApiService = PosHelper.posApi();
        // Only seconds, minutes and hours are set, so milliseconds stay from now. For example, at
        // 14:32:10.457 the range is 00:00:00.457 to 23:59:59.457 local time.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MINUTE,0);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        long startMillis = startCalendar.getTimeInMillis();
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        long endMillis = endCalendar.getTimeInMillis();
        // One handler class is used for both the success and the failure callback.
        apiRequest.enqueue2(posApiService.getMomoStaticQrPayments(brandId, storeId, startMillis, endMillis), new TransactionMomoResponseHandler(this), new TransactionMomoResponseHandler(this));
        this.closeView.setOnClickListener(new FragmentDismissClickListener(this, 11));
    }

    /**
     * A null list still hides the loading view and empties the grid, but the summary text keeps
     * its previous content.
     */
    public final void showTransactions(ArrayList list) {
        this.loadingView.setVisibility(View.GONE);
        this.transactions.clear();
        if (list != null) {
            this.transactions.addAll(list);
            double totalAmount = 0.0D;
            double matchedAmount = 0.0D;
            int matchedCount = 0;
            Iterator iterator = transactions.iterator();

            // The total covers every payment; only payments with a non-empty POS sale id count as
            // matched. For example, amounts 100, 200 and 50 with a sale id only on 200 give total
            // 350, matched count 1 and matched amount 200.
            while(iterator.hasNext()) {
                PaymentResult payment = (PaymentResult) iterator.next();
                totalAmount += payment.getAmount();
                if (!TextUtils.isEmpty(payment.getSaleIdPos())) {
                    ++matchedCount;
                    matchedAmount += payment.getAmount();
                }
            }

            StringBuilder builder = new StringBuilder();
            // Line one shows the transaction count and the total received; line two shows the
            // matched count and the matched amount.
            PosHelper.appendLabel(R.string.total_transactions, ": ", builder);
            builder.append(this.transactions.size()).append(" - ");
            builder.append(App.getInstance().getStringRes(R.string.total_amount_received_through_the_wallet)).append(": ").append(CurrencyFormat.formatWithCurrency(totalAmount)).append("\n");
            builder.append(App.getInstance().getStringRes(R.string.the_invoice_has_matched_the_transaction)).append(": ").append(matchedCount).append(" - ");
            builder.append(App.getInstance().getStringRes(R.string.tong_tien)).append(": ").append(CurrencyFormat.formatWithCurrency(matchedAmount));
            this.summaryText.setText(builder.toString());
        }

        this.adapter.notifyDataSetChanged();
    }
}
