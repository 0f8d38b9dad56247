/*
 * Shows a read-only detail dialog for one past sale, built through newInstance with that sale.
 * When its view is created it sends two POS API requests by tranId: one for the full sale record
 * and one for the invoice status. Listener objects tagged with integer codes 0 to 3 receive the
 * results. bindSale fills the header and order summary, or shows a retry state when no sale
 * arrived. bindCustomer attaches a VAT invoice, and the sale and customer fields it shares with
 * bindSale are combined whichever arrives first.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.LoadingErrorViewHelper;
import com.norrevik.fabi.customview.OrderSummaryView;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.CurrencyFormat;
import app.config.SessionInfo;
import app.config.PosSettings;
import invoice.VatInvoice;

public class DialogHistoryDetailNoActionFragment extends BaseDialogFragment {
    private Sale sale;
    private PosSettings appConfig;
    private PosApiService saleApi;
    private ImageView iconButton;
    private View saleDetailsContainer;
    private TextView headerText;
    private OrderSummaryView saleDetailsView;
    private LoadingErrorViewHelper footerView;
    protected Toolbar toolbar;
    private VatInvoice customer;

    /**
     * Starts a new details request, then clears the retry listener so further retry taps cannot
     * queue duplicate requests while this one is pending.
     */
    public static void reload(DialogHistoryDetailNoActionFragment dialogFragment) {
        dialogFragment.loadDetails();
        dialogFragment.footerView.setRetryListener(null);
    }

    /**
     * The given sale must be non-null, because onViewCreated reads its tranId for both requests.
     */
    public static DialogHistoryDetailNoActionFragment newInstance(Sale sale) {
        DialogHistoryDetailNoActionFragment fragment = new DialogHistoryDetailNoActionFragment();
        fragment.sale = sale;
        return fragment;
    }

    /**
     * Builds the request from the session's company, brand and store uids plus the sale's tranId.
     * The outcome goes to listeners tagged 2 and 3. It needs saleApi from onCreate, so it must not
     * run earlier.
     */
    public final void loadDetails() {
        ApiRequest client = new ApiRequest();
        SessionInfo sessionConfig = App.getInstance().getPosConfig();
        client.enqueue2(saleApi.getSale(sessionConfig.getCompanyUid(), sessionConfig.getBrandUid(), sessionConfig.getStoreUid(), sale.getTranId()), new HistoryDetailResponseListener(this, 2), new HistoryDetailResponseListener(this, 3));
    }

    public final void bindSale(Sale sale) {
        // A null result keeps the previous sale and turns the footer into a retry prompt, whose
        // click listener uses code 0.
        if (sale == null) {
            footerView.showState(false);
            footerView.setRetryListener(new HistoryDetailNoActionClickListener(this, 0));
            return;
        }
        this.sale = sale;
        // If the invoice was bound before this sale arrived, its refId is copied onto the new
        // sale's extra data so the two stay consistent.
        if (customer != null && this.sale.getExtraSale() != null) this.sale.getExtraSale().setRefId(customer.getRefId());
        // For order 12 at table T5 served by An, the header reads "#12 - T5 - TN: An". With an
        // empty table name, the table part is dropped and it reads "#12 - TN: An". The formatted
        // total is appended next.
        StringBuilder header = new StringBuilder(TextUtils.isEmpty(this.sale.getTableNameOrEmpty()) ? ("#" + this.sale.getOrderNo() + " - TN: " + this.sale.getEmployeeNameOrEmpty()) : ("#" + this.sale.getOrderNo() + " - " + this.sale.getTableNameOrEmpty() + " - TN: " + this.sale.getEmployeeNameOrEmpty()));
        header.append(" - ").append(CurrencyFormat.formatWithCurrency(this.sale.getTotalAmount()));
        headerText.setText(header.toString());
        iconButton.setOnClickListener(new HistoryDetailNoActionClickListener(this, 1));
        saleDetailsView.bind(sale, customer);
        // Hiding the footer clears any earlier loading or error state once data is shown.
        footerView.hide();
    }

    /**
     * A null invoice is ignored. Otherwise this requires sale and its extra sale to be non-null,
     * unlike bindSale's guarded copy.
     */
    public final void bindCustomer(VatInvoice customer) {
        if (customer == null) return;
        this.customer = customer;
        sale.getExtraSale().setRefId(this.customer.getRefId());
        saleDetailsView.bind(sale, this.customer);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        saleApi = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        appConfig = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Settings are read again here because the phone flag chooses between the two layouts.
        appConfig = PosHelper.settings();
        int layoutId = appConfig.isEnableUiPhone() ? R.layout.fragment_dialog_history_sale_detail_phone : R.layout.fragment_dialog_history_sale_detail;
        View view = inflater.inflate(layoutId, null);
        toolbar = view.findViewById(R.id.toolbar);
        View footer = inflater.inflate(R.layout.adapter_saledetail_total, null);
        TextView totalPrice = footer.findViewById(R.id.price);
        saleDetailsContainer = view.findViewById(R.id.sale_details);
        // The summary view draws into the sale_details container. bindSale and bindCustomer both
        // rebind it.
        saleDetailsView = new OrderSummaryView(activity, saleDetailsContainer, true, 0);
        footerView = new LoadingErrorViewHelper(view.findViewById(R.id.layout_footer));
        headerText = (TextView) view.findViewById(R.id.header_text);
        iconButton = (ImageView) view.findViewById(R.id.btn_icon1);
        final ImageView settingMore = view.findViewById(R.id.setting_more);
        settingMore.setVisibility(View.GONE);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Phone layout fills the screen; otherwise only the height is matched
            if (appConfig.isEnableUiPhone()) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Both requests start here, after onCreateView has created the footer, header and summary
        // views that the response handling binds.
        loadDetails();
        ApiRequest client = new ApiRequest();
        // The invoice status result goes to listeners tagged 0 and 1.
        client.enqueue2(PosHelper.posApi().getInvoiceStatus(sale.getTranId()), new HistoryDetailResponseListener(this, 0), new HistoryDetailResponseListener(this, 1));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before content is added, so it is done while the
        // dialog is being created. The full-screen size set here is narrowed to wrap-content width
        // in onStart unless the phone UI is enabled.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
