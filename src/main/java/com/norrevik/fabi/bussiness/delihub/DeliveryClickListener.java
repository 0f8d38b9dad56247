/*
 * Handles clicks for a FoodbookOrderView, and the action code fixed at construction picks which
 * owner method onClick runs. Codes 0 and 4 copy the customer phone or the delivery partner name.
 * Code 1 picks a status, code 3 opens the ship-fee dialog, and code 5 sends a WAIT_PICKUP change
 * to the server. Codes 6 to 15 forward to the owner's hooks, and any other code calls
 * onVisibilityChanged(true).
 */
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
                KeyboardUtils.copyText(owner.activity, owner.order.getUserPhone());
                break;
            case 1:
                String item = KeyboardUtils.chooseOption(owner.activity, DeliveryUtils.getStatusText(owner.order));
                // The chosen item is compared with equals on itself, so a null choice would throw
                // NullPointerException. Choosing CANCELLED goes to onResumeHook rather than
                // updateOrderStatus.
                if (item.equals("CANCELLED")) {
                    owner.onResumeHook();
                } else {
                    owner.updateOrderStatus(item, "", 0L, null, null);
                }
                break;
            case 2:
                owner.activity.onBackPressed();
                break;
            case 3:
                // The fee can be edited only while the order is WAIT_CONFIRM, and then only when
                // it has no real ship price above zero or getEditable is non-zero. In any other
                // state the click does nothing.
                if ("WAIT_CONFIRM".equals(owner.order.getStatus())) {
                    if (!(owner.order.getShipPriceReal() > 0.0) || owner.order.getEditable() != 0) {
                        // Orders with an unsettled payment get a toast instead of the dialog.
                        if (owner.order.isPaymentUnsettled()) {
                            ToastUtil.showToastResId(R.string.not_update_ship);
                        } else {
                            // The dialog starts from the fee stored for this foodbook code,
                            // falling back to the order's real ship price. A negative value is
                            // clamped to 0, so a stored -5000 is shown as 0.
                            double calculatedPriceCustomer = owner.shipPriceStore.getFloatOrDefault(
                                    owner.order.getFoodbookCode(), owner.order.getShipPriceReal()
                            );
                            double ahaPrice = calculatedPriceCustomer < 0.0 ? 0.0 : calculatedPriceCustomer;
                            NamedAmount ahaInfo = new NamedAmount(
                                    owner.activity.getString(R.string.phi_van_chuyen), ahaPrice
                            );
                            DialogAddShipFeeFragment dialogAddShipFeeFragment =
                                    DialogAddShipFeeFragment.newInstance(
                                            null,
                                            ahaInfo,
                                            new PickupCallback(owner)
                                    );
                            dialogAddShipFeeFragment.show(
                                    owner.activity.getSupportFragmentManager(),
                                    "FoodbookOrderBussiness"
                            );
                        }
                    }
                }
                break;
            case 4:
                KeyboardUtils.copyText(owner.activity, owner.order.getDeliveryPartnerInfo().getPartnerName());
                break;
            case 5:
                // The button is disabled before the request so that repeated taps cannot send the
                // change twice; nothing in this method enables it again.
                owner.extraButton.setEnabled(false);
                JsonObject params = new JsonObject();
                params.addProperty("device_id", App.getInstance().getPosConfig().getDeviceId());
                params.addProperty("foodbook_code", owner.order.getFoodbookCode());
                params.addProperty("status", "WAIT_PICKUP");
                ApiRequest request = new ApiRequest();
                App.getInstance();
                // Two separate PickupCallback instances bound to the same owner serve as the
                // success and error listeners.
                request.enqueue2(App.createApiService().changeOrderStatus(params),
                        new PickupCallback(owner), new PickupCallback(owner));
                break;
            case 6:
                owner.onVisibilityChanged(false);
                break;
            case 7:
                owner.onResumeHook();
                break;
            case 8:
                owner.onPauseHook();
                break;
            case 9:
                owner.onShow();
                break;
            case 10:
                owner.onHide();
                break;
            case 11:
                owner.onDestroyHook();
                break;
            case 12:
                owner.onClearHook();
                break;
            case 13:
                owner.onRefresh();
                break;
            case 14:
                owner.onReloadHook();
                break;
            case 15:
                owner.updateOrderStatus("WAIT_PICKUP", "", 0L, null, null);
                break;
            default:
                owner.onVisibilityChanged(true);
                break;
        }

    }
}
