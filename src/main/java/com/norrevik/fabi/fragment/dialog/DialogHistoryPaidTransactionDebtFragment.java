/*
 * Shows a dialog listing the paid allocations of one debt transaction, fetched from the menu API.
 * newInstance stores the transaction and onCreateView binds the views. onViewCreated then wires
 * the adapter to the items list and calls loadHistory, which needs both the views and the
 * transaction. The request's handlers and the pull-to-refresh listener are PaidDebtCallback
 * objects bound to this fragment. showHistory refills the same items list in place, so the
 * adapter, which holds that list, only needs a notify to redraw.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.model.sale.Sale;
import debt.Transaction;
import ui.debt.adapter.PaidTransactionDebtAdapter;

import java.util.ArrayList;

public class DialogHistoryPaidTransactionDebtFragment extends BaseDialogFragment {
    protected static final String TAG = DialogHistoryPaidTransactionDebtFragment.class.getName();
    private Sale sale;
    /**
     * This list is shared with the adapter: showHistory clears and refills this same object rather
     * than assigning a new one, so the adapter keeps seeing the current rows.
     */
    private ArrayList<Transaction> items = new ArrayList<>();
    private ImageView closeButton;
    private TextView headerText;
    private View rootView;
    private View settingMore;
    private String title;
    private TextView remainingText;
    private RecyclerView recyclerView;
    private PaidTransactionDebtAdapter adapter;
    /**
     * Set only by newInstance, and loadHistory reads its id and customer uid, so it must be set
     * before the view is created.
     */
    private Transaction transaction;
    private View errorView;
    private SwipeRefreshLayout swipeRefresh;
    private View loadingView2;

    private SaleDialogListener listener;

    public DialogHistoryPaidTransactionDebtFragment() {
    }

    public static DialogHistoryPaidTransactionDebtFragment newInstance(Transaction transaction, MultiCallbackHandler listener) {
        DialogHistoryPaidTransactionDebtFragment fragment = new DialogHistoryPaidTransactionDebtFragment();
        fragment.listener = listener;
        fragment.transaction = transaction;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_history_paid_transaction_debt, null);
        headerText = rootView.findViewById(R.id.header_text);
        contentView = rootView.findViewById(R.id.parent);
        closeButton = rootView.findViewById(R.id.btn_icon1);
        settingMore = rootView.findViewById(R.id.setting_more);
        remainingText = rootView.findViewById(R.id.conlai);
        recyclerView = rootView.findViewById(R.id.list_transaction);
        // One vertical column of transaction rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        errorView = rootView.findViewById(R.id.layout_error);
        swipeRefresh = rootView.findViewById(R.id.swipe_refesh);
        loadingView2 = rootView.findViewById(R.id.loading);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter gets its own MultiCallbackHandler(5), not the listener given to newInstance,
        // and is attached while items is still empty.
        adapter = new PaidTransactionDebtAdapter(activity, items, new MultiCallbackHandler(5));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(App.getInstance().getStringRes(R.string.lich_su_thanh_toan));

        // Runs after the adapter is attached, so the rows from the first load have an adapter to
        // show them.
        loadHistory();

        closeButton.setOnClickListener(new FragmentDismissClickListener(this, 2));
        swipeRefresh.setOnRefreshListener(new PaidDebtCallback(this));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public final void loadHistory(){
        // The loading view stays visible until showHistory hides it.
        loadingView2.setVisibility(View.VISIBLE);
        // The query is keyed by both the transaction id and its customer uid, and two
        // PaidDebtCallback instances bound to this fragment serve as the request's handlers.
        new ApiRequest().enqueue(App.getInstance().createMenuApi().listPaidAllocations(transaction.getId(), transaction.getCustomerUid()),
                new PaidDebtCallback(this), new PaidDebtCallback(this));
    }

    public final void showHistory(ArrayList<Transaction> result){

        // Stops the swipe spinner whether this load came from the first request or from a
        // pull-to-refresh.
        swipeRefresh.setRefreshing(false);
        loadingView2.setVisibility(View.GONE);
        // The old rows are cleared even when the new result is null, so a failed reload shows an
        // empty list, not stale rows.
        items.clear();
        if (result != null) {
            // Numbers the rows from 1 in the order received, e.g. three results get 1, 2 and 3;
            // the objects in result are changed in place before they are added.
            for(int i =0; i<result.size(); i++){
                Transaction transaction = result.get(i);
                transaction.setStt(i+1);
            }
            items.addAll(result);

            errorView.setVisibility(View.GONE);
        } else {
            // A null result leaves items empty and shows the error view instead.
            errorView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
