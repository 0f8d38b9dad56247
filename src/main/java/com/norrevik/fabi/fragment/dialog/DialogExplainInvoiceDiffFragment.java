/*
 * Runs a full-screen dialog where the user picks invoices from a given list, explains each
 * discrepancy as either a wrong payment method or a wrong amount, and then sends all explanations
 * in one request. newInstance supplies the invoices, and onViewCreated wires the views and asks
 * the server for reconciliations already saved for the first shift found among them. Explanations,
 * whether loaded or newly confirmed, collect in confirmedList, keyed by tranId. That list drives
 * the badge, the confirmed/unconfirmed filter and the restored form values. The static methods
 * take the fragment as an argument so that the listener objects created in onViewCreated can drive
 * its state.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.NumberTextWatcher;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.model.PaymentReconciliation;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.config.SessionInfo;
import app.adapter3.InvoiceExplainAdapter;
import app.net.response.ItemModelListResponse;

import java.util.ArrayList;
import java.util.Locale;

/**
 * State flows one way: invoiceList is the fixed source, filteredList is what the adapter shows,
 * and confirmedList decides which invoices appear under each filter setting.
 */
public class DialogExplainInvoiceDiffFragment extends BaseDialogFragment {
    private static final String TAG = "DialogExplainInvoiceDiff";

    // ── Views ───────────────────────────────────────────────────────────────────
    private TextView tvHeader;

    private EditText edtSearchBill;
    private RadioGroup rgReason;
    private View layoutCorrectPttt;
    private View layoutCorrectAmount;
    private EditText edtCorrectAmount;
    private PaymentMethod selectedPaymentMethod;
    private EditText edtReasonNote;
    private TextView btnConfirmExplain;
    private View btnFilterConfirmed;
    private android.widget.TextView tvFilterConfirmedText;
    private TextView tvFilterBadge;
    /**
     * False lists only invoices without an explanation; true lists only those that have one.
     */
    private boolean filterConfirmedOn = false;
    /**
     * Filled from the server load and by confirmExplanation; each confirmExplanation call keeps at
     * most one entry for the tranId it adds.
     */
    private ArrayList<PaymentReconciliation> confirmedList = new ArrayList<>();
    // ── Data ────────────────────────────────────────────────────────────────────
    private ArrayList<Sale> invoiceList = new ArrayList<>();
    /**
     * The adapter is built on this exact list instance, so it is always cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<Sale> filteredList = new ArrayList<>();
    private android.widget.TextView tvBtnSelectPttt;
    private ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    private InvoiceExplainAdapter adapter;
    private RecyclerView listInvoice;
    private View btnIcon1;
    private View btnSettingMore;
    private View layoutDetail;
    private TextView tvInvoiceId;
    private TextView tvPaymentDate;
    private TextView tvPaymentMethod;
    private TextView tvAmount;
    /**
     * The invoice shown in the detail panel, or null when none is shown; confirmExplanation
     * refuses to build an explanation without it.
     */
    private Sale selectedInvoice;

    public static DialogExplainInvoiceDiffFragment newInstance(ArrayList<Sale> invoices) {
        DialogExplainInvoiceDiffFragment fragment = new DialogExplainInvoiceDiffFragment();
        // Kept by reference with no Bundle argument; filterInvoices and onViewCreated iterate this
        // same list.
        fragment.invoiceList = invoices;
        return fragment;
    }

