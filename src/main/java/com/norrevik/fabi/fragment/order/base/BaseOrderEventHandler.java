/*
 * Adapts one BaseOrderAllNew order screen to several callback interfaces, so a single object can
 * serve as item listener, dialog cancel listener, popup menu listener and network success and
 * error listener. Each callback reads or writes the order's saleSession and then forwards to a
 * method on the order, most often onOrderUpdated. On a deposit response, the reservation fields
 * are copied into the sale's extra data and the reservation's food lines are appended. The sale is
 * then recalculated, the booking label is set and the booking is synced as received.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.MenuItem;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.BookingSyncer;
import com.norrevik.fabi.fragment.order.orderaction.DialogCancelListener;
import com.norrevik.fabi.fragment.order.orderaction.OrderDialogMarker;
import com.norrevik.fabi.model.deposit.Reservation;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.SaleRecordBuilder;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.DepositResponse;
import app.viewholder.ItemListener;

import java.util.ArrayList;

public final class BaseOrderEventHandler implements SuccessListener, ErrorListener, DialogCancelListener,
        OrderDialogMarker, OrderEventTarget, ItemListener, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    /**
     * The order screen that every callback acts on. It is set once in the constructor.
     * PaymentEventSubscriber reaches it by casting its target back to this class.
     */
    public final BaseOrderAllNew order;

    public BaseOrderEventHandler(BaseOrderAllNew BaseOrderAllNew) {
        this.order = BaseOrderAllNew;
    }

    @Override
    public void onItemSelected(SectionItemType sectionItemType) {

        BaseOrderAllNew.selectCategory(this.order, sectionItemType);
    }

    @Override
    public void onCancel() {
        BaseOrderAllNew baseOrderAllNew = this.order;
        // Copies the sale's current merge-table id into the extra data's merge-table message
        // before the screen is refreshed.
        baseOrderAllNew.saleSession.getSale().getExtraData().setMergeTableMessage(
                baseOrderAllNew.saleSession.getSale().getMergeTableId());
        baseOrderAllNew.saleSession.getSale().getMergeTableId();
        baseOrderAllNew.onOrderUpdated();
        AnalyticsLogger.logSimpleEvent("POS_MERGE_TABLE");
    }

    @Override
    public void onError(ApiException exception) {
        int spanCount = BaseOrderAllNew.columnCount;
        this.order.getClass();
        // Only shows the exception message as a toast and leaves the order state unchanged.
        ToastUtil.showToastText(exception.getMessage());
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        BaseOrderAllNew.handleOptionsItem(this.order, menuItem);
        // Returning false reports the click to PopupMenu as not consumed, whatever
        // handleOptionsItem did.
        return false;
    }

    @Override
    public void onResponse(Object obj) {
        // The response is cast to DepositResponse, so this listener fits only calls that return
        // that type.
        DepositResponse response = (DepositResponse) obj;
        int spanCount = BaseOrderAllNew.columnCount;
        BaseOrderAllNew baseOrderAllNew = this.order;
        baseOrderAllNew.getClass();
        Reservation data = response.getData();
        // A response with no reservation data changes nothing on the sale or the screen.
        if (data != null) {
            SaleData saleData = baseOrderAllNew.saleSession.getSale().getExtraData();
            saleData.setBookingCode(data.getBookingCode());
            // The customer phone is stored twice: as phone-and-id and as customer id.
            saleData.setCustomerPhoneAndId(data.getCustomerPhone());
            saleData.setCustomerId(data.getCustomerPhone());
            saleData.setCustomerName(data.getCustomerName());
            saleData.setDepositPaymentId(data.getDepositPaymentId());
            saleData.setDepositPaymentName(data.getDepositPaymentName());
            saleData.setDepositAmount(data.getDepositAmount());
            saleData.setPeopleCount(data.getPeoCount());
            // The process time is scaled by 1000 before it is stored, e.g. 90 becomes 90000.
            saleData.setProcessTime(data.getProcessTime() * 1000L);
            // The source is set first because the next lines read it back and pass it as the
            // builder's first argument.
            baseOrderAllNew.saleSession.getSale().setSourceDeli("10000239");
            ArrayList itemDetailArrayList = baseOrderAllNew.saleSession.getSale().getSaleDetails();
            ArrayList saleDetail2s = data.getFoods();
            String guid = baseOrderAllNew.saleSession.getSale().getSourceDeli();
            // Reservation foods are appended after the existing sale details, so lines already on
            // the order are kept.
            itemDetailArrayList.addAll(SaleRecordBuilder.buildFromReservations(guid, saleDetail2s));
            // Recalculation runs after the new lines are added, so the totals include them.
            baseOrderAllNew.saleSession.getSale().recalculateAll();
            String bookingCode = App.getInstance().getStringRes(R.string.booking_code) + ": "
                    + data.getBookingCode();
            // The label is the localized booking_code string, a colon and the code, e.g. code AB12
            // gives a label ending in ": AB12".
            baseOrderAllNew.bookingText.setText(bookingCode);
            baseOrderAllNew.onOrderUpdated();
            // The sync runs last, when the sale already holds the reservation data and the
            // recalculated totals.
            BookingSyncer.syncBooking(baseOrderAllNew.saleSession.getSale(), "RECEIVED");
        }
    }
}
