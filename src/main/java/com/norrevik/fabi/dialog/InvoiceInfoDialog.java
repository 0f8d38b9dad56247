/*
 * Collects buyer details for a sale's VAT invoice. Which fields the form shows and which it
 * requires come from a per-store bit set that differs for company and individual buyers. The
 * constructor binds the views and fills them from any invoice passed in. When a sale is given but
 * its invoice is missing or incomplete, it fetches the sale from the POS API so the server copy
 * can refill the form. The customerType field drives getFieldRules, which updateCustomerType and
 * the export button's checks both read, so it must be set before either runs. Both confirm buttons
 * write the form into the invoice, hand it to onInvoiceConfirmed and close the dialog.
 */
package com.norrevik.fabi.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ReservationCodeDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import app.net.response.DmSaleResponse;
import app.net.response.ExtraVatResponse;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.TaxCodeApi;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.ToastUtil;

import app.config.SessionInfo;
import reservation.DmRevisionItem;
import app.flags.BitFilter;

import java.util.regex.Pattern;
import com.norrevik.fabi.util.PosHelper;

/**
 * Abstract so that each caller decides what happens to the confirmed invoice through
 * onInvoiceConfirmed.
 */
public abstract class InvoiceInfoDialog extends AppDialog {
    public static final String TYPE_INDIVIDUAL = "INDIVIDUAL";
    public static final String TYPE_COMPANY = "COMPANY";

    /**
     * Created on the first confirm if none was passed in, and replaced by the server copy in
     * onSaveResult.
     */
    private SaleVatInvoice invoice;
    /**
     * The sale this invoice belongs to. It may be null, and then no fetch is made.
     */
    private final Sale callback;
    private final View btnClose;
    private final TextView btnExportVat;
    private final TextView btnNoVat;
    private final View btnSearchTaxCode;
    private final EditText etTaxCode;
    private final EditText etBuyerName;
    private final EditText etCompany;
    private final EditText etAddress;
    private final EditText etEmail;
    private final EditText etPhone;
    private final EditText etNote;
    private final EditText etCitizenId;
    private final EditText etBankAccountName;
    private final EditText etBankAccountNumber;
    private final RadioButton rbCompany;
    private final RadioButton rbIndividual;
    private final EditText etPassportNumber;
    private final EditText etBudgetUnitCode;
    private final View layoutEmail;
    private final View layoutTaxNumber;
    private final View layoutCompanyName;
    private final View layoutAddress;
    private final View lineEmail;
    private final View lineTaxNumber;
    private final View lineCompanyName;
    private final View lineAddress;
    private final View layoutBudgetCode;
    private final View layoutPassport;
    private final View lineBudgetCode;
    private final View linePassport;
    private final View layoutCitizenId;
    private final View lineCitizenId;
    private final View layoutBankName;
    private final View lineBankName;
    private final View layoutBankNumber;
    private final View lineBankNumber;
    private final View layoutNote;
    private final View layoutCusName;
    private final View lineCusName;
    private final View layoutPhone;
    private final View linePhone;
    /**
     * Starts as company, so the constructor's first updateCustomerType call shows the company
     * field set. fillFields may switch it.
     */
    private String customerType = TYPE_COMPANY;
    private android.content.Context context;
    /**
     * Created only when the constructor starts the sale fetch; dismissProgress depends on that.
     */
    private ProgressDialog progressDialog;

    public InvoiceInfoDialog(final android.content.Context context, final SaleVatInvoice invoice, final Sale callback) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // A store setting picks one of two layouts, and every id bound below is looked up in
        // whichever one is loaded.
        if (App.getInstance().getPosConfig().getStoreConfig().isRequireVatInfo()) {
            setContentView(R.layout.dialog_extra_vat_phone);
        } else {
            setContentView(R.layout.dialog_extra_vat);
        }
        this.invoice = invoice;
        this.callback = callback;
        this.context = context;

