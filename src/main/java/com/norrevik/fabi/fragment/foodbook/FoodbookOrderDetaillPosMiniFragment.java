/*
 * Shows one order's details on its own screen and drives delivery requests and location updates
 * for it. newInstance injects the order, and it must be set before the view is created, since
 * onViewCreated finishes the activity when it is null. onCreateView builds OrderDetailPresenter,
 * which then renders and rebinds the order. Location results arrive as an activity result or an
 * EventBus event; both write coordinates and address into the order, rebind it and may open
 * FoodbookMiniOrderDialog. Static helpers give the dialog listeners access to the order, presenter
 * and activity.
 */
package com.norrevik.fabi.fragment.foodbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.bussiness.delihub.OrderDetailPresenter;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationGrabFragment;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.eventbus.ActionOnlyEvent;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.EventBusUtils;

import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class FoodbookOrderDetaillPosMiniFragment extends BaseFragment {
    /**
     * Mutated in place when a location arrives, and replaced by the cached copy on a reload event.
     */
    private OrderDetail order;
    /**
     * Null until onCreateView runs, so any helper that uses it must run after the view exists.
     */
    private OrderDetailPresenter presenter;

    /**
     * Uses the partner carried in the Delivery, whereas updateGrabExpress always sends
     * GRAB_EXPRESS as the partner.
     */
    public static void updateAhamove(FoodbookOrderDetaillPosMiniFragment fragment, Delivery delivery) {
        fragment.presenter.sendDeliveryRequest(delivery.getDeliveryPartner(), delivery.getServiceType(), delivery.getName(), delivery.getPayer(), delivery.getDeliveryRequests());
    }

    /**
     * Converts the order with ConverUtil and opens the location dialog with a listener of type 0;
     * showing it needs the activity's fragment manager, so the fragment must be attached.
     */
    public static void showAhamoveLocationDialog(FoodbookOrderDetaillPosMiniFragment fragment) {
        DialogLocationAhamoveFragment.newInstance(ConverUtil.fromFoodbookOrder(fragment.order), false, new FoodbookMiniAhamoveListener(fragment, 0)).show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static BaseActivity baseActivityOf(FoodbookOrderDetaillPosMiniFragment fragment) {
        return fragment.activity;
    }

    public static OrderDetail orderOf(FoodbookOrderDetaillPosMiniFragment fragment) {
        return fragment.order;
    }

    public static OrderDetailPresenter presenterOf(FoodbookOrderDetaillPosMiniFragment fragment) {
        return fragment.presenter;
    }

    public static void updateGrabExpress(FoodbookOrderDetaillPosMiniFragment fragment, Delivery delivery) {
        fragment.presenter.sendDeliveryRequest("GRAB_EXPRESS", delivery.getServiceType(), delivery.getName(), delivery.getPayer(), delivery.getDeliveryRequests());
    }

    public static FoodbookOrderDetaillPosMiniFragment newInstance(OrderDetail order) {
        FoodbookOrderDetaillPosMiniFragment fragment = new FoodbookOrderDetaillPosMiniFragment();
        fragment.order = order;
        return fragment;
    }

    /**
     * Counterpart of showAhamoveLocationDialog that uses DialogLocationGrabFragment and listener
     * type 1.
     */
    public static void showGrabLocationDialog(FoodbookOrderDetaillPosMiniFragment fragment) {
        DialogLocationGrabFragment.newInstance(ConverUtil.fromFoodbookOrder(fragment.order), false, new FoodbookMiniAhamoveListener(fragment, 1)).show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_foodbook_order_detail;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1001 is the location request, and only RESULT_OK is taken, so a cancelled pick leaves
        // the order unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            LocationInfo locationInfo = (LocationInfo) intent.getSerializableExtra("KEY_DATA");
            Objects.toString(locationInfo);
            this.order.setLatitude(locationInfo.getLatitude());
            this.order.setLongitude(locationInfo.getLongitude());
            this.order.setToAddress(locationInfo.getAddress());
            this.presenter.bindOrder();
            // The order dialog opens only when canPrintBill allows it for the updated order;
            // otherwise the new location is just bound.
            if (OrderDetailPresenter.canPrintBill(this.order)) {
                new FoodbookMiniOrderDialog(this, this.activity).show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Registration lives from onCreate to onDestroy, so events can arrive while no view
        // exists; the reload handler checks getView for that case.
        EventBusUtils.registerSubscriber(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_foodbook_order_detail, null);
        // The presenter is bound to this freshly inflated root, which is why it cannot exist
        // before this method returns.
        this.presenter = new OrderDetailPresenter(this.activity, inflate);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A failure while unregistering is swallowed so teardown still completes.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception unused) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActionUtl(ActionDataLocationEvent actionDataLocationEvent) {
        String action = actionDataLocationEvent.getAction();
        // On this path the order dialog opens without the canPrintBill check used on the
        // activity-result path.
        if ("ACTION_LOAD_LOCATION_AHAMOVE".equals(action)) {
            LocationInfo location = actionDataLocationEvent.getLocation();
            Objects.toString(location);
            this.order.setLatitude(location.getLatitude());
            this.order.setLongitude(location.getLongitude());
            this.order.setToAddress(location.getAddress());
            this.presenter.bindOrder();
            new FoodbookMiniOrderDialog(this, this.activity).show();
        } else if ("ACTION_PRINT_EDIT_HUB".equals(action)) {
            // A print-edit event closes the hosting activity; the event's message is not read
            // here.
            this.activity.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReloadFoodbook(ActionOnlyEvent actionOnlyEvent) {
        // Applies only to delivery-at orders while the presenter and view exist. The order is
        // looked up by code in OnlineOrderCache, and a missing entry or detail keeps the current
        // order shown.
        if ("RELOAD_ORDER".equals(actionOnlyEvent.getAction()) && this.order != null && this.order.isDeliveryAtOrder() && this.presenter != null && getView() != null) {
            FoodbookOrder findByCode = OnlineOrderCache.getInstance(this.activity).findByCode(this.order.getFoodbookCode());
            OrderDetail dmSale = findByCode == null ? null : findByCode.getDmSale();
            if (dmSale != null) {
                this.order = dmSale;
                this.presenter.showOrder(dmSale);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // With no order there is nothing to render, so the hosting activity is finished instead.
        if (this.order == null) {
            this.activity.finish();
        } else {
            this.presenter.showOrder(this.order);
        }
    }
}
