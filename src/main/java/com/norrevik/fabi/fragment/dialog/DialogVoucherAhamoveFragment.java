/*
 * Dialog that fetches delivery vouchers for an order amount and hands the chosen voucher's id back
 * to the location dialog. newInstance stores the amount and an AhamoveLocationCallback. onCreate
 * reads the POS settings, which onCreateView and onStart both use to choose between the mini
 * layout with a single column and the other layout with a two-column grid. onCreateView starts the
 * voucher request and VoucherAhamoveListener serves as both request listener and adapter listener.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.config.PosSettings;
import app.config.SessionInfo;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.VoucherAhamoveAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.delivery.DeliveryVoucher;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;

import java.util.ArrayList;

public class DialogVoucherAhamoveFragment extends BaseDialogFragment {

    private static final String TAG = "DialogVoucherAhamoFragment";
    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView and onStart, the two
     * methods that read it.
     */
    private PosSettings userSettings;
    private boolean loading = false;
    /**
     * Declared as SelectMethodMarker but set from an AhamoveLocationCallback, and
     * onVoucherSelected casts it back, so it must hold that type.
     */
    private SelectMethodMarker listener;
    private ArrayList<DeliveryVoucher> vouchers = new ArrayList<>();
    private VoucherAhamoveAdapter voucherAdapter;
    private RecyclerView voucherList;
    private TextView errorView;
    private int selectedPosition = 0;
    private ProgressBar loadingBar;
    /**
     * Order amount sent with the voucher request; stays 0 unless newInstance set it.
     */
    private double amount;

    /**
     * Reads the dialog field of the stored callback, passes it the voucher's id, and only then
     * dismisses this dialog.
     */
    public static void onVoucherSelected(DialogVoucherAhamoveFragment f, DeliveryVoucher voucher) {
        SelectMethodMarker listener = f.listener;

        DialogLocationAhamoveFragment.onVoucherPicked(((AhamoveLocationCallback) listener).dialog, voucher.getId());
        f.dismiss();
    }

    public static DialogVoucherAhamoveFragment newInstance(double amount, AhamoveLocationCallback listener) {
        DialogVoucherAhamoveFragment dialog = new DialogVoucherAhamoveFragment();
        dialog.listener = listener;
        dialog.amount = amount;
        return dialog;
    }

    /**
     * Hides the progress bar and clears the loading flag whatever the outcome; a null list keeps
     * the current vouchers on screen, while a non-null one replaces them in place so the adapter
     * keeps its reference.
     */
    public final void onVouchersLoaded(ArrayList<DeliveryVoucher> vouchers) {
        loadingBar.setVisibility(View.GONE);
        loading = false;
        if (vouchers != null) {
            this.vouchers.clear();
            this.vouchers.addAll(vouchers);
            voucherAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSettings = PosHelper.settings();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        // Mini mode uses the phone layout; every other setting uses the standard layout.
        if (userSettings.isPosMini()) {
            root = inflater.inflate(R.layout.fragment_input_voucher_ahamove_phone, null);

        } else {
            root = inflater.inflate(R.layout.fragment_input_voucher_ahamove, null);
        }

        voucherList = (RecyclerView) root.findViewById(R.id.list_voucher);

        if (userSettings.isPosMini()) {
            voucherList.setLayoutManager(new LinearLayoutManager(activity));
        } else {
            // Two vertical columns of staggered height, used whenever mini mode is off.
            voucherList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }
        loadingBar = (ProgressBar) root.findViewById(R.id.loading);
        errorView = (TextView) root.findViewById(R.id.error);
        voucherAdapter = new VoucherAhamoveAdapter(activity, vouchers, new VoucherAhamoveListener(this));
        voucherList.setAdapter(voucherAdapter);
        voucherAdapter.notifyDataSetChanged();

        ApiRequest apiRequest = new ApiRequest();
        PosFoodbookApi api = PosHelper.foodbookApi();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        // Shown just before the request is enqueued; onVouchersLoaded hides it.
        loadingBar.setVisibility(View.VISIBLE);
        // The request carries the POS id from the session config and the amount from newInstance.
        apiRequest.enqueue(api.getAhamoveVouchers(sessionInfo.getPosId(), amount), new VoucherAhamoveListener(this), new VoucherAhamoveListener(this));

        return root;
    }


    /**
     * Sizes the window only once it exists: mini mode spans the full width, the other mode wraps
     * both dimensions.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and resizing is then
        // skipped.
        if (d != null) {
            if (userSettings.isPosMini()) {
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            } else {
                d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        // Touching outside the window cancels and closes the voucher dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