        layoutEmail = findViewById(R.id.layout_email);
        layoutTaxNumber = findViewById(R.id.layout_tax_number);
        layoutCompanyName = findViewById(R.id.layout_company_name);
        layoutAddress = findViewById(R.id.layout_adress);
        lineEmail = findViewById(R.id.line_email);
        lineTaxNumber = findViewById(R.id.line_tax_number);
        lineCompanyName = findViewById(R.id.line_company_name);
        lineAddress = findViewById(R.id.line_adress);
        btnClose = findViewById(R.id.btn_close);
        btnExportVat = findViewById(R.id.btn_xuat_vat);
        btnNoVat = findViewById(R.id.btn_no_vat);
        btnSearchTaxCode = findViewById(R.id.search_mst);
        etTaxCode = findViewById(R.id.masothue);
        etBuyerName = findViewById(R.id.user_name);
        etCompany = findViewById(R.id.company);
        etAddress = findViewById(R.id.address);
        etEmail = findViewById(R.id.email);
        etPhone = findViewById(R.id.phone);
        etNote = findViewById(R.id.note);
        etCitizenId = findViewById(R.id.cmtnd);
        etBankAccountName = findViewById(R.id.bank_account_name);
        etBankAccountNumber = findViewById(R.id.bank_account_number);
        rbCompany = findViewById(R.id.type_company);
        rbIndividual = findViewById(R.id.type_user);
        etPassportNumber = findViewById(R.id.passport_number);
        etBudgetUnitCode = findViewById(R.id.budget_unit_code);
        layoutBudgetCode = findViewById(R.id.layout_budget_code);
        layoutPassport = findViewById(R.id.layout_passport);
        lineBudgetCode = findViewById(R.id.line_budget_code);
        linePassport = findViewById(R.id.line_passport);
        layoutCitizenId = findViewById(R.id.layout_cmtnd);
        lineCitizenId = findViewById(R.id.line_cmtnd);
        layoutBankName = findViewById(R.id.layout_bank_name);
        lineBankName = findViewById(R.id.line_bank_name);
        layoutBankNumber = findViewById(R.id.layout_bank_number);
        lineBankNumber = findViewById(R.id.line_bank_number);
        layoutNote = findViewById(R.id.layout_note);
        layoutCusName = findViewById(R.id.layout_cusname);
        lineCusName = findViewById(R.id.line_cusname);
        layoutPhone = findViewById(R.id.layout_phone);
        linePhone = findViewById(R.id.line_phone);

        // Runs before fillFields so the form starts in company mode. fillFields repeats the call
        // once it has worked out the buyer type.
        updateCustomerType(customerType);

        // The field is set before the call because getFieldRules reads customerType, not the
        // argument passed to updateCustomerType.
        rbCompany.setOnClickListener(v -> {
            customerType = TYPE_COMPANY;
            updateCustomerType(TYPE_COMPANY);
        });

        rbIndividual.setOnClickListener(v -> {
            customerType = TYPE_INDIVIDUAL;
            updateCustomerType(TYPE_INDIVIDUAL);
        });

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
        btnClose.setOnClickListener(view -> dismiss());

