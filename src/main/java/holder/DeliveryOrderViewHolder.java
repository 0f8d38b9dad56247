/*
 * Binds one DeliveryResponse to a delivery order row and turns the row's clicks into
 * DeliveryItemActions calls. The constructor finds the views and attaches
 * DeliveryOrderClickListener with indices 0 to 3 to the row and to the retry, remove and deli
 * buttons, plus a LongClickDispatcher on the row. The static methods cast the listener to
 * DeliveryItemActions and pass it the order from the last bind. bind fills bill number, address,
 * time, price, partner, logo and status, then sets button visibility from the order status,
 * formatting differently when the settings report POS mini.
 */
package holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.fragment.delimanagement.DeliveryItemActions;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.delivery.DeliveryResponse;
import com.norrevik.fabi.model.foodbook.AhamoveOrderInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import adapter2.DeliveryOrderAdapter;
import app.config.PosSettings;

public class DeliveryOrderViewHolder extends RecyclerItemHolder {
    public static final int DEFAULT_VIEW_TYPE = 0;
    /**
     * Set by bind; null until the first bind, and the click handlers pass whatever it holds.
     */
    private DeliveryResponse order;
    private TextView billNumberView;
    private TextView priceView;
    private TextView statusView;
    private TextView addressView;
    private TextView timeView;
    private ImageView locationIcon;
    private TextView partnerCodeView;
    private ImageView logoView;
    private View retryButton;
    private View removeButton;
    private View deliverButton;
    private TextView shipPriceView;
    /**
     * Must implement DeliveryItemActions; every static handler casts it, so a listener that does
     * not throws ClassCastException on click.
     */
    private DeliveryOrderListener listener;
    private DeliveryOrderAdapter adapter;

    public DeliveryOrderViewHolder(Context context, View body, DeliveryOrderAdapter adapter,
                                   DeliveryOrderListener listener) {
        super(context, body);
        this.listener = listener;
        this.adapter = adapter;

        View view = getView();
        logoView = view.findViewById(R.id.logo);
        billNumberView = view.findViewById(R.id.bill_number);
        priceView = view.findViewById(R.id.price);
        statusView = view.findViewById(R.id.status_vat);
        locationIcon = view.findViewById(R.id.location);
        addressView = view.findViewById(R.id.adress);
        timeView = view.findViewById(R.id.time);
        partnerCodeView = view.findViewById(R.id.code_partner);
        // retry, remove and deli are dereferenced right away in the constructor, so every layout
        // given to this holder needs those ids.
        retryButton = view.findViewById(R.id.retry);
        removeButton = view.findViewById(R.id.remove);
        deliverButton = view.findViewById(R.id.deli);
        shipPriceView = view.findViewById(R.id.price_ship);

        // Traced through the handlers: a row tap calls onCopyAddress, retry calls
        // onShippingClicked, remove calls onConfirmProvider and deli calls onViewDetails.
        view.setOnClickListener(new DeliveryOrderClickListener(this, 0));
        view.setOnLongClickListener(new LongClickDispatcher(this, 15));
        retryButton.setOnClickListener(new DeliveryOrderClickListener(this, 1));
        removeButton.setOnClickListener(new DeliveryOrderClickListener(this, 2));
        deliverButton.setOnClickListener(new DeliveryOrderClickListener(this, 3));
    }

    /**
     * Reached from the deli button (index 3); forwards the bound order to onViewDetails.
     */
    public static void confirmDelivery(DeliveryOrderViewHolder holder) {
        ((DeliveryItemActions) holder.listener).onViewDetails(holder.order);
    }

    /**
     * Forwards the bound order to onRemoveClicked; no DeliveryOrderClickListener index leads here.
     */
    public static void cancelOrder(DeliveryOrderViewHolder holder) {
        ((DeliveryItemActions) holder.listener).onRemoveClicked(holder.order);
    }

    /**
     * Reached by a row tap (index 0); forwards the bound order to onCopyAddress.
     */
    public static void openOrder(DeliveryOrderViewHolder holder) {
        ((DeliveryItemActions) holder.listener).onCopyAddress(holder.order);
    }

    /**
     * Reached from the retry button (index 1); forwards the bound order to onShippingClicked.
     */
    public static void retryOrder(DeliveryOrderViewHolder holder) {
        ((DeliveryItemActions) holder.listener).onShippingClicked(holder.order);
    }

