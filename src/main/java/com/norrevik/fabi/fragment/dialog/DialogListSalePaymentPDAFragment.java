/*
 * Shows in a list the sales that the data source returns for one payment type and for the device
 * code of a cashier summary. onCreate obtains the data source, onCreateView builds the list and
 * the header, and onViewCreated loads the sales into the list the adapter already holds. Header
 * clicks go through DialogListSalePaymentClickListener, and onConfirmClicked only closes the
 * dialog.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.PayByPdaSaleAdapter;
import app.report2.CashierSummary;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class DialogListSalePaymentPDAFragment extends BaseDialogFragment {

    protected final String tag = getClass().getSimpleName();

    private RecyclerView invoiceList;
    private PayByPdaSaleAdapter invoiceAdapter;

    private SaleByShiftDataSource invoiceDao;
    /**
     * Shared with the adapter, which is given this same list; it is refilled in place rather than
     * replaced.
     */
    private ArrayList<Sale> invoices = new ArrayList<>();

    private MultiCallbackHandler listener;
    private String paymentType;
    /**
     * Source of the device code for the query. A null value marks an instance recreated without
     * newInstance.
     */
    private CashierSummary filter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_list_sale_pay_by_pda_fragment, null);
        toolbarView = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        titleView = rootView.findViewById(R.id.header_text);
        invoiceList = rootView.findViewById(R.id.list_unit);
        invoiceList.setLayoutManager(new LinearLayoutManager(activity));
        contentView = rootView.findViewById(R.id.parent);
        messageView.setVisibility(View.GONE);
        hookTouchListeners(contentView);
        PosHelper.setText(titleView, R.string.list_invoices);
        toolbarView.setOnClickListener(new DialogListSalePaymentClickListener(this, 0));
        PosHelper.setText(messageView, R.string.btn_xacnhan);
        messageView.setOnClickListener(new DialogListSalePaymentClickListener(this, 1));
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's fields: closes instead of crashing.
        if (filter == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The adapter gets a new handler of its own, not the listener passed to newInstance.
        invoiceAdapter = new PayByPdaSaleAdapter(activity, invoices, new MultiCallbackHandler(6));
        invoiceList.setAdapter(invoiceAdapter);
        invoiceAdapter.notifyDataSetChanged();
        // Cleared and refilled in place so the adapter sees the new rows; a null result leaves the
        // list empty.
        invoices.clear();
        // Filtered by payment type and by the summary's device code.
        ArrayList<Sale> sales = invoiceDao.listSalesByShiftAndDevice(paymentType, filter.getDeviceCode());
        if (sales != null) {
            invoices.addAll(sales);
        }
        invoiceAdapter.notifyDataSetChanged();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Untitled window with the popup animation and a dark translucent background; touches
        // outside do not close it.
        WindowManager.LayoutParams wlp = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        wlp.windowAnimations = R.style.PopupAnimation;
        int colorDrawable = getResources().getColor(R.color.translucent_dark);
        window.setBackgroundDrawable(new ColorDrawable(colorDrawable));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Fields are set directly on the instance, so one recreated by the system has none and closes
     * in onViewCreated. filter supplies the device code used when loading.
     */
    public static DialogListSalePaymentPDAFragment newInstance(String paymentType, CashierSummary filter, MultiCallbackHandler listener) {
        DialogListSalePaymentPDAFragment frg = new DialogListSalePaymentPDAFragment();
        frg.listener = listener;
        frg.paymentType = paymentType;
        frg.filter = filter;
        return frg;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance();
        // The data source is fetched here, before onViewCreated queries it.
        invoiceDao = SaleByShiftDataSource.getInstance();
    }

    /**
     * Only closes the dialog; the stored listener is not called.
     */
    public static void onConfirmClicked(DialogListSalePaymentPDAFragment fragment) {
        fragment.dismissDialog(false, false);
    }

}
