/*
 * Shows the change history of one sale, grouped under sticky headers and fetched from the POS API.
 * newInstance stores the sale and a LocationGrabAction listener. onViewCreated builds the header,
 * shows progress and requests the logs for the sale's tran id over a window aligned to whole days,
 * with SaleChangeLogCallback handling the reply. showChangeLogs takes the result: it ends the
 * progress and either replaces the list or shows the error view. On dismiss the listener is told
 * and the keyboard is hidden.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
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

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.adapter.order.SaleChangeHeaderAdapter;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.SessionInfo;
import app.stickyheader.StickyHeaderDecoration;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.Calendar;

public class DialogSaleChangeLogFragment extends BaseDialogFragment {
    protected static final String TAG = DialogSaleChangeLogFragment.class.getName();

    private Sale sale;
    /**
     * Shared with the adapter by reference; showChangeLogs refills it in place.
     */
    private ArrayList<SaleChangeLog> saleChangeLogs = new ArrayList<>();
    private LocationGrabAction listener;
    private RecyclerView listChangeLog;
    private TextView errorMessage, tvHeader;
    private ImageView ivBack;
    private View view;
    private SaleChangeHeaderAdapter adapter;

    public static DialogSaleChangeLogFragment newInstance(Sale sale, LocationGrabAction listener) {
        DialogSaleChangeLogFragment fragment = new DialogSaleChangeLogFragment();
        fragment.sale = sale;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dialog_sale_change_log, null);
        tvHeader = (TextView) view.findViewById(R.id.header_text);
        ivBack = (ImageView) view.findViewById(R.id.btn_icon1);
        messageView = (TextView) view.findViewById(R.id.setting_more);
        messageView.setVisibility(View.GONE);
        contentView = view.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        listChangeLog = (RecyclerView) view.findViewById(R.id.list_sale_change_log);
        listChangeLog.setLayoutManager(new LinearLayoutManager(activity));
        errorMessage = (TextView) view.findViewById(R.id.error);
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told on every dismiss; a recreated dialog, which has none, is not.
        if (listener != null) {
            listener.onDismiss();
        }
        KeyboardUtils.hideKeyboard(activity, this.view);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's sale and listener: closes.
        if (listener == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The header shows this plain label when there is no sale; otherwise it is overwritten
        // after the request is queued.
        String orderHistoryLabel = App.getInstance().getStringRes(R.string.order_history);
        tvHeader.setText(orderHistoryLabel);
        if (sale != null) {
            // Joins the label with the table name, or an empty string, and the order number after
            // " - #".
            String message = TextJoiner.join(orderHistoryLabel, " ").append(sale.getTableNameOrEmpty()).append(" - #").append(sale.getOrderNo()).toString();
            showProgress(activity);
            // Ask for the logs from the start of the day the sale was opened to the end of the transaction's day
            long startTime = startOfDay(sale.getStartDate());
            // The window starts at midnight of the sale's start day and ends at midnight of the
            // transaction's day plus END_OF_DAY_OFFSET_MILLIS. Example: a sale started late on one
            // day and closed early the next covers both whole days.
            long endTime = startOfDay(sale.getTranDate()) + DateUtils.END_OF_DAY_OFFSET_MILLIS;
            ApiRequest apiRequest = new ApiRequest();
            SessionInfo posConfig = App.getInstance().getPosConfig();
            String storeUid = posConfig.getStoreUid();
            String deviceUid = posConfig.getDeviceUid();
            String companyUid = posConfig.getCompanyUid();
            String closedState = sale.getTranId();
            // Synced sales are looked up by their origin tran id instead of their own.
            if (sale.isSyncedWithExtra()) {
                closedState = sale.getOriginTranId();
            }
            apiRequest.enqueue2(PosHelper.posApi().getSaleChangeLogByTran(closedState, storeUid, posConfig.getBrandUid(), companyUid, startTime, endTime),
                    new SaleChangeLogCallback(this), new SaleChangeLogCallback(this));
            tvHeader.setText(message);
        }
        ivBack.setOnClickListener(new DialogClickListener(this, 6));
        messageView.setOnClickListener(new SupportClickListener(0));

        // The same adapter drives the sticky header decoration, so both are attached before any
        // rows arrive.
        adapter = new SaleChangeHeaderAdapter(activity, saleChangeLogs, new SaleChangeLogActionListener(this));
        StickyHeaderDecoration headerDecoration = new StickyHeaderDecoration(adapter);
        listChangeLog.addItemDecoration(headerDecoration);
        listChangeLog.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the progress first. Non-null data hides the error view and replaces the rows, so
     * an empty list just clears them. Null keeps the old rows and shows the error view.
     */
    public final void showChangeLogs(ArrayList<SaleChangeLog> data) {
        dismissProgress();
        if (data != null) {
            errorMessage.setVisibility(View.GONE);
            saleChangeLogs.clear();
            saleChangeLogs.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Returns midnight of the day containing millis in the default time zone; for example,
     * 14:35:20.500 on a day maps to 00:00:00.000 of that same day.
     */
    public static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
