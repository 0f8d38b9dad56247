/*
 * Routes a PrinterDeviceHolder view click by its action code: 0 runs onActionClick, and every
 * other code runs onNameClick.
 */
package printer.holder;

import android.view.View;

public final class DeviceClickListener implements View.OnClickListener {

    public final PrinterDeviceHolder holder;
    public final int action;



    public DeviceClickListener(PrinterDeviceHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {

        switch (this.action)
        {
            default:
                PrinterDeviceHolder.onNameClick(this.holder);
                break;
            case 0:
                PrinterDeviceHolder.onActionClick(this.holder);
                break;
        }

    }
}
