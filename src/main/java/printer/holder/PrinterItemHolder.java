/*
 * Shows one PrinterDevice2 in the printer management list with a name, a type line, a connection
 * switch, a background and an action button label. The device text uses PrinterItemClickListener
 * action 0, which calls onDeviceClick and then onPrintTest. The row uses action 1, which calls
 * onEditClick and then onViewPrinter, and long presses go through LongClickDispatcher. Every
 * handler casts the listener to PrinterManageActionListener.
 */
package printer.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.fragment.printer.manage.PrinterManageActionListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import app.adapter.UsbPrinterConnectAdapter;

import app.config.PosSettings;
import app.config2.PrinterDevice2;

public class PrinterItemHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;


    private TextView nameText;
    private PrinterDevice2 printer;
    /**
     * Its selected printer decides which rows show the switch on; read on each bind.
     */
    private UsbPrinterConnectAdapter state;
    private Switch enabledSwitch;
    private PrinterManageListener listener;
    private TextView typeText;
    private TextView deviceText;
    private RelativeLayout layout;


    public PrinterItemHolder(Context context, View itemView, UsbPrinterConnectAdapter adapter, PrinterManageListener listener) {
        super(context, itemView);
        this.listener = listener;
        this.state = adapter;

        View view = getView();
        this.enabledSwitch = (Switch) view.findViewById(R.id.check_connec);
        this.nameText = (TextView) view.findViewById(R.id.name_printer);
        this.typeText = (TextView) view.findViewById(R.id.type_printer);
        this.deviceText = (TextView) view.findViewById(R.id.device_name);
        this.layout = (RelativeLayout) view.findViewById(R.id.layout_printer);
        // Action 0 sends the bound printer to onPrintTest; the row's action 1 sends it to
        // onViewPrinter.
        this.deviceText.setOnClickListener(new PrinterItemClickListener(this, 0));
        view.setOnClickListener(new PrinterItemClickListener(this, 1));
        view.setOnLongClickListener(new LongClickDispatcher(this, 17));
    }

    public static void onEditClick(PrinterItemHolder holder) {
        PrinterManageListener listener = holder.listener;
        PrinterDevice2 printer = holder.printer;

        ((PrinterManageActionListener) listener).onViewPrinter(printer);
    }

    public static void onDeviceClick(PrinterItemHolder holder) {
        PrinterManageListener listener = holder.listener;
        PrinterDevice2 printer = holder.printer;
        ((PrinterManageActionListener)listener).onPrintTest(printer);

    }

    /**
     * Forwards the bound printer to the listener's onDeletePrinter.
     */
    public static void onTestClick(PrinterItemHolder holder) {
        PrinterManageListener listener = holder.listener;
        PrinterDevice2 printer = holder.printer;

       ((PrinterManageActionListener)listener).onDeletePrinter(printer);
    }

    public final void bind(Object entry) {
        PrinterDevice2 printerDevice2 = (PrinterDevice2) entry;
        this.printer = printerDevice2;
        // KDS entries show the bare name; all others get the localized "name printer" prefix, e.g.
        // "<label>: Kitchen".
        if("KDS".equals(printerDevice2.getConnectionType())){
            nameText.setText(printerDevice2.getPrinterName());
        }else {
            this.nameText.setText(context.getResources().getString(R.string.name_printer)+": "+printerDevice2.getPrinterName());
        }
        // Types other than PRINT_HS and PRINT_LABLE leave the type text from any earlier binding.
        if ("PRINT_HS".equals(printerDevice2.getType())) {
            if ("KDS".equals(printerDevice2.getConnectionType())) {
                PosHelper.setText(typeText,R.string.kds);
            } else {
                PosHelper.setText(typeText,R.string.printer_hs);
            }
        } else if ("PRINT_LABLE".equals(printerDevice2.getType())) {
            PosHelper.setText(typeText,R.string.printer_label);

        }

        PrinterDevice2 active = state.selected;
        if (active != null) {
            // The match is by printer name, so every row whose name equals the selected printer's
            // name shows the switch on; the selected printer must have a non-null name.
            if (active.getPrinterName().equals(printerDevice2.getPrinterName())) {
                this.enabledSwitch.setChecked(true);
            } else {
                this.enabledSwitch.setChecked(false);
            }
        } else {
            this.enabledSwitch.setChecked(false);
        }
        PosSettings settings = PosHelper.settings();

        // Device type 2 highlights printers that print orders and are neither label printers nor
        // KDS connections; every other row gets the plain border.
        if (settings.getDeviceType() == 2) {
            if (printerDevice2.isPrintOrder() && !printerDevice2.isLabelPrint() && !printerDevice2.isKdsConnection()) {
                this.layout.setBackgroundResource(R.drawable.border_printer_client_order);
            } else {
                this.layout.setBackgroundResource(R.drawable.border_text_color_text_36);
            }
        } else {
            this.layout.setBackgroundResource(R.drawable.border_text_color_text_36);
        }

        // The button reads as a KDS check only for KDS connections when the settings are not
        // device type two; otherwise it reads as a print test.
        deviceText.setText(printerDevice2.isKdsConnection() && !settings.isDeviceTypeTwo() ? R.string.kds_check_button : R.string.print_test);
    }

}
