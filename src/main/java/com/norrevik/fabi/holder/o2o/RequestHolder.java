/*
 * Binds an OrderRequest for a waiter call to a card showing the avatar, a service line, elapsed
 * minutes, the note and a new-customer label, and sends process and cancel taps to the screen's
 * listener. Both buttons go through ActionClickListener, which calls the static onProcessClick or
 * onCancelClick with this holder. Those helpers read the request stored by bind, so bind must run
 * before any tap is handled.
 */
package com.norrevik.fabi.holder.o2o;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness;
import com.norrevik.fabi.fragment.o2o.CallWaiterO2OHolderListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import adapters2.WaiterCallAdapter;
import app.model.order.OrderRequest;

public class RequestHolder extends RecyclerItemHolder {
    // TAG FIELDS =================================================================================
    public static final int VIEW_TYPE_REQUEST = 0;

    // ITEM FIELDS ================================================================================
    private SimpleDraweeView image;
    private TextView time;
    private TextView service, noDataText;
    private TextView content;
    private TextView processButton;
    private TextView cancelButton;
    private View noData;
    private TextView newCustomerLabel;

    private OrderRequest order;
    private RequestActionListener listener;
    private WaiterCallAdapter adapter;

    public RequestHolder(Context ctx, View itemView, WaiterCallAdapter adapter, RequestActionListener listener) {
        super(ctx, itemView);
        this.listener = listener;
        this.adapter = adapter;
        image = getView().findViewById(R.id.imageView);
        time = getView().findViewById(R.id.time);
        service = getView().findViewById(R.id.service);
        content = getView().findViewById(R.id.content);
        processButton = getView().findViewById(R.id.process);
        cancelButton = getView().findViewById(R.id.huy);
        noData = getView().findViewById(R.id.no_data);
        noDataText = getView().findViewById(R.id.text_nodata);

        newCustomerLabel = getView().findViewById(R.id.is_new_customer);
        processButton.setOnClickListener(new ActionClickListener(this, 0));
        cancelButton.setOnClickListener(new ActionClickListener(this, 1));
    }

    // BIND ITEM ================================================================================
    public final void bind(Object o) {
        OrderRequest order = (OrderRequest) o;
        this.order = order;

        // Service
        boolean isNoPhone = "iPOS-O2O".equals(order.getMembershipName());
        boolean isRandomPhoneNumber = "0999999999".equals(order.getMembershipPhoneNumber());
        // Requests matching either fixed literal show the unknown icon, and the device order name
        // replaces a member name.
        if (isNoPhone || isRandomPhoneNumber) {
            image.setImageResource(R.drawable.ic_customer_unknown);
            service.setText(order.getDeviceOrderName());
        } else {
            // Avatar
            if (TextUtils.isEmpty(order.getMembershipImageUrl())) {
                image.setImageResource(R.drawable.ic_customer_default);
            } else {
                ImageLoaderBussiness.loadResizedImage(order.getMembershipImageUrl(), image);
            }
            String serviceString = order.getMembershipName();
            // A null member name clears the text the view already had.
            if (serviceString != null) {
                service.setText(serviceString);
            } else {
                service.setText("");
            }
        }

        // Time
        long min = 0;
        // Creation time is in seconds; zero or below leaves the age at 0 minutes. Example: a
        // request made 660 seconds ago gives 11 minutes, which is the third style.
        if (order.getCreatedAt() > 0) {
            long diffSecond = (System.currentTimeMillis() / 1000) - order.getCreatedAt();
            min = diffSecond / 60;
        }
        // The bands are up to 5 minutes, over 5 up to 10, and over 10. A negative age, from a
        // creation time ahead of the clock, lands in the first band.
        if (min <= 5) {
            time.setTextColor(resources.getColor(R.color.color_35BB1F));
            time.setBackgroundResource(R.drawable.border_color_35bb1f_trans);
        } else if (min > 5 && min <= 10) {
            time.setTextColor(resources.getColor(R.color.F4970B));
            time.setBackgroundResource(R.drawable.border_color_f4970b_trans);
        } else {
            time.setBackgroundResource(R.drawable.border_color_dd4040_trans);
            time.setTextColor(resources.getColor(R.color.DD4040));
        }
        // The age is a whole number of minutes because the division truncates, so 119 seconds
        // shows 1.
        time.setText(min + " " + resources.getString(R.string.feed_time_minutes));

        // Content
        content.setText(order.getNote());

        // Both branches set the label's visibility, so a reused card never shows it for the wrong
        // request.
        if (order.isNewCustomer()) {
            newCustomerLabel.setVisibility(View.VISIBLE);
        } else {
            newCustomerLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Process calls confirm on the listener, which must be a CallWaiterO2OHolderListener or the
     * cast fails.
     */
    public static void onProcessClick(RequestHolder holder) {
        ((CallWaiterO2OHolderListener) holder.listener).confirm(holder.order);
    }

    /**
     * Cancel calls handleOrder on the same listener rather than a cancel method, and the same cast
     * rule holds.
     */
    public static void onCancelClick(RequestHolder holder) {
        ((CallWaiterO2OHolderListener) holder.listener).handleOrder(holder.order);
    }
}
