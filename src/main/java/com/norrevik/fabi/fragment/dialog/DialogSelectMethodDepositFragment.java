/*
 * Payment-method picker used when creating a deposit. onCreateView sizes a grid at 2 columns on
 * POS-mini settings and 3 otherwise, and attaches a span lookup that reads the adapter and span
 * count through the static getters. onViewCreated loads the displayable methods, keeps only the
 * allowed ones, and gives the adapter both that list and a copy ordered by usage.
 * onPaymentMethodSelected records the pick, passes the method to the deposit fragment held by the
 * callback, and closes the dialog.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.PaymentMethodGroupedAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.fragment.tableorderdeposit.CreateDepositManagementFragment;
import com.norrevik.fabi.fragment.tableorderdeposit.CreateDepositResponseHandler;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.PaymentMethodUsageTracker;
import app.config.PosSettings;

import java.util.ArrayList;

public class DialogSelectMethodDepositFragment extends BaseDialogFragment {
    protected static final String TAG = DialogSelectMethodDepositFragment.class.getName();
    private static final int defaultSpanCount = 5;
    /**
     * Declared as CustomerDebtMarker but filled by newInstance with a
     * CreateDepositResponseHandler; onPaymentMethodSelected casts it back, so any other callback
     * type would throw ClassCastException there.
     */
    private CustomerDebtMarker callback;
    private RecyclerView paymentList;
    private View rootView;
    private TextView headerText;
    private TextView messageText;
    private ImageView iconButton;
    private EditText searchEdit;
    private Sale sale;
    private PaymentMethodDao database;
    private PosSettings appSettings;
    /**
     * Replaced in onCreateView before the grid is built and exposed through getSpanCount.
     */
    private int spanCount = 3;
    /**
     * Shared with the adapter; onViewCreated clears and refills it.
     */
    private final ArrayList<PaymentMethod> methods = new ArrayList<>();
    private double amount = 0;
    private PaymentMethodGroupedAdapter adapter;
    private boolean depositMode = false;

    public DialogSelectMethodDepositFragment() {
    }

    public static DialogSelectMethodDepositFragment newInstance(boolean cashMode, CreateDepositResponseHandler callback) {
        DialogSelectMethodDepositFragment dialog = new DialogSelectMethodDepositFragment();
        dialog.callback = callback;
        dialog.depositMode = cashMode;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = PaymentMethodDao.getInstance(activity);
        appSettings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_chose_payment, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        contentView = rootView.findViewById(R.id.parent);
        paymentList = (RecyclerView) rootView.findViewById(R.id.list_payment);
        searchEdit = (EditText) rootView.findViewById(R.id.edt_search);
        // Missing settings fall back to 3 columns; for example, POS-mini gives 2.
        spanCount = appSettings != null && appSettings.isPosMini() ? 2 : 3;
        GridLayoutManager layout = new GridLayoutManager(activity, spanCount);
        layout.setSpanSizeLookup(new DepositSpanSizeLookup(this));
        paymentList.setLayoutManager(layout);
        iconButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        messageText = (TextView) rootView.findViewById(R.id.mess_pttt);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String title = App.getInstance().getStringRes(R.string.payment_method);
        headerText.setText(title);
        // The message line stays hidden in the deposit picker.
        messageText.setVisibility(View.GONE);
        // The adapter is created over the still-empty list; setItems supplies the contents
        // afterwards.
        adapter = new PaymentMethodGroupedAdapter(activity, methods, new MultiTargetDialogListener(this, 7));
        paymentList.setAdapter(adapter);
        // Clearing first keeps a recreated view from listing methods twice.
        methods.clear();
        ArrayList<PaymentMethod> activeMethods = database.getDisplayPaymentMethods();
        // Besides the FABI_DEBT id, methods whose payment type is 4 or 1 are dropped; a method is
        // kept only if all three checks pass.
        for (PaymentMethod m : activeMethods) {
            // Fabi debt is not allowed to be used!
            if (!"FABI_DEBT".equals(m.getPaymentMethodId())
                    && m.getPaymentType() != 4 && m.getPaymentType() != 1) {
                methods.add(m);
            }
        }
        // Sorting is applied to the filtered list, so excluded methods cannot come back. The order
        // comes from counts recorded by incrementUsage each time a method is picked.
        ArrayList<PaymentMethod> sortedByUsage = PaymentMethodUsageTracker.topUsedMethods(methods);
        // The adapter gets both the filtered list and the usage-ordered copy built from it.
        adapter.setItems(methods, sortedByUsage);
        iconButton.setOnClickListener(new FragmentDismissClickListener(this, 8));
        AppEvents.postSingleDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // The translucent dark background dims the screen behind the picker.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * A null method skips the usage count but is still passed to the deposit fragment, and the
     * dialog is dismissed either way.
     */
    public static void onPaymentMethodSelected(DialogSelectMethodDepositFragment d, PaymentMethod pm) {
        if (pm != null) {
            // Record this payment method usage
            PaymentMethodUsageTracker.incrementUsage(pm.getPaymentMethodId());
        }
        CreateDepositResponseHandler callback = (CreateDepositResponseHandler) d.callback;
        CreateDepositManagementFragment fragment = callback.fragment;
        CreateDepositManagementFragment.selectedPaymentMethod(fragment, pm);
        d.dismiss();
    }

    /**
     * Returns null until onViewCreated has created the adapter.
     */
    public static PaymentMethodGroupedAdapter getAdapter(DialogSelectMethodDepositFragment d) {
        return d.adapter;
    }

    /**
     * Gives 3 until onCreateView has applied the settings.
     */
    public static int getSpanCount(DialogSelectMethodDepositFragment d) {
        return d.spanCount;
    }
}
