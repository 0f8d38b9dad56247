/*
 * Lists how the sales of one bill code were paid, grouped into payment rows, and asks the user to
 * confirm them. onViewCreated reads the sales for the bill code, gives the adapter the payment
 * list, then clears that list and fills it by passing each sale through
 * SaleSummary.accumulateSaleGroup with one shared map. A tapped row opens
 * DialogListSalePaymentPDAFragment for that summary, and confirming runs the caller's callback
 * before closing.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.SaleSummary;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter3.DevicePaymentPdaAdapter;
import app.report2.CashierSummary;
import com.norrevik.fabi.util.PosHelper;

public class DialogDevicePaymentPDAFragment extends BaseDialogFragment {
    /**
     * Used as the tag when the sale list dialog is shown.
     */
    protected final String tag = this.getClass().getSimpleName();
    private ArrayList<Sale> sales = new ArrayList<>();
    /**
     * The same list object is held by the adapter, so rows show whatever this list holds.
     */
    private ArrayList<CashierSummary> paymentItems=new ArrayList<>();
    private String billCode;
    private RecyclerView unitList;
    private DevicePaymentPdaAdapter adapter;
    private ConfirmCallback callback;
    public static DialogDevicePaymentPDAFragment newInstance(String billCode,ConfirmCallback callback){
        DialogDevicePaymentPDAFragment f=new DialogDevicePaymentPDAFragment();
        f.callback=callback;
        f.billCode=billCode;
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.dialog_device_payment_pda_fragment,null);
        // These views are fields of the base dialog class: the close icon, the confirm button and
        // the title.
        toolbarView=v.findViewById(R.id.btn_icon1);
        messageView=v.findViewById(R.id.setting_more);
        titleView=v.findViewById(R.id.header_text);
        unitList=v.findViewById(R.id.list_unit);
        unitList.setLayoutManager(new LinearLayoutManager(activity));
        contentView=v.findViewById(R.id.parent);
        messageView.setVisibility(View.VISIBLE);
        hookTouchListeners(contentView);
        PosHelper.setText(titleView,R.string.data_validation);
        toolbarView.setOnClickListener(v1 -> {
            dismiss();
        });
        PosHelper.setText(messageView,R.string.btn_xacnhan);
        // The callback runs before the dialog closes. It is set only through newInstance; an
        // instance recreated by the system has none and closes in onViewCreated.
        messageView.setOnClickListener(v1 -> {
            callback.onConfirm();
            dismiss();
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without newInstance's bill code and callback: closes.
        if (callback == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Every sale recorded for the bill code.
        sales=SaleByShiftDataSource.getInstance().listSalesWithTiming(billCode);
        adapter=new DevicePaymentPdaAdapter(activity, paymentItems, new PaymentPdaCallback(this));
        unitList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        paymentItems.clear();
        // One map is shared across all sales, so matching groups accumulate into a single row in
        // paymentItems.
        HashMap saleGroup = new HashMap<>();
        for (Sale sale : sales) {
            SaleSummary.accumulateSaleGroup(sale, saleGroup, paymentItems);
        }
    }
    /**
     * Opens the sales behind one payment row, using this dialog's bill code and its activity's
     * fragment manager.
     */
    public static void openSaleList(DialogDevicePaymentPDAFragment fragment, CashierSummary cashierSummary) {
        DialogListSalePaymentPDAFragment.newInstance(fragment.billCode, cashierSummary, new MultiCallbackHandler(3))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /** Same as the confirm button: the callback runs before the dialog closes. */
    public static void confirmPayment(DialogDevicePaymentPDAFragment fragment) {
        fragment.callback.onConfirm();
        fragment.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // Touching outside does not close it; only the close icon or confirm does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
