/*
 * Shows one ConnectionInfo as a radio-style row and reports taps to a CreatePosMiniListener. bind
 * sets the name and picks the checked or unchecked radio drawable by comparing this entry's
 * connect type with the one held in the adapter's selected field, so the look depends on the
 * adapter's state at bind time.
 */
package printer.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.printer.manage.CreatePrinterPosMiniFragment;
import com.norrevik.fabi.fragment.printer.manage.PrinterMiniCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import app.adapter.ConnectTypeAdapter;

import app.config2.ConnectionInfo;

import app.source.ClickDispatcher;

public class PosMiniHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;


    private TextView nameText;
    private ConnectionInfo printer;
    /**
     * Read on every bind for its selected entry; the holder itself never changes it.
     */
    private ConnectTypeAdapter state;
    private CreatePosMiniListener listener;


    public PosMiniHolder(Context context, View itemView, ConnectTypeAdapter adapter, CreatePosMiniListener listener) {
        super(context, itemView);
        this.listener = listener;
        this.state = adapter;

        View view = getView();
        this.nameText = (TextView) view.findViewById(R.id.name);

        // One dispatcher on the whole row view, so a tap anywhere in the row ends up as the same
        // click.
        view.setOnClickListener(new ClickDispatcher(this, 24));
    }

    /**
     * Passes the bound ConnectionInfo to the listener. A click before bind passes null.
     */
    public static void onItemClick(PosMiniHolder holder) {
        CreatePosMiniListener assigned = holder.listener;

        ConnectionInfo info = holder.printer;
        assigned.onConnectTypeSelected(info);

    }


    public final void bind(Object entry) {
        ConnectionInfo categoryItem = (ConnectionInfo) entry;
        this.printer = categoryItem;
        String label = categoryItem.getName();
        this.nameText.setText(label);


        // Rows match on connection type, not identity: with the selected type "USB", every bound
        // entry whose type is "USB" shows the checked radio.
        ConnectionInfo active = state.selected;
        if (active != null) {
            String typeValue = active.getTypeConnect();
            // Compares from the selected entry's side, so the selected entry must have a non-null
            // type while the row's type may be null.
            if (typeValue.equals(printer.getTypeConnect())) {
                this.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button, 0, 0, 0);
            } else {
                this.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_un, 0, 0, 0);
            }

        } else {
            // With nothing selected, every row shows the unchecked radio.
            this.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_un, 0, 0, 0);
        }

    }
}
