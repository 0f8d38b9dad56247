/*
 * Binds an OrderRequest to a notification card showing the customer avatar, name, elapsed minutes,
 * note and a request-type label. The elapsed time is computed from the creation time on each bind,
 * so a card shows the age as of its last bind. The process button is wired through a
 * HolderClickListener that leads to onProcessClick, which hands the bound request to
 * NotifiO2OFragment.
 */
package com.norrevik.fabi.holder.o2o;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness;
import com.norrevik.fabi.fragment.o2o.NotifiO2OCallback;
import com.norrevik.fabi.fragment.o2o.NotifiO2OFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import app.model.order.OrderRequest;

public class NotifiO2OHolder extends RecyclerItemHolder {
    // TAG FIELDS =================================================================================
    public static final int VIEW_TYPE_NOTIFI = 0;

    // ITEM FIELDS ================================================================================
    private SimpleDraweeView image;
    private TextView time;
    private TextView content, name, service;
    private TextView processButton;

    private OrderRequest notifi;
    private NotifiClickListener listener;

    public NotifiO2OHolder(Context ctx, View itemView, NotifiClickListener listener) {
        super(ctx, itemView);
        this.listener = listener;

        image = getView().findViewById(R.id.image);
        name = getView().findViewById(R.id.name);
        time = getView().findViewById(R.id.time);
        service = getView().findViewById(R.id.service);
        content = getView().findViewById(R.id.content);

        processButton = getView().findViewById(R.id.process);

        processButton.setOnClickListener(new HolderClickListener(this, 20));
    }

    // BIND ITEM ================================================================================
    public final void bind(Object o) {
        OrderRequest order = (OrderRequest) o;
        this.notifi = order;

        boolean isNoPhone = "iPOS-O2O".equals(order.getMembershipName());
        boolean isRandomPhoneNumber = "0999999999".equals(order.getMembershipPhoneNumber());
        // Requests whose member name or phone number equals one of the two fixed literals get the
        // unknown-customer icon and never load a remote image.
        if(isNoPhone || isRandomPhoneNumber){
            image.setImageResource(R.drawable.ic_customer_unknown);
        }else {
            // Image
            if (TextUtils.isEmpty(order.getMembershipImageUrl())) {
                image.setImageResource(R.drawable.ic_customer_default);
            } else {
                ImageLoaderBussiness.loadResizedImage(order.getMembershipImageUrl(), image);
            }
        }

        //TEN
        name.setText (order.getMembershipName ());

        // Time
        long min = 0;
        // Creation time is in seconds; zero or a negative value leaves the age at 0 minutes.
        // Example: a request created 420 seconds ago gives 7 minutes.
        if (order.getCreatedAt() > 0) {
            long diffSecond = (System.currentTimeMillis() / 1000) - order.getCreatedAt();
            min = diffSecond / 60;
        }
        // There are three styles by age: up to 5 minutes, over 5 up to 10, and over 10. A creation
        // time later than the clock gives a negative age, which falls in the first style.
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
        time.setText(min + " " + resources.getString(R.string.feed_time_minutes));

        // Content
        content.setText(order.getNote());
        // Only "ORDER" and "NORMAL_SERVICE" set a label. Other types clear the label.
        if ("ORDER".equals(order.getType())) {
            service.setText(resources.getString(R.string.goi_mon));
        }else if ("NORMAL_SERVICE".equals(order.getType())) {
            service.setText(resources.getString(R.string.goi_pv));
        } else {
            service.setText("");
        }

    }

    /**
     * The listener must be a NotifiO2OCallback, whose fragment field is read. Bind must have run
     * so that notifi is set.
     */
    public static void onProcessClick(NotifiO2OHolder holder) {
        NotifiO2OFragment.onItemClick(((NotifiO2OCallback) holder.listener).fragment, holder.notifi);
    }
}
