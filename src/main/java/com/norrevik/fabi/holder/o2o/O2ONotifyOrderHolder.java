/*
 * Fills one row of the notification list from an OrderRequest and sends taps on its process view
 * back to the fragment. bind picks the ordering or staff-call wording from the request's summary
 * type. It switches to a no-data message when the count is zero, and styles the elapsed-time badge
 * by how many minutes have passed since the first request. onProcessClick reads the item stored by
 * the last bind, so it relies on bind having run.
 */
package com.norrevik.fabi.holder.o2o;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.o2o.NotifiO2OCallback;
import com.norrevik.fabi.fragment.o2o.NotifiO2OFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;

import app.model.order.OrderRequest;

public class O2ONotifyOrderHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private ImageView imageView;
    private TextView serviceView;
    private TextView contentView;
    private TextView timeView;
    private TextView processView;
    private View noDataView;
    private TextView noDataText;
    /**
     * Passed in by the creator; onProcessClick casts it to NotifiO2OCallback, so any other
     * implementation fails there with a ClassCastException.
     */
    private OrderStatusListener listener;
    /**
     * Set by bind and read by onProcessClick; null until the first bind.
     */
    private OrderRequest item;

    public O2ONotifyOrderHolder(Context context, View root, OrderStatusListener listener) {
        super(context, root);
        this.listener = listener;
        View view = getView();


        imageView = view.findViewById(R.id.imageView);
        timeView = view.findViewById(R.id.time);
        serviceView = view.findViewById(R.id.service);
        contentView = view.findViewById(R.id.content);
        processView = view.findViewById(R.id.process);
        noDataView = view.findViewById(R.id.no_data);
        noDataText = view.findViewById(R.id.text_nodata);

        processView.setOnClickListener(new HolderClickListener(this, 21));

    }

    public static void onProcessClick(O2ONotifyOrderHolder holder) {

        NotifiO2OFragment.onItemClick(((NotifiO2OCallback) holder.listener).fragment, holder.item);

    }

    public final void bind(Object instance) {
        item = (OrderRequest) instance;
        // Any type other than exactly "ORDER", null included, takes the staff-call branch below.
        if ("ORDER".equals(item.getTypeSummaryRequest())) {
            // A zero count only shows the no-data view and sets its message; the image, service
            // and content views keep whatever they held before.
            if (item.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                noDataText.setText(App.getInstance().getString(R.string.chua_co_yc_goi_mon));
            } else {
                noDataView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icunote_o2o);
                serviceView.setText(resources.getString(R.string.co) + " " + item.getCount() + " " + resources.getString(R.string.yc_goi_mon));
                contentView.setText(item.getItems());
            }

        } else {
            if (item.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                noDataText.setText(App.getInstance().getString(R.string.chua_co_yc_goi_nv));
            } else {
                noDataView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icuserbell);
                serviceView.setText(resources.getString(R.string.co) + " " + item.getCount() + " " + resources.getString(R.string.yc_goi_pv));
                contentView.setText(item.getNotes());
            }
        }
        long time = 0;
        // firstTime is compared with the clock in seconds, and integer division turns the gap into
        // whole minutes: 659 seconds ago gives 10. A value of 0 or less leaves time at 0.
        if (item.getFirstTime() > 0) {
            time = (System.currentTimeMillis() / 1000 - item.getFirstTime()) / 60;
        }

        // Bands: up to 5 minutes uses the 35BB1F resources, 6 to 10 the F4970B ones, and above 10
        // the DD4040 ones. A firstTime in the future gives a negative time, which falls in the
        // first band.
        if (time <= 5) {
            timeView.setTextColor(resources.getColor(R.color.color_35BB1F));
            timeView.setBackgroundResource(R.drawable.border_color_35bb1f_trans);
        } else if (time > 5 && time <= 10) {
            timeView.setTextColor(resources.getColor(R.color.F4970B));
            timeView.setBackgroundResource(R.drawable.border_color_f4970b_trans);
        } else {
            timeView.setBackgroundResource(R.drawable.border_color_dd4040_trans);
            timeView.setTextColor(resources.getColor(R.color.DD4040));
        }
        timeView.setText(time + " " + resources.getString(R.string.feed_time_minutes));


    }
}
