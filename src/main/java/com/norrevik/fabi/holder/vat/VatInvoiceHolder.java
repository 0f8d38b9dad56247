/*
 * Binds a SaleVatInvoice into a list row. The row shows an invoice code built from the last five
 * characters of the transaction id and a merged-from line when more than one id was synced. It
 * also shows the total, a multi-line buyer block, a colored status badge chosen by the sync value,
 * and an export label hidden only when VAT-on-POS is 0. onExportClick reads the invoice stored by
 * bind and passes it to the listener's selectSale.
 */
package com.norrevik.fabi.holder.vat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.exportvat.VATInvoiceHolderListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.PosHelper;

public class VatInvoiceHolder extends RecyclerItemHolder {

    public static final int TYPE = 0;
    private CardView cardView;
    private SaleVatInvoice vatInvoice;
    /**
     * Typed as the empty ExportVatListener. onExportClick casts it to VATInvoiceHolderListener, so
     * the object passed in must implement that interface.
     */
    private ExportVatListener listener;
    private ImageView iconView;
    private TextView countView;
    private TextView desView;
    private View checkView;
    private TextView amountView;
    private TextView exportView;
    private TextView statusView;
    private TextView soHdGopView;

    protected PrefsHelper settings27 = App.getInstance().getPrefs();

    public VatInvoiceHolder(Context context, View view, ExportVatListener listener) {
        super(context, view);
        this.listener = listener;
        final View v = getView();
        iconView = v.findViewById(R.id.icon);
        countView = v.findViewById(R.id.count);
        desView = v.findViewById(R.id.des_vat);
        checkView = v.findViewById(R.id.check);
        amountView = v.findViewById(R.id.amount);
        statusView = v.findViewById(R.id.status_vat);
        exportView = v.findViewById(R.id.xuat_vat);
        soHdGopView = v.findViewById(R.id.so_hd_gop);

        getView().setTag(this);
        // Only the export label gets a click listener here, an order-package ActionClickListener
        // with action 27; the row itself gets none.
        exportView.setOnClickListener(new ActionClickListener(this, 27));
    }

    public static void onExportClick(VatInvoiceHolder vatInvoiceHolder) {
        ((VATInvoiceHolderListener) vatInvoiceHolder.listener).selectSale(vatInvoiceHolder.vatInvoice);
    }

    public final void bind(Object item) {
        final SaleVatInvoice invoice = (SaleVatInvoice) item;
        this.vatInvoice = invoice;

        String maHoaDon = App.getInstance().getStringRes(R.string.ma_hd) + ": #";

        // Only the last five characters of the transaction id are shown
        String tranId = "";
        // For example "TX0012345" gives "12345". A null id or one shorter than five characters
        // throws, the exception is swallowed, and the code ends in a bare "#".
        try {
            tranId = tranId + invoice.getTranId().substring(invoice.getTranId().length() - 5, invoice.getTranId().length());
        } catch (Exception ignored) {
        }
        maHoaDon += tranId;

        // Only merged invoices, with more than one synced tran id, show the merged-from line. A
        // null list throws here, outside any catch.
        if(vatInvoice.getTranIdSyncVatList().size() > 1){
            soHdGopView.setVisibility(View.VISIBLE);
            String soHoaDonGop = "";
            for (String i : vatInvoice.getTranIdSyncVatList()) {
                String suffix = "";
                try {
                    suffix = i.substring(i.length() - 5, i.length());
                } catch (Exception ignored) {
                }
                // Each entry adds "#suffix, ", so two ids give "#12345, #67890, ". An id shorter
                // than five characters adds a bare "#".
                soHoaDonGop = soHoaDonGop + "#" + suffix + ", ";
            }
            // Cutting the last two characters drops the trailing ", ". The loop ran at least
            // twice, so the string is always long enough.
            soHdGopView.setText(App.getInstance().getStringRes(R.string.gop_tu_hd) + ": " + soHoaDonGop.substring(0, soHoaDonGop.length() - 2));
        }else{
            soHdGopView.setVisibility(View.GONE);
        }

        countView.setText(maHoaDon);

        DateUtils.formatDateTimeText(invoice.getVatInvoiceDate());

        amountView.setText(CurrencyFormat.formatWithCurrency(invoice.getTotalAmount()));

        String desVat = "";
        // Each buyer field goes on its own line after its label, and a null value is joined in as
        // the text "null".
        desVat += App.getInstance().getStringRes(R.string.email) + ": " + invoice.getBuyerEmail() + "\n";
        desVat += App.getInstance().getStringRes(R.string.ma_so_thue) + ": " + invoice.getBuyerTaxCode() + "\n";
        desVat += App.getInstance().getStringRes(R.string.ten_kh) + ": " + invoice.getBuyerDisplayName() + "\n";
        desVat += App.getInstance().getStringRes(R.string.ten_congty) + ": " + invoice.getBuyerLegalName() + "\n";
        desVat += App.getInstance().getStringRes(R.string.dia_chi) + ": " + invoice.getBuyerAddressLine() + "\n";
        desVat += App.getInstance().getStringRes(R.string.phone_number) + ": " + invoice.getBuyerPhone() + "\n";
        desVat += App.getInstance().getStringRes(R.string.note) + ": " + invoice.getNote();

        desView.setText(desVat);

        // Sync value 1 shows a blue success badge. Value 2 shows the failure text and any other
        // value shows the waiting text, both in the same green style.
        if (invoice.getSyncVat() == 1) {

            statusView.setBackgroundResource(R.drawable.border_color_005ea5_trans);
            statusView.setTextColor(resources.getColor(R.color.blue_one));
            PosHelper.setText(statusView, R.string.xuat_vat_thanh_cong);

        } else if (invoice.getSyncVat() == 2) {

            statusView.setBackgroundResource(R.drawable.border_color_35bb1f_trans);
            statusView.setTextColor(resources.getColor(R.color.color_35BB1F));
            PosHelper.setText(statusView, R.string.xuat_vat_that_bai);

        } else {

            statusView.setBackgroundResource(R.drawable.border_color_35bb1f_trans);
            statusView.setTextColor(resources.getColor(R.color.color_35BB1F));
            PosHelper.setText(statusView, R.string.cho_xuat_vat);
        }

        // Only a VAT-on-POS value of 0 hides the export label.
        if (vatInvoice.getEnableVatPos() == 0){
            exportView.setVisibility(View.GONE);
        } else {
            exportView.setVisibility(View.VISIBLE);
        }
    }

}
