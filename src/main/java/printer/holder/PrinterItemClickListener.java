/*
 * Routes a PrinterItemHolder view click by its action code: 0 runs onDeviceClick, and every other
 * code runs onEditClick.
 */
package printer.holder;

import android.view.View;

public final class PrinterItemClickListener implements View.OnClickListener {

    public final int action;
    public final PrinterItemHolder holder;

    public PrinterItemClickListener(PrinterItemHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {

        switch (this.action)
        {
            default:
                PrinterItemHolder.onEditClick(this.holder);
                break;
            case 0:
                PrinterItemHolder.onDeviceClick(this.holder);
                break;
        }

    }
}
