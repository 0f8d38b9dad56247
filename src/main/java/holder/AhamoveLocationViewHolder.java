/*
 * Displays one Delivery location row and reports its selection. The constructor finds the address
 * TextView and installs a ClickDispatcher on the row. bind stores the Delivery and shows its
 * properties' name, and notifyLocationSelected passes the stored Delivery to the
 * LocationSelectListener. bind must run first, since location stays null until then.
 */
package holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.source.ClickDispatcher;
import adapter2.AhamoveLocationAdapter;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.ahamove.Address2;
import com.norrevik.fabi.model.ahamove.Delivery;

public class AhamoveLocationViewHolder extends RecyclerItemHolder {
    public static final int DEFAULT_VIEW_TYPE = 0;
    private TextView addressView;
    private LocationSelectListener listener;
    private AhamoveLocationAdapter adapter;
    private Delivery location;

    public AhamoveLocationViewHolder(Context context, View body, AhamoveLocationAdapter adapter,
                                     LocationSelectListener listener) {
        super(context, body);
        this.listener = listener;
        this.adapter = adapter;

        View view = getView();
        addressView = view.findViewById(R.id.location);

        view.setOnClickListener(new ClickDispatcher(this, 12));
    }

    public static void notifyLocationSelected(AhamoveLocationViewHolder holder) {
        holder.listener.onLocationSelected(holder.location);
    }

    /**
     * The argument must be a Delivery or the cast throws ClassCastException; the stored location
     * is what a later selection reports.
     */
    public final void bind(Object object) {
        location = (Delivery) object;
        Address2 properties = location.getProperties();
        addressView.setText(properties.getName());
    }
}