        btnExportVat.setOnClickListener(view -> {
            BitFilter rules = getFieldRules();

            // Checks the fields in bit order and stops at the first required one that is blank or
            // whitespace-only; one generic toast covers every case. Example: with bits 2 and 4
            // required and the tax code empty, the chain returns true at bit 2 and never checks
            // the buyer name.
            if (showRequiredOrSkip(rules, 1, etEmail)
                    || showRequiredOrSkip(rules, 2, etTaxCode)
                    || showRequiredOrSkip(rules, 4, etBuyerName)
                    || showRequiredOrSkip(rules, 8, etCompany)
                    || showRequiredOrSkip(rules, 16, etAddress)
                    || showRequiredOrSkip(rules, 32, etPhone)
                    || showRequiredOrSkip(rules, 64, etCitizenId)
                    || showRequiredOrSkip(rules, 128, etNote)
                    || showRequiredOrSkip(rules, 256, etBankAccountNumber)
                    || showRequiredOrSkip(rules, 512, etBankAccountName)
                    || showRequiredOrSkip(rules, 1024, etBudgetUnitCode)
                    || showRequiredOrSkip(rules, 2048, etPassportNumber)) {
                ToastUtil.showToastResId(R.string.vat_require_info);
                return;
            }

            String taxCode = PosHelper.text(etTaxCode);
            // The tax code format check runs whenever the rule set is not negated, whether or not
            // the tax code bit is shown or required.
            if (!rules.isNegated() && !KeyboardUtils.isValidTaxCode(taxCode)) {
                PosHelper.toastLabels(R.string.ma_so_thue, R.string.not_valid, " ", new StringBuilder());
                return;
            }
            String email = PosHelper.text(etEmail);
            if (rules.appliesTo(1) && !TextUtils.isEmpty(email)) {
                Pattern emailPattern = KeyboardUtils.PATTERN;
                if (!email.matches("[a-zA-Z0-9._-]+@[A-Za-z0-9.-]+\\.+[a-z]+")) {
                    PosHelper.toastLabels(R.string.email, R.string.not_valid, " ", new StringBuilder());
                    return;
                }
            }
            // Reuses the invoice passed in or fetched from the server so its other data is kept; a
            // new one is made only when none exists.
            if (this.invoice == null) {
                this.invoice = new SaleVatInvoice();
            }

            this.invoice.setBuyerIdentityCard(etCitizenId.getText().toString());
            this.invoice.setBuyerDisplayName(etBuyerName.getText().toString());
            this.invoice.setBuyerEmail(etEmail.getText().toString());
            // For individual buyers, tax code and legal name are blanked even if text remains in
            // the hidden fields. All other fields are copied as typed.
            this.invoice.setBuyerTaxCode(TYPE_COMPANY.equals(customerType) ? etTaxCode.getText().toString() : "");
            this.invoice.setBuyerLegalName(TYPE_COMPANY.equals(customerType) ? etCompany.getText().toString() : "");
            this.invoice.setBuyerAddressLine(etAddress.getText().toString());
            this.invoice.setNote(etNote.getText().toString());
            this.invoice.setBuyerPhone(etPhone.getText().toString());
            this.invoice.setBuyerBankAccount(etBankAccountNumber.getText().toString());
            this.invoice.setBuyerBankName(etBankAccountName.getText().toString());
            this.invoice.setType(customerType);
            this.invoice.setBudgetUnitCode(etBudgetUnitCode.getText().toString());
            this.invoice.setPassportNumber(etPassportNumber.getText().toString());

            StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
            // A reservation code is attached only for the SINVOICE partner. If popFirst returns
            // nothing, the invoice is confirmed without one.
            if ("SINVOICE".equals(storeConfig.getPartnerId())) {
                DmRevisionItem code = ReservationCodeDao.getInstance(context).popFirst();
                if (code != null) {
                    this.invoice.setReservationCode(code.getCode());
                }
            }
            // Auto-export settings are copied from the store config at confirm time, the same way
            // in both confirm paths.
            this.invoice.setAutoVatExportDelay(storeConfig.getAutoVatExportDelay());
            this.invoice.setAutoExportVat(storeConfig.getAutoExportVat());
            this.invoice.setBillAutoExportVat(storeConfig.getBillAutoExportVat());
            // The subclass receives the invoice before the dialog closes.
            onInvoiceConfirmed(this.invoice);
            dismiss();
        });
        btnSearchTaxCode.setOnClickListener(view -> {
            TaxCodeApi api = RetrofitClients.getPosApiRetrofit().create(TaxCodeApi.class);
            // The tax code is sent as typed, untrimmed and unchecked. Success goes to
            // ApiCallbackAdapter with id 1 and failure to NoOpCallback.
            new ApiRequest().enqueue(api.searchByTaxCode(etTaxCode.getText().toString()), new ApiCallbackAdapter(this, 1),
                    new NoOpCallback(20));
        });

