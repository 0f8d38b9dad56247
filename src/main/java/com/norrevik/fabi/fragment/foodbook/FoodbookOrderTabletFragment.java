/*
 * Extends FoodbookFragment with a detail panel. It keeps one selected order in step with the order
 * adapter, the store adapter and OrderDetailPresenter. onFirstOrderChanged and onOrderOpened set
 * the selection, its panel visibility and the adapters. onReloadRequired swaps in the reloaded
 * copy of the selected order. Location results, from an activity result or an EventBus event,
 * write into selectedOrder and may open FoodbookTabletOrderDialog. Static helpers expose the
 * order, presenter and activity to listeners and send delivery requests.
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
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationGrabFragment;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.EventBusUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class FoodbookOrderTabletFragment extends FoodbookFragment {
    /**
     * Built in onCreateView over the view inflated by FoodbookFragment, so it renders into the
     * same layout as the list.
     */
    private OrderDetailPresenter presenter;
    /**
     * INVISIBLE while nothing is shown, VISIBLE once an order is rendered.
     */
    private View orderDetailView;
    /**
     * Null until the first selection, and replaced by the list's or reload's instance so later
     * edits go to the current copy.
     */
    private OrderDetail selectedOrder;

    /**
     * Re-renders the current selection without changing it.
     */
    public static void refreshOrder(FoodbookOrderTabletFragment fragment) {
        fragment.presenter.showOrder(fragment.selectedOrder);
    }

    public static BaseActivity baseActivityOf(FoodbookOrderTabletFragment fragment) {
        return fragment.activity;
    }

    public static OrderDetail orderOf(FoodbookOrderTabletFragment fragment) {
        return fragment.selectedOrder;
    }

    public static OrderDetailPresenter presenterOf(FoodbookOrderTabletFragment fragment) {
        return fragment.presenter;
    }

    public static void updateAhamove(FoodbookOrderTabletFragment fragment, Delivery delivery) {
        fragment.presenter.sendDeliveryRequest(delivery.getDeliveryPartner(), delivery.getServiceType(), delivery.getName(), delivery.getPayer(), delivery.getDeliveryRequests());
    }

    public static void updateGrabExpress(FoodbookOrderTabletFragment fragment, Delivery delivery) {
        fragment.presenter.sendDeliveryRequest("GRAB_EXPRESS", delivery.getServiceType(), delivery.getName(), delivery.getPayer(), delivery.getDeliveryRequests());
    }

    public static void showAhamoveLocationDialog(FoodbookOrderTabletFragment fragment) {
        DialogLocationAhamoveFragment.newInstance(ConverUtil.fromFoodbookOrder(fragment.selectedOrder), false, new FoodbookTabletAhamoveListener(fragment, 0)).show(fragment.activity.getSupportFragmentManager(), FoodbookFragment.TAG);
    }

    public static void showGrabLocationDialog(FoodbookOrderTabletFragment fragment) {
        DialogLocationGrabFragment.newInstance(ConverUtil.fromFoodbookOrder(fragment.selectedOrder), false, new FoodbookTabletAhamoveListener(fragment, 1)).show(fragment.activity.getSupportFragmentManager(), FoodbookFragment.TAG);
    }

    @Override
    public final void onFirstOrderChanged(OrderDetail tabOrder) {
        if (this.selectedOrder != null) {
            // Keep the current order if it is still listed, otherwise fall back to the first one
            ArrayList<OrderDetail> orders = this.orders;
            int size = orders.size();
            int i = 0;
            OrderDetail order;
            // The bound is checked before each read, so when no code matches the loop takes
            // orders.get(0), which needs a non-empty list. With codes A, B, C and B selected, it
            // stops after i becomes 2 holding B; with D selected, it falls back to A.
            do {
                if (i >= size) {
                    order = this.orders.get(0);
                    break;
                }
                order = orders.get(i);
                i++;
            } while (!order.getFoodbookCode().equals(this.selectedOrder.getFoodbookCode()));
            // The list's matching instance replaces the old selection, so the panel shows the
            // fresh object rather than the stale one.
            this.selectedOrder = order;
            this.orderDetailView.setVisibility(View.VISIBLE);
            this.presenter.showOrder(this.selectedOrder);
        } else {
            this.selectedOrder = tabOrder;
            this.orderDetailView.setVisibility(View.VISIBLE);
            this.presenter.showOrder(this.selectedOrder);
        }
        this.selectedOrder.getFoodbookCode();
        tabOrder.getFoodbookCode();
        // Both adapters point at the same selection, so the list highlight and the store list
        // agree with the panel.
        this.orderAdapter.setSelectedOrder(this.selectedOrder);
        this.orderAdapter.notifyDataSetChanged();
        this.storeAdapter.foodbook = this.selectedOrder;
        this.storeAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onOrderOpened(OrderDetail dmSale) {
        // A null order only hides the panel; selectedOrder and the adapters keep their previous
        // values.
        if (dmSale == null) {
            this.orderDetailView.setVisibility(View.INVISIBLE);
            return;
        }
        this.orderDetailView.setVisibility(View.VISIBLE);
        this.selectedOrder = dmSale;
        this.orderAdapter.setSelectedOrder(this.selectedOrder);
        this.storeAdapter.foodbook = this.selectedOrder;
        this.storeAdapter.notifyDataSetChanged();
        // Both refresh tasks run later on the handler: task 1 after 100 ms, then task 0 after 250
        // ms.
        this.handler.postDelayed(new FoodbookRefreshTask(this, 0), 250L);
        this.handler.postDelayed(new FoodbookRefreshTask(this, 1), 100L);
    }

    @Override
    public final void onReloadRequired() {
        // Only reloads while a selection is shown.
        if (this.selectedOrder != null && this.orderDetailView.getVisibility() == View.VISIBLE) {
            String foodbookCode = this.selectedOrder.getFoodbookCode();
            ArrayList<FoodbookOrder> storeItems = this.storeItems;
            int size = storeItems.size();
            int i = 0;
            OrderDetail dmSale;
            // Find the reloaded copy of the shown order
            do {
                // Reaching the end without a match returns early and keeps the current order
                // shown; store items with no detail, and a null selected code, never match.
                if (i >= size) {
                    return;
                }
                FoodbookOrder hubOrder = storeItems.get(i);
                i++;
                dmSale = hubOrder.getDmSale();
            } while (dmSale == null || foodbookCode == null || !foodbookCode.equals(dmSale.getFoodbookCode()));
            // The reloaded copy goes to the store adapter and the presenter together, so both show
            // the same instance.
            this.selectedOrder = dmSale;
            this.storeAdapter.foodbook = dmSale;
            this.storeAdapter.notifyDataSetChanged();
            this.presenter.showOrder(dmSale);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_foodbook_tablet;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1001 is the location request; other results are ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The picked latitude, longitude and address overwrite the selected order's delivery
            // target. The presenter then rebinds, and the order dialog opens without a
            // canPrintBill check.
            LocationInfo locationInfo = (LocationInfo) intent.getSerializableExtra("KEY_DATA");
            Objects.toString(locationInfo);
            this.selectedOrder.setLatitude(locationInfo.getLatitude());
            this.selectedOrder.setLongitude(locationInfo.getLongitude());
            this.selectedOrder.setToAddress(locationInfo.getAddress());
            this.presenter.bindOrder();
            new FoodbookTabletOrderDialog(this, this.activity).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Looked up in the view built by FoodbookFragment, so that layout must contain
        // view_foobok_order_detail.
        this.orderDetailView = onCreateView.findViewById(R.id.view_foobok_order_detail);
        this.presenter = new OrderDetailPresenter(this.activity, onCreateView);
        return onCreateView;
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
        if ("ACTION_LOAD_LOCATION_AHAMOVE".equals(action)) {
            LocationInfo location = actionDataLocationEvent.getLocation();
            Objects.toString(location);
            // Ignored when nothing is selected; otherwise the location is applied, and the dialog
            // opens only if canPrintBill allows it.
            if (this.selectedOrder != null) {
                this.selectedOrder.setLatitude(location.getLatitude());
                this.selectedOrder.setLongitude(location.getLongitude());
                this.selectedOrder.setToAddress(location.getAddress());
                this.presenter.bindOrder();
                if (OrderDetailPresenter.canPrintBill(this.selectedOrder)) {
                    new FoodbookTabletOrderDialog(this, this.activity).show();
                }
            }
        } else if ("ACTION_PRINT_EDIT_HUB".equals(action)) {
            String message = actionDataLocationEvent.getMessage();
            // The event message is compared with the selected order's code. Only a match is marked
            // CONFIRMED locally and redrawn; other orders are left untouched.
            if (this.selectedOrder != null && this.selectedOrder.getFoodbookCode().equals(message)) {
                this.selectedOrder.setStatus("CONFIRMED");
                this.presenter.showOrder(this.selectedOrder);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Subscribing after the parent builds its view means the presenter and panel already exist
        // when events arrive.
        EventBusUtils.registerSubscriber(this);
        // A selection that survives view recreation is shown again at once; otherwise the panel
        // stays hidden until an order is chosen.
        if (selectedOrder != null) {
            orderDetailView.setVisibility(View.VISIBLE);
            presenter.showOrder(selectedOrder);
        } else {
            orderDetailView.setVisibility(View.INVISIBLE);
        }
    }
}
