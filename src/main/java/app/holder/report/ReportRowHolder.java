package app.holder.report;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;

/**
 * A plain report row: colour swatch, name, count and amount. The adapter that owns it fills the
 * views for its own row type.
 */
public class ReportRowHolder extends RecyclerItemHolder {
    public final View colorView;
    public final TextView nameView;
    public final TextView quantityView;
    public final TextView priceView;

    public ReportRowHolder(Context context, View itemView) {
        super(context, itemView);
        colorView = itemView.findViewById(R.id.stt);
        nameView = itemView.findViewById(R.id.item);
        quantityView = itemView.findViewById(R.id.quantity);
        priceView = itemView.findViewById(R.id.price);
    }
}