    /**
     * Flips the flag first and then restyles from the old value. Turning the filter on fills the
     * button blue and inverts the badge to white with blue text; turning it off restores the
     * outlined style.
     */
    public static void toggleConfirmedFilter(DialogExplainInvoiceDiffFragment fragment) {
        boolean wasOn = fragment.filterConfirmedOn;
        fragment.filterConfirmedOn = !wasOn;
        if (!wasOn) {
            fragment.btnFilterConfirmed.setBackgroundResource(R.drawable.circle_blue_12);
            fragment.tvFilterConfirmedText.setTextColor(Color.WHITE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(fragment.activity.getResources().getDimension(R.dimen.standard_margin_12));
            drawable.setColor(Color.WHITE);
            fragment.tvFilterBadge.setBackground(drawable);
            fragment.tvFilterBadge.setTextColor(App.getInstance().getResources().getColor(R.color.blue_one));
        } else {
            fragment.btnFilterConfirmed.setBackgroundResource(R.drawable.border_color_ff_stroke_blue_coner_12);
            fragment.tvFilterConfirmedText.setTextColor(App.getInstance().getResources().getColor(R.color.blue_one));
            fragment.tvFilterBadge.setBackgroundResource(R.drawable.circle_blue_12);
            fragment.tvFilterBadge.setTextColor(Color.WHITE);
        }
        // The adapter's selection mode follows the flag, and the list is refiltered with the
        // current search text so it switches between confirmed and unconfirmed invoices.
        fragment.adapter.setSelectionMode(fragment.filterConfirmedOn);
        fragment.filterInvoices(fragment.edtSearchBill.getText().toString());
    }

    /**
     * Any checked id other than rb_lech_pttt, including the other reason button, shows the amount
     * panel.
     */
    public static void onReasonChecked(DialogExplainInvoiceDiffFragment fragment, int checkedId) {
        if (checkedId == R.id.rb_lech_pttt) {
            fragment.layoutCorrectPttt.setVisibility(View.VISIBLE);
            fragment.layoutCorrectAmount.setVisibility(View.GONE);
            return;
        }
        fragment.layoutCorrectPttt.setVisibility(View.GONE);
        fragment.layoutCorrectAmount.setVisibility(View.VISIBLE);
    }

    public static void onPaymentMethodSelected(DialogExplainInvoiceDiffFragment fragment, MenuItem item) {
        // The menu item id is the index that showPaymentMethodMenu gave it, so paymentMethods must
        // keep the same order between showing the menu and the click.
        PaymentMethod method = fragment.selectedPaymentMethod = fragment.paymentMethods.get(item.getItemId());
        fragment.tvBtnSelectPttt.setText(method.getPaymentMethodName());
    }

    public static void onReconciliationsLoaded(DialogExplainInvoiceDiffFragment fragment, ProgressDialog progress,
            ItemModelListResponse response) {
        // Dismissed before the null check so the spinner closes even when the response carries no
        // data; in that case confirmedList is left untouched.
        progress.dismiss();
        if (response.getData() != null) {
            // Replaces all local entries with the server's list, then refreshes the badge and the
            // visible list.
            fragment.confirmedList.clear();
            fragment.confirmedList.addAll(response.getData());
            fragment.updateConfirmedBadge();
            fragment.filterInvoices(fragment.edtSearchBill.getText().toString());
        }
    }

    /**
     * Validation runs in order: a selected invoice, then a non-empty note, then the
     * reason-specific field. Each failure shows a toast and returns before anything is added to
     * confirmedList.
     */
    public static void confirmExplanation(DialogExplainInvoiceDiffFragment fragment) {
        if (fragment.selectedInvoice == null) {
            PosHelper.toast(R.string.nhap_ly_do);
            return;
        }
        String note = PosHelper.text(fragment.edtReasonNote);
        if (TextUtils.isEmpty(note)) {
            PosHelper.toastLabels(R.string.ly_do_chenh_lech, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        // The reason is read from the radio group at confirm time, not from the panel that is
        // visible.
        boolean wrongPaymentMethod = fragment.rgReason.getCheckedRadioButtonId() == R.id.rb_lech_pttt;
        PaymentReconciliation reconciliation = new PaymentReconciliation();
        reconciliation.setCompanyUid(fragment.selectedInvoice.getCompanyUid());
        reconciliation.setBrandUid(fragment.selectedInvoice.getBrandUid());
        reconciliation.setStoreUid(fragment.selectedInvoice.getStoreUid());
        reconciliation.setTranId(fragment.selectedInvoice.getTranId());
        reconciliation.setTranDate(fragment.selectedInvoice.getTranDate());
        reconciliation.setShiftId(fragment.selectedInvoice.getShiftId());
        reconciliation.setAmountOrigin(fragment.selectedInvoice.getAmountOrigin());
        // The original method recorded is that of the first SalePayment; an invoice without
        // payments records none.
        ArrayList<SalePayment> payments = fragment.selectedInvoice.getSalePayments();
        if (payments != null && !payments.isEmpty()) {
            reconciliation.setPaymentMethodId(payments.get(0).getPaymentMethodId());
            reconciliation.setPaymentMethodName(payments.get(0).getPaymentMethodName());
        }
        reconciliation.setDiscrepancyNote(note);
        if (wrongPaymentMethod) {
            // The reconciliation is already partly filled here, but returning discards it, so
            // confirmedList is unchanged.
            if (fragment.selectedPaymentMethod == null) {
                PosHelper.toastLabels(R.string.pttt_dung, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            reconciliation.setType("PAYMENT_METHOD");
            reconciliation.setCorrectPaymentMethodId(fragment.selectedPaymentMethod.getPaymentMethodId());
            reconciliation.setCorrectPaymentMethodName(fragment.selectedPaymentMethod.getPaymentMethodName());
            // A payment-method explanation always carries a correct amount of 0.0.
            reconciliation.setCorrectAmount(0.0);
        } else {
            // Commas are removed before parsing; for example "150,000" becomes "150000" and parses
            // to 150000.0.
            String amountText = fragment.edtCorrectAmount.getText().toString().trim().replace(",", "");
            if (TextUtils.isEmpty(amountText)) {
                PosHelper.toastLabels(R.string.so_tien_dung, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            double amount = 0.0;
            try {
                amount = Double.parseDouble(amountText);
            } catch (Exception e) {
                // unparsable input leaves the amount at 0 and is rejected below
            }
            // Zero, negative and unparsable input all end here; for example "abc" stays 0.0 and
            // "-5" gives -5.0, and both are rejected.
            if (amount <= 0.0) {
                ToastUtil.showToastText(App.getInstance().getStringRes(R.string.so_tien_dung) + " > 0");
                return;
            }
            reconciliation.setType("PRICE");
            // An amount explanation always carries empty correct-method fields.
            reconciliation.setCorrectPaymentMethodId("");
            reconciliation.setCorrectPaymentMethodName("");
            reconciliation.setCorrectAmount(amount);
        }
        // replace an earlier explanation of the same invoice
        for (int i = 0; i < fragment.confirmedList.size(); i++) {
            // Removes the first entry with the same tranId, then adds the new one at the end. The
            // count stays the same when an invoice is re-explained, but its entry moves to the
            // end.
            if (fragment.confirmedList.get(i).getTranId().equals(fragment.selectedInvoice.getTranId())) {
                fragment.confirmedList.remove(i);
                break;
            }
        }
        fragment.confirmedList.add(reconciliation);
        fragment.updateConfirmedBadge();
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.msg_confirmed_invoice)
                + fragment.selectedInvoice.getOrderNo());
        // The panel is hidden and the selection cleared before refiltering. With the filter off,
        // the just-confirmed invoice drops out of the list.
        fragment.layoutDetail.setVisibility(View.GONE);
        fragment.btnConfirmExplain.setVisibility(View.GONE);
        fragment.selectedInvoice = null;
        fragment.filterInvoices(fragment.edtSearchBill.getText().toString());
    }

    /**
     * Sends every entry in confirmedList, including those that came from the server load, in a
     * single request; an empty list only shows a toast.
     */
    public static void submitExplanations(DialogExplainInvoiceDiffFragment fragment) {
        if (fragment.confirmedList.isEmpty()) {
            PosHelper.toast(R.string.msg_no_invoice_confirmed);
            return;
        }
        ProgressDialog progress = ProgressDialog.show(fragment.activity, "",
                App.getInstance().getStringRes(R.string.loading), true, true);
        PosApiService service = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        // Built with the same callback type as the load in onViewCreated, but with 1 instead of 0
        // and error code 2 instead of 3.
        new ApiRequest().enqueue2(service.createSaleDiscrepancies(fragment.confirmedList),
                new ExplainDiffResponseCallback(fragment, progress, 1), new ProgressErrorHandler(progress, 2));
    }

    public static void showPaymentMethodMenu(DialogExplainInvoiceDiffFragment fragment) {
        // With no payment methods there is nothing to show, so the tap does nothing.
        if (fragment.paymentMethods.isEmpty()) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.tvBtnSelectPttt);
        for (int i = 0; i < fragment.paymentMethods.size(); i++) {
            String name = fragment.paymentMethods.get(i).getPaymentMethodName();
            // Group 0, item id i, order 0; the id is the index that onPaymentMethodSelected reads
            // back.
            popupMenu.getMenu().add(0, i, 0, name);
        }
        popupMenu.setOnMenuItemClickListener(new MultiTargetDialogListener(fragment, 3));
        popupMenu.show();
    }

    /**
     * Requires filteredList to be non-empty, because get(0) throws otherwise; onViewCreated posts
     * it only after checking this.
     */
    public static void selectFirstInvoice(DialogExplainInvoiceDiffFragment fragment) {
        if (fragment.adapter != null) {
            fragment.showInvoiceDetail(fragment.filteredList.get(0));
        }
    }

    /**
     * Returns the field itself rather than a copy, so callers that change it change the fragment's
     * state.
     */
    public static ArrayList getConfirmedList(DialogExplainInvoiceDiffFragment fragment) {
        return fragment.confirmedList;
    }

    public static EditText getSearchEditText(DialogExplainInvoiceDiffFragment fragment) {
        return fragment.edtSearchBill;
    }

    public static Sale getSelectedInvoice(DialogExplainInvoiceDiffFragment fragment) {
        return fragment.selectedInvoice;
    }

    /**
     * Only nulls the field; the detail panel, the confirm button and the adapter highlight keep
     * their current state.
     */
    public static void clearSelectedInvoice(DialogExplainInvoiceDiffFragment fragment) {
        fragment.selectedInvoice = null;
    }

    public static View getLayoutDetail(DialogExplainInvoiceDiffFragment fragment) {
        return fragment.layoutDetail;
    }

    public static TextView getConfirmButton(DialogExplainInvoiceDiffFragment fragment) {
        return fragment.btnConfirmExplain;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_explain_invoice_diff, null);
        tvHeader                  = rootView.findViewById(R.id.header_text);
        contentView               = rootView.findViewById(R.id.parent);
        btnIcon1                  = rootView.findViewById(R.id.btn_icon1);
        btnSettingMore            = rootView.findViewById(R.id.setting_more);
        edtSearchBill             = rootView.findViewById(R.id.edt_search_bill);
        listInvoice               = rootView.findViewById(R.id.list_invoice);
        // The layout manager is set here; the adapter is attached later in onViewCreated.
        listInvoice.setLayoutManager(new LinearLayoutManager(activity));

        layoutDetail              = rootView.findViewById(R.id.layout_detail);
        tvInvoiceId               = rootView.findViewById(R.id.tv_invoice_id);
        tvPaymentDate             = rootView.findViewById(R.id.tv_payment_date);
        tvPaymentMethod           = rootView.findViewById(R.id.tv_payment_method);
        tvAmount                  = rootView.findViewById(R.id.tv_amount);
        rgReason                  = rootView.findViewById(R.id.rg_reason);
        layoutCorrectPttt         = rootView.findViewById(R.id.layout_correct_pttt);
        layoutCorrectAmount       = rootView.findViewById(R.id.layout_correct_amount);
        tvBtnSelectPttt           = rootView.findViewById(R.id.tv_btn_select_pttt);
        edtCorrectAmount          = rootView.findViewById(R.id.edt_correct_amount);
        // The amount field gets a NumberTextWatcher; confirmExplanation strips commas from this
        // field's text before parsing.
        edtCorrectAmount.addTextChangedListener(new NumberTextWatcher(edtCorrectAmount));
        edtReasonNote             = rootView.findViewById(R.id.edt_reason_note);
        btnConfirmExplain         = rootView.findViewById(R.id.btn_confirm_explain);
        btnFilterConfirmed        = rootView.findViewById(R.id.btn_filter_confirmed);
        tvFilterConfirmedText     = rootView.findViewById(R.id.tv_filter_confirmed_text);
        tvFilterBadge             = rootView.findViewById(R.id.tv_filter_badge);
        KeyboardUtils.markRequired((TextView) rootView.findViewById(R.id.nguyen_nhan_lech));
        KeyboardUtils.markRequired((TextView) rootView.findViewById(R.id.pttt_dung));
        KeyboardUtils.markRequired((TextView) rootView.findViewById(R.id.ly_do_chenh_lech));
        KeyboardUtils.markRequired((TextView) rootView.findViewById(R.id.so_tien_dung));
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Sizing is done in onStart because the dialog window exists by then; getDialog is null
        // when the fragment is not shown as a dialog.
        if (dialog != null) dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tvHeader.setText(App.getInstance().getStringRes(R.string.giai_trinh_hoa_don_chenh_lech));
        // The first method is preselected, so confirmExplanation's null check on
        // selectedPaymentMethod can only fail when this list is empty.
        paymentMethods = com.norrevik.fabi.database.PaymentMethodDao
                .getInstance(App.getInstance()).getDisplayPaymentMethods();
        if (!paymentMethods.isEmpty()) {
            selectedPaymentMethod = paymentMethods.get(0);
            tvBtnSelectPttt.setText(selectedPaymentMethod.getPaymentMethodName());
        }
        adapter = new InvoiceExplainAdapter(activity, filteredList, new ExplainInvoiceItemListener(this));
        listInvoice.setAdapter(adapter);
        btnIcon1.setOnClickListener(new ExplainDiffClickListener(this, 0));
        btnSettingMore.setOnClickListener(new ExplainDiffClickListener(this, 1));
        tvBtnSelectPttt.setOnClickListener(new ExplainDiffClickListener(this, 2));
        rgReason.setOnCheckedChangeListener(new ExplainDiffRadioListener(this));
        btnFilterConfirmed.setOnClickListener(new ExplainDiffClickListener(this, 3));
        btnConfirmExplain.setOnClickListener(new ExplainDiffClickListener(this, 4));
        edtSearchBill.addTextChangedListener(new ExplainInvoiceTextWatcher(this));
        // The detail panel and confirm button stay hidden until showInvoiceDetail runs.
        layoutDetail.setVisibility(View.INVISIBLE);
        btnConfirmExplain.setVisibility(View.INVISIBLE);
        // The first fill shows every invoice, because confirmedList is still empty at this point;
        // the filter takes effect after the load or the next search.
        filteredList.clear();
        filteredList.addAll(invoiceList);
        adapter.notifyDataSetChanged();
        if (!filteredList.isEmpty()) {
            // Posted to the list's message queue, so it runs later on the UI thread after the
            // current setup finishes.
            listInvoice.post(new com.norrevik.fabi.fragment.dialog.FragmentActionRunnable(this, 3));
        }
        // Only the first non-empty shiftId is queried; for example, invoices with shifts "", "S2"
        // and "S3" load explanations for "S2" alone.
        String firstShiftId = "";
        if (invoiceList != null && !invoiceList.isEmpty()) {
            for (Sale sale : invoiceList) {
                if (!TextUtils.isEmpty(sale.getShiftId())) { firstShiftId = sale.getShiftId(); break; }
            }
        } else { return; }
        if (TextUtils.isEmpty(firstShiftId)) return;
        final ProgressDialog progress = ProgressDialog.show(activity, "", App.getInstance().getStringRes(R.string.loading), true, true);
        SessionInfo session = App.getInstance().getPosConfig();
        PosApiService service = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        // Company, brand and store come from the session config; the result goes to the callback
        // built with code 0, and failures go to error handler code 3.
        new ApiRequest().enqueue2(service.getSaleDiscrepancies(session.getCompanyUid(), session.getBrandUid(), session.getStoreUid(), firstShiftId), new com.norrevik.fabi.fragment.dialog.ExplainDiffResponseCallback(this, progress, 0), new com.norrevik.fabi.fragment.dialog.ProgressErrorHandler(progress, 3));
    }

    /**
     * Matching is a case-insensitive substring test on orderNo or tranId, using the default
     * locale; an empty keyword matches every invoice. For example, "A1" matches orderNo "a12". The
     * confirmed filter is exclusive: each invoice appears under exactly one of the two filter
     * settings.
     */
    public final void filterInvoices(String keyword) {
        filteredList.clear();
        String lower = TextUtils.isEmpty(keyword) ? "" : keyword.toLowerCase(Locale.getDefault());
        for (Sale sale : invoiceList) {
            boolean matchSearch = TextUtils.isEmpty(lower)
                    || sale.getOrderNo().toLowerCase(Locale.getDefault()).contains(lower)
                    || sale.getTranId().toLowerCase(Locale.getDefault()).contains(lower);
            boolean isConfirmed = false;
            for (PaymentReconciliation r : confirmedList) {
                if (r.getTranId() != null && r.getTranId().equals(sale.getTranId())) { isConfirmed = true; break; }
            }
            boolean matchFilter = filterConfirmedOn ? isConfirmed : !isConfirmed;
            if (matchSearch && matchFilter) filteredList.add(sale);
        }
        // Reapplies the highlight for the selected invoice, or clears it when none is selected.
        adapter.setSelectedId(selectedInvoice != null ? selectedInvoice.getTranId() : null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the invoice's own data, then either restores a saved explanation for its tranId or
     * resets the form to its defaults. The defaults are the payment-method reason, an empty note
     * and amount, and the first payment method.
     */
    public final void showInvoiceDetail(Sale invoice) {
        selectedInvoice = invoice;
        layoutDetail.setVisibility(View.VISIBLE);
        btnConfirmExplain.setVisibility(View.VISIBLE);
        tvInvoiceId.setText("#" + invoice.getOrderNo());
        tvPaymentDate.setText(DateUtils.formatDateTimeText(invoice.getTranDate()));
        tvAmount.setText(CurrencyFormat.formatCurrencyValue(invoice.getAmountOrigin()));
        ArrayList<SalePayment> payments = invoice.getSalePayments();
        // Like confirmExplanation, this shows only the first payment's method, and shows "-" when
        // the invoice has no payments.
        if (payments != null && !payments.isEmpty()) { tvPaymentMethod.setText(payments.get(0).getPaymentMethodName()); } else { tvPaymentMethod.setText("-"); }
        PaymentReconciliation confirmed = null;
        for (PaymentReconciliation r : confirmedList) {
            if (r.getTranId() != null && r.getTranId().equals(invoice.getTranId())) { confirmed = r; break; }
        }
        if (confirmed != null) {
            edtReasonNote.setText(confirmed.getDiscrepancyNote() != null ? confirmed.getDiscrepancyNote() : "");
            if ("PAYMENT_METHOD".equals(confirmed.getType())) {
                rgReason.check(R.id.rb_lech_pttt);
                // Panel visibility is set directly instead of relying on the radio listener, which
                // does not fire when the checked id is already the same.
                layoutCorrectPttt.setVisibility(View.VISIBLE);
                layoutCorrectAmount.setVisibility(View.GONE);
                edtCorrectAmount.setText("");
                boolean found = false;
                for (PaymentMethod pm : paymentMethods) {
                    if (pm.getPaymentMethodId() != null && pm.getPaymentMethodId().equals(confirmed.getCorrectPaymentMethodId())) {
                        selectedPaymentMethod = pm;
                        tvBtnSelectPttt.setText(pm.getPaymentMethodName());
                        found = true;
                        break;
                    }
                }
                // Falls back to the first method when the saved id is no longer among the
                // displayed methods.
                if (!found && !paymentMethods.isEmpty()) { selectedPaymentMethod = paymentMethods.get(0); tvBtnSelectPttt.setText(selectedPaymentMethod.getPaymentMethodName()); }
            } else {
                rgReason.check(R.id.rb_lech_gia);
                layoutCorrectPttt.setVisibility(View.GONE);
                layoutCorrectAmount.setVisibility(View.VISIBLE);
                // Puts the saved amount back in currency format, and the NumberTextWatcher
                // attached to this field sees the new text.
                edtCorrectAmount.setText(CurrencyFormat.formatCurrencyValue(confirmed.getCorrectAmount()));
                if (!paymentMethods.isEmpty()) { selectedPaymentMethod = paymentMethods.get(0); tvBtnSelectPttt.setText(selectedPaymentMethod.getPaymentMethodName()); }
            }
        } else {
            rgReason.check(R.id.rb_lech_pttt);
            layoutCorrectPttt.setVisibility(View.VISIBLE);
            layoutCorrectAmount.setVisibility(View.GONE);
            edtCorrectAmount.setText("");
            edtReasonNote.setText("");
            if (!paymentMethods.isEmpty()) { selectedPaymentMethod = paymentMethods.get(0); tvBtnSelectPttt.setText(selectedPaymentMethod.getPaymentMethodName()); }
        }
        adapter.setSelectedId(invoice.getTranId());
        adapter.notifyDataSetChanged();
    }

    public final void updateConfirmedBadge() {
        // Counts loaded and newly confirmed entries together; the badge is hidden at zero.
        int count = confirmedList.size();
        if (count > 0) {
            tvFilterBadge.setVisibility(View.VISIBLE);
            tvFilterBadge.setText(String.valueOf(count));
        } else {
            tvFilterBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title and sets the popup animation on the window attributes returned by
        // PosHelper.windowAttributes.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE); drawable.setCornerRadius(20.0f); drawable.setColor(Color.WHITE);
        dialog.getWindow().setBackgroundDrawable(drawable);
        // Touching outside does not close the dialog, so unsent explanations are not lost by a
        // stray tap.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