        btnNoVat.setOnClickListener(view -> {
            // Unlike export, this path skips every required-field and format check, and it keeps
            // tax code and legal name whatever the buyer type.
            SaleVatInvoice defaultVat = App.getInstance().getPosData().getExtraData().getCustomerDefaultVat();
            if (defaultVat != null) {
                etEmail.setText(defaultVat.getBuyerEmail());
                etBuyerName.setText(defaultVat.getBuyerDisplayName());
                etCompany.setText(defaultVat.getBuyerLegalName());
                etTaxCode.setText(defaultVat.getBuyerTaxCode());
                etAddress.setText(defaultVat.getBuyerAddressLine());
                etNote.setText(defaultVat.getNote());
                etPhone.setText(defaultVat.getBuyerPhone());
            } else {
                // Without a store default, fixed placeholder text fills the buyer name and
                // company, and "." fills the tax code and address. fillFields later reads a "."
                // tax code as an individual buyer.
                etEmail.setText("");
                etBuyerName.setText("Người mua không lấy hóa đơn");
                etCompany.setText("Người mua không lấy hóa đơn");
                etTaxCode.setText(".");
                etAddress.setText(".");
                etNote.setText("");
                etPhone.setText("");
            }
            if (this.invoice == null) {
                this.invoice = new SaleVatInvoice();
            }

            this.invoice.setBuyerDisplayName(etBuyerName.getText().toString());
            this.invoice.setBuyerEmail(etEmail.getText().toString());
            this.invoice.setBuyerIdentityCard(etCitizenId.getText().toString());
            this.invoice.setBuyerTaxCode(etTaxCode.getText().toString());
            this.invoice.setBuyerLegalName(etCompany.getText().toString());
            this.invoice.setBuyerAddressLine(etAddress.getText().toString());
            this.invoice.setNote(etNote.getText().toString());
            this.invoice.setBuyerPhone(etPhone.getText().toString());
            this.invoice.setBuyerBankAccount(etBankAccountNumber.getText().toString());
            this.invoice.setBuyerBankName(etBankAccountName.getText().toString());
            this.invoice.setBudgetUnitCode(etBudgetUnitCode.getText().toString());
            this.invoice.setPassportNumber(etPassportNumber.getText().toString());
            // No reservation code is requested here, unlike the export path.
            this.invoice.setType(customerType);
            StoreConfig extraData = App.getInstance().getPosData().getExtraData();
            this.invoice.setAutoVatExportDelay(extraData.getAutoVatExportDelay());
            this.invoice.setAutoExportVat(extraData.getAutoExportVat());
            this.invoice.setBillAutoExportVat(extraData.getBillAutoExportVat());
            onInvoiceConfirmed(this.invoice);
            dismiss();
        });

        // Fills the form from the invoice passed in, before any server copy arrives.
        fillFields();