    /**
     * Reached from the remove button (index 2); forwards the bound order to onConfirmProvider.
     */
    public static void removeOrder(DeliveryOrderViewHolder holder) {
        ((DeliveryItemActions) holder.listener).onConfirmProvider(holder.order);
    }

    public final void bind(Object object) {
        // The argument must be a DeliveryResponse; this order is also what later clicks report.
        order = (DeliveryResponse) object;
        Sale bill = order.getData();
        SaleData billQuery = bill.getExtraData();

        PosSettings settings = PosHelper.settings();

        CurrencyFormat.formatWithCurrency(bill.getTotalAmount());
        if (shipPriceView != null) {
            // The header has the same two-line "a /" then "b" shape as the price text set below.
            shipPriceView.setText(App.getInstance().getStringRes(R.string.don_gia) + " /" + "\n" + App.getInstance().getStringRes(R.string.phi_van_chuyen));
        }
        timeView.setText(DateUtils.DATE_TIME_SLASH_FORMAT.format(Long.valueOf(order.getCreateAt())));

        // Starts empty, so with no partner order, or a null or empty driver id, the status below
        // is the plain translated status.
        String partner = "";
        // The POS mini and full branches differ in the bill number prefix, the Grab location icon,
        // the separator before the driver id and which statuses offer retry.
        if (settings.isPosMini()) {
            billNumberView.setText("#" + bill.getOrderNo() + "\n" + bill.getDeliveryTime());
            this.addressView.setText(billQuery.getShipAddress());
            AhamoveOrderInfo grabOrder = order.getAhaShip();
            if (grabOrder != null) {
                partner = grabOrder.getDriverId();
                // The ship fee comes from the partner order unless it is exactly 0: a partner fee
                // of 25000 is shown after the total, while 0 falls back to the SaleData fee.
                if (grabOrder.getShipFee() != 0d){
                    priceView.setText(CurrencyFormat.formatWithCurrency(bill.getTotalAmount()) + " /" + "\n" + CurrencyFormat.formatWithCurrency(grabOrder.getShipFee()));
                }else {
                    priceView.setText(CurrencyFormat.formatWithCurrency(bill.getTotalAmount()) + " /" + "\n" + CurrencyFormat.formatWithCurrency( billQuery.getShipFee()));
                }
                partnerCodeView.setText(grabOrder.getAhamoveCode());
                // Here a GRAB_EXPRESS order always hides the location icon; other partners show it
                // only when a partner link is present.
                if ("GRAB_EXPRESS".equals(grabOrder.getPartnerName())) {
                    logoView.setImageResource(R.drawable.ic_logo_grab);
                    locationIcon.setVisibility(View.GONE);
                } else {
                    logoView.setImageResource(R.drawable.ahamove_logo);
                    if (TextUtils.isEmpty(grabOrder.getPartnerLink())) {
                        locationIcon.setVisibility(View.GONE);
                    } else {
                        locationIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no partner order the icon, code and logo are reset, since this holder may
                // have shown another order before.
                locationIcon.setVisibility(View.GONE);
                partnerCodeView.setText("");
                logoView.setImageDrawable(null);
                priceView.setText(CurrencyFormat.formatWithCurrency(bill.getTotalAmount()) + " /" + "\n" + CurrencyFormat.formatWithCurrency(billQuery.getShipFee()));

            }
            // A CONFIRMED order with a non-empty error message shows that message in place of the
            // status.
            if ("CONFIRMED".equals(order.getStatus()) && !TextUtils.isEmpty(order.getMessageError())) {
                statusView.setText(order.getMessageError());
            } else {
                if (TextUtils.isEmpty(partner)) {
                    statusView.setText(KeyboardUtils.translate(context, order.getStatus()));
                } else {
                    // With a driver id the status becomes two dash-prefixed lines: the translated
                    // status, then the driver_phone label, ": " and the id.
                    statusView.setText("-" + KeyboardUtils.translate(context, order.getStatus()) + "\n-" + App.getInstance().getStringRes(R.string.driver_phone) + (": " + partner));
                }
            }

            // Every branch sets all three buttons, so no visibility carries over from a recycled
            // row: CONFIRMED and CANCELLED show retry, ASSIGNING and ACCEPTED show remove,
            // AHA_CANCELLED shows retry, and any other status, null included, hides all three.
            if ("CONFIRMED".equals(order.getStatus()) || "CANCELLED".equals(order.getStatus())) {
                retryButton.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                deliverButton.setVisibility(View.GONE);
            } else if ("ASSIGNING".equals(order.getStatus()) || "ACCEPTED".equals(order.getStatus())) {
                retryButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.VISIBLE);
                deliverButton.setVisibility(View.GONE);
            } else if ("AHA_CANCELLED".equals(order.getStatus())) {
                retryButton.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                deliverButton.setVisibility(View.GONE);
            } else {
                retryButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                deliverButton.setVisibility(View.GONE);
            }

        } else {
            // The full layout prefixes both the bill number line and the delivery time line with
            // "- ".
            billNumberView.setText("- #" + bill.getOrderNo() + "\n- " + bill.getDeliveryTime());
            priceView.setText(CurrencyFormat.formatWithCurrency(bill.getTotalAmount()));
            addressView.setText(billQuery.getShipAddress());

            AhamoveOrderInfo grabOrder = order.getAhaShip();
            if (grabOrder != null) {
                partner = grabOrder.getDriverId();
                // Same fee rule as the mini branch: a non-zero partner fee wins, otherwise
                // SaleData's ship fee is shown.
                if (grabOrder.getShipFee() != 0d){
                    priceView.setText(CurrencyFormat.formatWithCurrency(bill.getTotalAmount()) + " /" + "\n" + CurrencyFormat.formatWithCurrency(grabOrder.getShipFee()));
                }else {
                    priceView.setText(CurrencyFormat.formatWithCurrency(bill.getTotalAmount()) + " /" + "\n" + CurrencyFormat.formatWithCurrency( billQuery.getShipFee()));
                }
                partnerCodeView.setText(grabOrder.getAhamoveCode());
                // Unlike the mini branch, logo and location icon are chosen separately, so a
                // GRAB_EXPRESS order with a partner link shows the icon.
                if ("GRAB_EXPRESS".equals(grabOrder.getPartnerName())) {
                    logoView.setImageResource(R.drawable.ic_logo_grab);
                } else {
                    logoView.setImageResource(R.drawable.ahamove_logo);
                }
                if (TextUtils.isEmpty(grabOrder.getPartnerLink())) {
                    locationIcon.setVisibility(View.GONE);
                } else {
                    locationIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // Same reset as the mini branch, so a recycled row keeps no partner details from
                // its previous order.
                locationIcon.setVisibility(View.GONE);
                partnerCodeView.setText("");
                logoView.setImageDrawable(null);
                priceView.setText(CurrencyFormat.formatWithCurrency(bill.getTotalAmount()) + " /" + "\n" + CurrencyFormat.formatWithCurrency(billQuery.getShipFee()));
            }

            if ("CONFIRMED".equals(order.getStatus()) && !TextUtils.isEmpty(order.getMessageError())) {
                statusView.setText(order.getMessageError());
            } else {
                if (TextUtils.isEmpty(partner)) {
                    statusView.setText(KeyboardUtils.translate(context, order.getStatus()));
                } else {
                    // In this layout the driver id goes on its own line after the driver_phone
                    // label instead of after ": ".
                    statusView.setText("-" + KeyboardUtils.translate(context, order.getStatus()) + "\n-" + App.getInstance().getStringRes(R.string.driver_phone) + ("\n" + partner));
                }
            }


            // Only CONFIRMED shows retry in this layout; CANCELLED falls through to the last
            // branch, which hides every button.
            if ("CONFIRMED".equals(order.getStatus())) {
                retryButton.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                deliverButton.setVisibility(View.GONE);
            } else if ("ASSIGNING".equals(order.getStatus()) || "ACCEPTED".equals(order.getStatus())) {
                retryButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.VISIBLE);
                deliverButton.setVisibility(View.GONE);
            } else if ("AHA_CANCELLED".equals(order.getStatus())) {
                retryButton.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                deliverButton.setVisibility(View.GONE);
            } else {
                retryButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                deliverButton.setVisibility(View.GONE);
            }
        }


    }

}
