package holder;

import com.norrevik.fabi.model.delivery.DeliveryResponse;

/**
 * Row actions of a delivery order; DeliveryOrderViewHolder casts it to DeliveryItemActions.
 */
public interface DeliveryOrderListener {
    void onConfirmProvider(DeliveryResponse delivery);

    void onShippingClicked(DeliveryResponse item);

    void onCopyAddress(DeliveryResponse item);

    void onViewDetails(DeliveryResponse item);

    void onRemoveClicked(DeliveryResponse item);
}
