package service;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AppConstants;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.util.CurrencyFormat;

import org.greenrobot.eventbus.EventBus;

import app.model.data.Service2;
import app.promotion.holder.ClickDispatcher;

/**
 * One license package in the package grid. A click posts the package as a RENEW_LICENSE event,
 * which moves the renew screen to its next step.
 */
public class ServiceViewHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private Service2 service;
    private SimpleDraweeView image;
    private TextView name;
    private TextView price;

    public ServiceViewHolder(Context context, View view, ServiceItemListener listener) {
        super(context, view);
        image = view.findViewById(R.id.image);
        name = view.findViewById(R.id.name);
        price = view.findViewById(R.id.price);
        view.setOnClickListener(new ClickDispatcher(this, 3));
    }

    @Override
    public final void bind(Object object) {
        service = (Service2) object;
        image.setImageURI(service.getImage());
        name.setText(service.getName());
        price.setText(CurrencyFormat.formatWithCurrency(service.getTotalPrice()));
    }

    public static void handleClick(ServiceViewHolder holder) {
        ServerResponseEvent event = new ServerResponseEvent(AppConstants.RENEW_LICENSE);
        event.setServiceList(holder.service);
        EventBus.getDefault().post(event);
    }
}
