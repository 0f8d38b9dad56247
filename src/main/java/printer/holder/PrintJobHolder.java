/*
 * Shows one queued PrintAction with two text lines and a delete icon. bind builds a type line from
 * the job kind and printer, and a name line from the order number, shift id or printer type label.
 * Deleting a job removes it from the local command database directly when it is local, or else
 * sends its id to SynService.
 */
package printer.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norrevik.fabi.R;
import com.norrevik.fabi.database.PrintCommandDatabase;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.fragment.printer.manage.CommandPrinterManagerFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.service.SynService;

import app.config2.PrintAction;
import app.config2.PrinterDevice2;
import app.report2.ShiftReport;

import app.source.ClickDispatcher;

public class PrintJobHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;


    private TextView nameText;
    private ImageView deleteIcon;
    private TextView typeText;
    private PrintAction job;
    private CommandPrinterListener listener;


    public PrintJobHolder(Context context, View itemView, CommandPrinterListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = getView();
        this.nameText = (TextView) view.findViewById(R.id.name);
        this.typeText = (TextView) view.findViewById(R.id.type);
        this.deleteIcon = (ImageView) view.findViewById(R.id.delete);

        // Only the delete icon is clickable; the row itself has no click handler.
        deleteIcon.setOnClickListener(new ClickDispatcher(this, 28));
    }

    public static void onDeleteClick(PrintJobHolder holder) {
        CommandPrinterListener listener = holder.listener;
        PrintAction job = holder.job;

        // The cast runs before the local check, so the listener must be an OrderActionDispatcher
        // targeting a CommandPrinterManagerFragment even when only the database is touched.
        Fragment fragment = (CommandPrinterManagerFragment) ((OrderActionDispatcher) listener).target;
        // Local jobs are removed at once and the method returns, so no service is started for
        // them.
        if (job.isLocal()) {
            PrintCommandDatabase.getInstance(App.getInstance()).deleteCommand(job.getIdAction());
            return;
        }
        // Otherwise let the sync service handle the removal
        FragmentActivity activity = fragment.getActivity();
        long commandId = job.getIdAction();
        Intent intent = new Intent(activity, SynService.class);
        // The service receives the job id under KEY_DATA and the action code under
        // ACTION_SERVICE_SYN; both keys must match what SynService reads.
        intent.putExtra("KEY_DATA", commandId);
        intent.putExtra("ACTION_SERVICE_SYN", 7);
        SynService.startServiceSafely(activity, intent);

    }


    public final void bind(Object entry) {
        PrintAction job = (PrintAction) entry;
        this.job = job;
        PrinterDevice2 printer = job.getPrinter();
        // With no printer attached nothing is updated, so the texts keep whatever a previous bind
        // wrote.
        if (printer != null) {

            // For connection key "K1" and printer name "Bar" this is "K1 - Bar".
            String deviceInfo = printer.getConnectionKey() + " - " + printer.getPrinterName();
            // A KDS connection always gets the KDS label, whatever flags the job carries.
            if ("KDS".equals(printer.getConnectionType())) {
                this.typeText.setText(resources.getString(R.string.kds) + " - " +deviceInfo);
            } else {

                // Flags are checked in order bill, label, shift report, so a job with several set
                // shows only the first that matches.
                if (job.isPrintBill()) {
                    this.typeText.setText(resources.getString(R.string.print_bill) + " - " +deviceInfo);

                } else if (job.isPrintLabel()) {
                    this.typeText.setText(resources.getString(R.string.print_label) + " - " +deviceInfo);

                } else if (job.isPrintShiftReport()) {
                    this.typeText.setText(resources.getString(R.string.print_report_shift) + " - " +deviceInfo);

                } else {
                    // Fallback uses the raw action value and a separator with two spaces, e.g. "X
                    // -  K1 - Bar".
                    this.typeText.setText(job.getAction() + " -  " + deviceInfo);

                }
            }
            // Order content wins over a shift: a job with both shows the order number line.
            if (job.getContent() != null) {
                this.nameText.setText(resources.getString(R.string.bill) + ": " + job.getContent().getOrderNo() + " - " + getPrinterTypeLabel(printer));
            } else if (job.getShift() != null) {
                ShiftReport shift = job.getShift();
                this.nameText.setText(resources.getString(R.string.shift) + ": " + shift.getShiftId() + " - " + getPrinterTypeLabel(printer));
            } else {

                this.nameText.setText(getPrinterTypeLabel(printer));

            }

        }

    }

    /**
     * Returns the KDS label for a PRINT_HS printer on a KDS connection, the receipt printer label
     * for any other PRINT_HS, the label printer label for PRINT_LABLE, and an empty string for any
     * other type.
     */
    public static String getPrinterTypeLabel(PrinterDevice2 printer) {
        String kdsLabel;
        if ("PRINT_HS".equals(printer.getType())) {
            if ("KDS".equals(printer.getConnectionType())) {
                kdsLabel = App.getInstance().getStringRes(R.string.kds);
            } else {
                kdsLabel = App.getInstance().getStringRes(R.string.printer_hs);
            }
        } else if ("PRINT_LABLE".equals(printer.getType())) {
            kdsLabel = App.getInstance().getStringRes(R.string.printer_label);
        } else {
            kdsLabel = "";
        }

        return kdsLabel;
    }


}
