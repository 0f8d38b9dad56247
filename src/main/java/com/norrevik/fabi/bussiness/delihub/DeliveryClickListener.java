package com.norrevik.fabi.bussiness.delihub;

import android.view.View;

import com.google.gson.JsonObject;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.DialogAddShipFeeFragment;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

/**
 * action picks the handler: 0 copies the phone, 1 picks a status, 2 goes back, 3 edits the ship
 * fee, 4 copies the partner name, 5 requests WAIT_PICKUP. Any value not listed calls
 * onVisibilityChanged(true).
 */
public final class DeliveryClickListener implements View.OnClickListener {
    public final int action;
    public final FoodbookOrderView owner;

    public DeliveryClickListener(FoodbookOrderView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View clicked) {
        switch (action) {
            case 0:
                FoodbookOrderView view1 = owner;
                KeyboardUtils.copyText(view1.activity, view1.order.getUserPhone());
                break;
            case 1:
                FoodbookOrderView view2 = owner;
                String item = KeyboardUtils.chooseOption(view2.activity, DeliveryUtils.getStatusText(view2.order));
                // The choice "CANCELLED" goes to onResumeHook. Any other choice updates the status
                // directly.
                if (item.equals("CANCELLED")) {
                    view2.onResumeHook();
                } else {
                    view2.updateOrderStatus(item, "", 0L, null, null);
                }
                break;
            case 2:
                owner.activity.onBackPressed();
                break;
            case 3:
                FoodbookOrderView view3 = owner;
                // The ship fee can be edited only while the order is WAIT_CONFIRM.
                if ("WAIT_CONFIRM".equals(view3.order.getStatus())) {
                    // The dialog opens when there is no positive real ship price or the order is
                    // editable, and the payment is settled.
                    if (!(view3.order.getShipPriceReal() > 0.0) || view3.order.getEditable() != 0) {
                        if (view3.order.isPaymentUnsettled()) {
                            ToastUtil.showToastResId(R.string.not_update_ship);
                        } else {
                            double calculatedPriceCustomer = view3.costCalculator.getFloatOrDefault(
                                    view3.order.getFoodbookCode(), view3.order.getShipPriceReal()
                            );
                            // A negative calculated price is shown as 0.
                            double ahaPrice = calculatedPriceCustomer < 0.0 ? 0.0 : calculatedPriceCustomer;
                            NamedAmount ahaInfo = new NamedAmount(
                                    view3.activity.getString(R.string.phi_van_chuyen), ahaPrice
                            );
                            DialogAddShipFeeFragment dialogAddShipFeeFragment =
                                    DialogAddShipFeeFragment.newInstance(
                                            null,
                                            ahaInfo,
                                            new PickupCallback(view3)
                                    );
                            dialogAddShipFeeFragment.show(
                                    view3.activity.getSupportFragmentManager(),
                                    "FoodbookOrderBussiness"
                            );
                        }
                    }
                }
                break;
            case 4:
                FoodbookOrderView view4 = owner;
                KeyboardUtils.copyText(view4.activity, view4.order.getDeliveryPartnerInfo().getPartnerName());
                break;
            case 5:
                FoodbookOrderView view5 = owner;
                // The button is disabled before the request, so repeated taps do not send the
                // status twice.
                view5.extraButton.setEnabled(false);
                JsonObject params = new JsonObject();
                params.addProperty("device_id", App.getInstance().getPosConfig().getDeviceId());
                params.addProperty("foodbook_code", view5.order.getFoodbookCode());
                params.addProperty("status", "WAIT_PICKUP");
                ApiRequest request = new ApiRequest();
                App.getInstance();
                request.enqueue2(App.createApiService().changeOrderStatus(params),
                        new PickupCallback(view5), new PickupCallback(view5));
                break;
            case 6:
                FoodbookOrderView view6 = owner;
                view6.onVisibilityChanged(false);
                break;
            case 7:
                FoodbookOrderView view7 = owner;
                view7.onResumeHook();
                break;
            case 8:
                FoodbookOrderView view8 = owner;
                view8.onPauseHook();
                break;
            case 9:
                FoodbookOrderView view9 = owner;
                view9.onShow();
                break;
            case 10:
                FoodbookOrderView view10 = owner;
                view10.onHide();
                break;
            case 11:
                FoodbookOrderView view11 = owner;
                view11.onDestroyHook();
                break;
            case 12:
                FoodbookOrderView view12 = owner;
                view12.onClearHook();
                break;
            case 13:
                FoodbookOrderView view13 = owner;
                view13.onRefresh();
                break;
            case 14:
                FoodbookOrderView view14 = owner;
                view14.onReloadHook();
                break;
            case 15:
                FoodbookOrderView view15 = owner;
                view15.updateOrderStatus("WAIT_PICKUP", "", 0L, null, null);
                break;
            default:
                FoodbookOrderView view = owner;
                view.onVisibilityChanged(true);
                break;
        }

    }
}
