/*
 * Shows one attached UsbDevice in a list and reports a tap to a UsbDeviceListener. bind labels the
 * row through PrinterIdentifier.describe, then highlights it when it is the adapter's selected
 * device. The last bound device is what the click handler passes on.
 */
package printer.holder;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.service.printer.PrinterIdentifier;

import app.adapter.UsbPrinterAdapter;

import app.source.ClickDispatcher;

public class UsbDeviceHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;
    private TextView nameText;
    private RelativeLayout container;
    private UsbDevice device;
    private UsbPrinterAdapter state;
    private UsbDeviceListener listener;

    public UsbDeviceHolder(Context context, View itemView, UsbPrinterAdapter adapter, UsbDeviceListener listener) {
        super(context, itemView);
        this.listener = listener;
        this.state = adapter;
        View view = getView();
        // The name goes into the view with id table_number, the one this layout provides for text.
        this.nameText = (TextView) view.findViewById(R.id.table_number);
        this.container = (RelativeLayout) view.findViewById(R.id.relativeLayout);

        view.setOnClickListener(new ClickDispatcher(this, 29));
    }

    public static void onItemClick(UsbDeviceHolder holder) {
        // Passes null when the row is tapped before any bind.
        holder.listener.onDeviceSelected(holder.device);
    }


    public final void bind(Object obj) {
        UsbDevice devEntry = (UsbDevice) obj;
        this.device = devEntry;
        // Product id comes first and vendor id second, followed by the device itself.
        String name = PrinterIdentifier.describe(devEntry.getProductId(), devEntry.getVendorId(), devEntry);
        nameText.setText(name);
        UsbDevice active = state.selected;
        if (active != null) {
            // Devices are matched by their system device name, so a selected device shows as
            // selected whenever its row is bound again.
            if (active.getDeviceName().equals(devEntry.getDeviceName())) {
                // Selection is shown with a flat color, while other rows get a selector drawable
                // with its own pressed look.
                container.setBackgroundColor(resources.getColor(R.color.color_E0EBF4));
            } else {
                container.setBackgroundResource(R.drawable.white_button_selector_transparent);
            }
        } else {
            container.setBackgroundResource(R.drawable.white_button_selector_transparent);
        }
    }

}
