/*
 * Payment-method picker for cash in/out entries, with the same grid, filtering and usage ordering
 * as the deposit picker. cashMode decides two things: when it is true the message line is hidden
 * and cash on delivery stays in the list, and when it is false the message line shows and COD is
 * removed. onCashSelected passes a built cash method to the CreateCashInOutFragment, and
 * onMethodSelected passes a listed method after counting its use. A search watcher is attached to
 * the search field.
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
import com.norrevik.fabi.fragment.cashmanagerment.CashInOutDialogListener;
import com.norrevik.fabi.fragment.cashmanagerment.CreateCashInOutFragment;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.PaymentMethodUsageTracker;
import app.config.PosSettings;

import java.util.ArrayList;

public class DialogSelectMethodFragment extends BaseDialogFragment {
    protected static final String TAG = DialogSelectMethodFragment.class.getName();
    private static final int defaultSpanCount = 5;
    /**
     * Holds a CashInOutDialogListener set by newInstance; both selection handlers cast it back to
     * that type, so any other type would fail the cast.
     */
    private DialogMarkerCallbackB callback;
    private RecyclerView paymentList;
    private View rootView;
    private TextView headerText;
    private ImageView iconButton;
    private EditText searchEdit;
    private Sale sale;
    private PaymentMethodDao database;
    private PosSettings appSettings;
    private int spanCount = 3;
    private final ArrayList<PaymentMethod> methods = new ArrayList<>();
    private double amount = 0;
    /**
     * Set only by newInstance; it drives both the message visibility and the COD filter in
     * onViewCreated.
     */
    private boolean cashMode = false;
    private TextView messageText;
    private PaymentMethodGroupedAdapter adapter;

    public DialogSelectMethodFragment() {
    }

    public static DialogSelectMethodFragment newInstance(boolean cashMode, CashInOutDialogListener callback) {
        DialogSelectMethodFragment dialog = new DialogSelectMethodFragment();
        dialog.callback = callback;
        dialog.cashMode = cashMode;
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
        // Missing settings fall back to 3 columns, and POS-mini uses 2.
        spanCount = appSettings != null && appSettings.isPosMini() ? 2 : 3;
        GridLayoutManager layout = new GridLayoutManager(activity, spanCount);
        layout.setSpanSizeLookup(new SelectMethodSpanSizeLookup(this));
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
        // The message line appears only outside cash mode, the same case in which COD is left out
        // of the list.
        if (cashMode) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
        }
        adapter = new PaymentMethodGroupedAdapter(activity, methods, new MultiTargetDialogListener(this, 8));
        paymentList.setAdapter(adapter);
        methods.clear();
        ArrayList<PaymentMethod> activeMethods = database.getDisplayPaymentMethods();
        // For example, a COD method is listed when cashMode is true and dropped when it is false;
        // FABI_DEBT is dropped in both cases.
        for (PaymentMethod m : activeMethods) {
            // Fabi debt is not allowed to be used!
            if (cashMode) {
                if (!"FABI_DEBT".equals(m.getPaymentMethodId())) {
                    methods.add(m);
                }
            } else {
                if (!"FABI_DEBT".equals(m.getPaymentMethodId()) &&
                        !"COD".equals(m.getPaymentMethodId())) {
                    methods.add(m);
                }
            }
        }
        // Ordering is done on the filtered list, so excluded methods cannot come back through the
        // usage copy.
        ArrayList<PaymentMethod> sortedByUsage = PaymentMethodUsageTracker.topUsedMethods(methods);
        adapter.setItems(methods, sortedByUsage);
        // Listeners are attached only after the adapter has its items.
        iconButton.setOnClickListener(new SelectMethodClickListener(this, 0));
        messageText.setOnClickListener(new SelectMethodClickListener(this, 1));
        searchEdit.addTextChangedListener(new SelectMethodSearchWatcher(this));
        AppEvents.postSingleDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Builds a new method with only its id and name set and does not record usage, unlike
     * onMethodSelected.
     */
    public static void onCashSelected(DialogSelectMethodFragment d) {
        PaymentMethod pm = new PaymentMethod();
        pm.setPaymentMethodId("COD");
        pm.setPaymentMethodName(App.getInstance().getStringRes(R.string.cash));
        CashInOutDialogListener callback = (CashInOutDialogListener) d.callback;
        CreateCashInOutFragment fragment = callback.cashFragment;
        // The method is handed to the cash in/out fragment before the dialog is dismissed.
        CreateCashInOutFragment.applyPaymentMethod(fragment, pm);
        d.dismiss();
    }

    /**
     * A null method skips the usage count but is still applied, and the dialog closes either way.
     */
    public static void onMethodSelected(DialogSelectMethodFragment d, PaymentMethod pm) {
        if (pm != null) {
            // Record this payment method usage
            PaymentMethodUsageTracker.incrementUsage(pm.getPaymentMethodId());
        }
        CashInOutDialogListener callback = (CashInOutDialogListener) d.callback;
        CreateCashInOutFragment.applyPaymentMethod(callback.cashFragment, pm);
        d.dismiss();
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public static PaymentMethodGroupedAdapter getAdapter(DialogSelectMethodFragment d) {
        return d.adapter;
    }

    /**
     * Returns 3 until onCreateView has applied the settings.
     */
    public static int getSpanCount(DialogSelectMethodFragment d) {
        return d.spanCount;
    }
}