        // The sale is fetched only when there is a sale and its invoice is missing or not
        // isBuyerComplete. The progress dialog can be cancelled, and success and failure both go
        // to ApiCallbackAdapter with id 0.
        if (this.callback != null && (this.invoice == null || !this.invoice.isBuyerComplete())) {
            this.progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.loading), true, true);
            ApiRequest request = new ApiRequest();
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            PosApiService apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
            request.enqueue(apiService.getSale(sessionInfo.getCompanyUid(), sessionInfo.getBrandUid(),
                    sessionInfo.getStoreUid(), callback.getTranId()), new ApiCallbackAdapter(this, 0), new ApiCallbackAdapter(this, 0));
        }
    }

    /**
     * The server copy replaces the local invoice and is stored on the sale. The sale is saved
     * before the form is refilled; with no data the form stays as it is. The progress dialog is
     * closed on both the success and error paths.
     */
    public static void onSaveResult(InvoiceInfoDialog dialog, DmSaleResponse response) {
        if (response.getData() != null) {
            dialog.invoice = response.getData().getExtraSale();
            // callback is non-null here because the fetch starts only when a sale was given.
            dialog.callback.setExtraSale(dialog.invoice);
            SaleByShiftDataSource.getInstance().saveSale(dialog.callback);
            dialog.fillFields();
        }
        dismissProgress(dialog);
    }

    /**
     * Assumes progressDialog was created by the constructor's fetch.
     */
    public static void dismissProgress(InvoiceInfoDialog dialog) {
        dialog.progressDialog.dismiss();
    }

    /**
     * Nothing changes when the lookup returns no data. Otherwise a buyer name already typed is
     * kept, while company name and address are overwritten.
     */
    public static void applyLookupResult(InvoiceInfoDialog dialog, ExtraVatResponse response) {
        if (response.getData() != null) {
            SaleVatInvoice found = response.getData();
            if (TextUtils.isEmpty(dialog.etBuyerName.getText().toString())) {
                dialog.etBuyerName.setText(found.getBuyerDisplayName());
            }
            dialog.etCompany.setText(found.getBuyerLegalName());
            dialog.etAddress.setText(found.getBuyerAddressLine());
        }
    }

    // Static entry points for DialogClickListener2; each does what tapping the matching view does.

    public static void selectCompany(InvoiceInfoDialog dialog) {
        dialog.customerType = TYPE_COMPANY;
        dialog.updateCustomerType(TYPE_COMPANY);
    }

    public static void selectIndividual(InvoiceInfoDialog dialog) {
        dialog.customerType = TYPE_INDIVIDUAL;
        dialog.updateCustomerType(TYPE_INDIVIDUAL);
    }

    public static void confirmExportInvoice(InvoiceInfoDialog dialog) {
        dialog.btnExportVat.callOnClick();
    }

    public static void lookupTaxCode(InvoiceInfoDialog dialog) {
        dialog.btnSearchTaxCode.callOnClick();
    }

    public static void confirmNoInvoice(InvoiceInfoDialog dialog) {
        dialog.btnNoVat.callOnClick();
    }

    /**
     * Returns true only for a field that exists, whose bit matches as required, and whose text is
     * empty after trimming; a missing view or an optional field counts as filled. Like
     * applyTitleStyle it uses matches, so the fields marked required are exactly the ones checked
     * here.
     */
    public static boolean showRequiredOrSkip(BitFilter vatDisplayGroupConfig, int bitFlag, EditText etInvoiceEmail) {
        if (etInvoiceEmail == null) {
            return false;
        }
        if (!vatDisplayGroupConfig.matches(bitFlag)) {
            return false;
        }
        return TextUtils.isEmpty(etInvoiceEmail.getText().toString().trim());
    }

    public final void updateCustomerType(String customerType) {
        // The no-invoice button shows only for individual buyers.
        btnNoVat.setVisibility(TYPE_COMPANY.equals(customerType) ? View.GONE : View.VISIBLE);

        // Each bit of the field rules stands for one invoice field.
        BitFilter vatDisplayGroupConfig = getFieldRules();
        // The bit for each field must stay the same as in the export validation chain and the
        // applyTitleStyle calls below.
        setGroupVisibility(vatDisplayGroupConfig, 1, layoutEmail, lineEmail);
        setGroupVisibility(vatDisplayGroupConfig, 2, layoutTaxNumber, lineTaxNumber);
        setGroupVisibility(vatDisplayGroupConfig, 4, layoutCusName, lineCusName);
        setGroupVisibility(vatDisplayGroupConfig, 8, layoutCompanyName, lineCompanyName);
        setGroupVisibility(vatDisplayGroupConfig, 16, layoutAddress, lineAddress);
        setGroupVisibility(vatDisplayGroupConfig, 32, layoutPhone, linePhone);
        setGroupVisibility(vatDisplayGroupConfig, 64, layoutCitizenId, lineCitizenId);
        // The note group has no divider line, so null is passed.
        setGroupVisibility(vatDisplayGroupConfig, 128, layoutNote, null);
        setGroupVisibility(vatDisplayGroupConfig, 256, layoutBankNumber, lineBankNumber);
        setGroupVisibility(vatDisplayGroupConfig, 512, layoutBankName, lineBankName);
        setGroupVisibility(vatDisplayGroupConfig, 1024, layoutBudgetCode, lineBudgetCode);
        setGroupVisibility(vatDisplayGroupConfig, 2048, layoutPassport, linePassport);

        // Titles are refreshed after visibility so each title reflects whether its field is
        // required under the current buyer type.
        applyTitleStyle(vatDisplayGroupConfig, 1, R.id.tit_email);
        applyTitleStyle(vatDisplayGroupConfig, 2, R.id.tit_mst);
        applyTitleStyle(vatDisplayGroupConfig, 4, R.id.tit_cusname);
        applyTitleStyle(vatDisplayGroupConfig, 8, R.id.tit_companyname);
        applyTitleStyle(vatDisplayGroupConfig, 16, R.id.tit_address);
        applyTitleStyle(vatDisplayGroupConfig, 32, R.id.tit_phonenumber);
        applyTitleStyle(vatDisplayGroupConfig, 64, R.id.tit_cmtnd);
        applyTitleStyle(vatDisplayGroupConfig, 128, R.id.tit_notes);
        applyTitleStyle(vatDisplayGroupConfig, 256, R.id.tit_bank_account_number);
        applyTitleStyle(vatDisplayGroupConfig, 512, R.id.tit_bank_account_name);
        applyTitleStyle(vatDisplayGroupConfig, 1024, R.id.tit_budget_unit_code);
        applyTitleStyle(vatDisplayGroupConfig, 2048, R.id.tit_passport_number);
    }

    public static void setGroupVisibility(BitFilter vatDisplayGroupConfig, int bitFlag, View layoutInvoiceEmail, View lineInvoiceEmail) {
        // Visibility uses appliesTo, while the required checks use matches. Either view argument
        // may be null.
        int visibility = vatDisplayGroupConfig.appliesTo(bitFlag) ? View.VISIBLE : View.GONE;
        if (layoutInvoiceEmail != null) {
            layoutInvoiceEmail.setVisibility(visibility);
        }
        if (lineInvoiceEmail != null) {
            lineInvoiceEmail.setVisibility(visibility);
        }
    }

    /**
     * Reads customerType, so callers must set that field first. Individual buyers get the store's
     * individual rule set through the true argument.
     */
    public final BitFilter getFieldRules() {
        StoreConfig storeConfig = null;
        StoreInfo posData = App.getInstance().getPosData();
        if (posData != null) {
            storeConfig = posData.getExtraData();
        }
        if (storeConfig != null) {
            return storeConfig.getVatFieldConfig(!TYPE_COMPANY.equals(customerType));
        }
        return TYPE_COMPANY.equals(customerType) ? BitFilter.include(0, 0) : BitFilter.exclude(0, 0);
    }

    public final void fillFields() {
        // With no invoice, the form keeps its current values and customer type.
        if (invoice == null) {
            return;
        }
        etEmail.setText(invoice.getBuyerEmail());
        etBuyerName.setText(invoice.getBuyerDisplayName());
        etCompany.setText(invoice.getBuyerLegalName());
        etTaxCode.setText(invoice.getBuyerTaxCode());
        etAddress.setText(invoice.getBuyerAddressLine());
        etCitizenId.setText(invoice.getBuyerIdentityCard());
        etNote.setText(invoice.getNote());
        etBankAccountName.setText(invoice.getBuyerBankName());
        etBankAccountNumber.setText(invoice.getBuyerBankAccount());
        etPhone.setText(invoice.getBuyerPhone());
        etPassportNumber.setText(invoice.getPassportNumber());
        etBudgetUnitCode.setText(invoice.getBudgetUnitCode());

        // Infers the buyer type: individual only when the tax code is blank or "." and at least
        // one of the twelve fields has non-blank text, otherwise company. For example, tax code
        // "." with a buyer name gives individual, while an invoice with every field blank stays
        // company.
        String buyerTaxCode = invoice.getBuyerTaxCode();
        String[] fields = new String[]{
                invoice.getBuyerEmail(),
                invoice.getBuyerTaxCode(),
                invoice.getBuyerDisplayName(),
                invoice.getBuyerLegalName(),
                invoice.getBuyerAddressLine(),
                invoice.getBuyerPhone(),
                invoice.getBuyerIdentityCard(),
                invoice.getNote(),
                invoice.getBuyerBankAccount(),
                invoice.getBuyerBankName(),
                invoice.getBudgetUnitCode(),
                invoice.getPassportNumber()
        };
        boolean hasContent = false;
        for (String field : fields) {
            if (field != null && !field.trim().isEmpty()) {
                hasContent = true;
                break;
            }
        }
        boolean isIndividual = buyerTaxCode == null
                || buyerTaxCode.trim().isEmpty()
                || ".".equals(buyerTaxCode.trim());
        customerType = isIndividual && hasContent
                ? TYPE_INDIVIDUAL
                : TYPE_COMPANY;

        // setChecked does not fire the radio buttons' click listeners, so customerType is assigned
        // above and updateCustomerType is called explicitly.
        if (TYPE_COMPANY.equals(customerType)) {
            rbCompany.setChecked(true);
        } else {
            rbIndividual.setChecked(true);
        }
        updateCustomerType(customerType);
    }

    public final void applyTitleStyle(BitFilter vatDisplayGroupConfig, int bitFlag, int idRes) {
        // Titles missing from the loaded layout are skipped.
        TextView tv = findViewById(idRes);
        if (tv != null) {
            Pattern pattern = KeyboardUtils.PATTERN;
            // Strips every '*' so each call starts from a bare title; then only fields whose bit
            // matches as required go through KeyboardUtils.markRequired.
            tv.setText(tv.getText().toString().replace("*", ""));
            if (vatDisplayGroupConfig.matches(bitFlag)) {
                KeyboardUtils.markRequired(tv);
            }
        }
    }

    public final void setNoInvoiceText(int resId) {
        btnNoVat.setText(R.string.no_receipt);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public final void setExportText(int resId) {
        btnExportVat.setText(R.string.save_information);
    }

    /**
     * Called by both confirm buttons with the filled invoice, just before the dialog dismisses.
     */
    public abstract void onInvoiceConfirmed(SaleVatInvoice invoice);
}
