/*
 * Shows one printer found by a network scan and lets the user pick it. bind turns the TemplateInfo
 * into one formatted line of address, port and protocol kind. The row and its pick button share
 * one ClickDispatcher, and onPickClick sends the bound result to CreatePrinterFragment through the
 * CreatePrinterCallback's fragment.
 */
package printer.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.printer.manage.CreatePrinterCallback;
import com.norrevik.fabi.fragment.printer.manage.CreatePrinterFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import app.adapter.DiscoveredPrinterAdapter;

import app.config2.TemplateInfo;

import app.source.ClickDispatcher;

public class PrinterScanHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;
    private TextView infoText;
    private TextView pickButton;
    private RelativeLayout container;
    private TemplateInfo scanResult;
    private DiscoveredPrinterAdapter state;
    private CreatePrinterListener listener;

    public PrinterScanHolder(Context context, View itemView, DiscoveredPrinterAdapter adapter, CreatePrinterListener listener) {
        super(context, itemView);
        this.listener = listener;
        this.state = adapter;
        View view = getView();
        infoText = (TextView) view.findViewById(R.id.text_printer_info);
        pickButton = (TextView) view.findViewById(R.id.btn_pick);
        this.container = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        // Shared by the row and the pick button, so tapping either has the same effect.
        ClickDispatcher dispatcher = new ClickDispatcher(this, 23);
        view.setOnClickListener(dispatcher);
        this.pickButton.setOnClickListener(dispatcher);
    }

    public static void onPickClick(PrinterScanHolder holder) {

        TemplateInfo scanResult = holder.scanResult;
        // Taps before bind, or with no listener, are ignored instead of failing.
        if (scanResult != null) {
            CreatePrinterListener listener = holder.listener;
            if (listener != null) {
                CreatePrinterFragment.onScanResultPicked(((CreatePrinterCallback) listener).fragment, scanResult);
            }
        }

    }


    public final void bind(Object obj) {
        TemplateInfo entry = (TemplateInfo) obj;
        this.scanResult = entry;

        String kind;
        // Only the exact title "LPD" selects the LPD label; any other title, null included, gets
        // the ESC/POS label.
        if ("LPD".equals(entry.title)) {
            kind = App.getInstance().getStringRes(R.string.printer_scan_kind_lpd);
        } else {
            kind = App.getInstance().getStringRes(R.string.printer_scan_kind_escpos);
        }

        // Show the host name only when it differs from the address
        String address;
        // Falls back to code when value is null, empty or equal to it, so value "A" with code "B"
        // shows "A", while value "B" with code "B" shows "B" once.
        if (entry.value != null && !entry.value.isEmpty() && !entry.value.equals(entry.code)) {
            address = entry.value;
        } else {
            address = entry.code;
        }
        // The port number is carried in the entry's type field.
        int port = entry.type;
        String label = this.context.getString(R.string.printer_scan_item_format, address, port, kind);
        this.infoText.setText(label);

    }

}
