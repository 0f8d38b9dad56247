/*
 * Serves many order-menu dialogs and pickers from one class; its kind, set at construction, picks
 * the branch in the methods that several dialogs share. Most handlers change menu.saleSession or
 * its sale and then call onOrderUpdated or refreshTotals so the screen shows the change.
 * Confirmation choices arrive through onItemSelected, scanned codes through onScan, delivery picks
 * through onAhamoveSelected and onDeliverySelected, and service-charge rules through
 * onPromotionSelected.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.bussiness.payorder.SaleSessionUiFlow;
import com.norrevik.fabi.dialog.fragment.ItemSelectedCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveSelectListener;
import com.norrevik.fabi.fragment.dialog.DeliveryCallback;
import com.norrevik.fabi.fragment.dialog.DepositMarker;
import com.norrevik.fabi.fragment.dialog.PromotionSelectListener;
import com.norrevik.fabi.fragment.dialog.SaleSelectListener;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionMarkerOne;
import com.norrevik.fabi.fragment.order.orderaction.PromotionPickListener;
import com.norrevik.fabi.fragment.order.payment.PaymentEntryCallback;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.ahamove.Geometry;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.util.ScanCallback;
import com.norrevik.fabi.util.AppEvents;

import java.util.ArrayList;

public final class OrderMenuActions implements ScanCallback, PromotionSelectListener, PromotionPickListener,
        ItemSelectedCallback, AhamoveSelectListener, AhamoveCallback, PopupMenu.OnMenuItemClickListener, SaleSelectListener,
        DepositMarker, DeliveryCallback, ErrorListener, OrderActionMarkerOne, PaymentEntryCallback {

    /**
     * Read only by onItemSelected and onAhamoveSelected; the other handlers behave the same for
     * every kind.
     */
    public final int kind;
    public final OrderMenuChoice menu;

    public OrderMenuActions(OrderMenuChoice menu, int kind) {
        this.kind = kind;
        this.menu = menu;
    }

    @Override
    public void onItemSelected(int index, int which) {
        // Each kind acts on a single choice index, 2 for kind 3 and 1 for the rest; any other
        // index returns without touching the sale.
        switch (kind) {
            case 3:
                // Kind 3 reloads item prices on choice 2 and makes no other change to the sale.
                if (which == 2) {
                    menu.reloadItemPrices();
                }
                return;
            case 5:
                // Notes are cleared and the session saved before refreshTotals recomputes the
                // displayed totals.
                if (which == 1) {
                    menu.saleSession.getSale().clearItemNotes();
                    menu.saleSession.saveChanges();
                    menu.refreshTotals();
                }
                return;
            case 7:
                if (which == 1) {
                    menu.saleSession.getSale().clearServiceCharge();
                    menu.refreshTotals();
                }
                return;
            case 12:
                if (which == 1) {
                    // A zero-valued fee replaces the current delivery fee, and recalculateAll runs
                    // before onOrderUpdated so the refreshed order includes the reset.
                    menu.saleSession.applyDeliveryFee(new NamedAmount("0", 0.0));
                    menu.saleSession.getSale().recalculateAll();
                    menu.onOrderUpdated();
                }
                return;
            // Kind 14, from the tag constructor, and any unlisted kind land here and clear the
            // vouchers.
            default:
                if (which == 1) {
                    menu.saleSession.getSale().clearVouchers();
                    menu.saleSession.saveChanges();
                    menu.refreshTotals();
                }
                return;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Ids 1 and 2 print a temporary slip of the named print type, id 3 starts a sale session
        // flow on the current sale with an OrderMenuPaymentCallback, and other ids do nothing.
        if (item.getItemId() == 1) {
            menu.printTemporary("PRINT_FOODCHECK");
        } else if (item.getItemId() == 2) {
            menu.printTemporary("PRINT_TEMPRICE");
        } else if (item.getItemId() == 3) {
            SaleSessionUiFlow.startSaleSession(new OrderMenuPaymentCallback(menu), menu.saleSession.getSale());
        }
        // Returning false tells the popup menu that the click was not consumed.
        return false;
    }

    @Override
    public void onSaleSelected2(SaleDetail2 item) {
        menu.saleSession.addItemAndSave(item);
        menu.onOrderUpdated();
    }

    @Override
    public void onPromotionPicked(PromotionDetail promo) {
        menu.saleSession.applyPromotion(promo);
        menu.onOrderUpdated();
        // After the promotion is applied and the order refreshed, the paid amount and the sale are
        // posted as a half-screen video event.
        Sale sale = menu.saleSession.getSale();
        AppEvents.postVideoHalfScreen(menu.saleSession.getPaidAmount(), sale);
    }

    @Override
    public void onDeliverySelected(NamedAmount delivery) {
        // Same order as the kind 12 reset: the fee first, then a full recalculation, then the
        // screen update.
        menu.saleSession.applyDeliveryFee(delivery);
        menu.saleSession.getSale().recalculateAll();
        menu.onOrderUpdated();
    }

    @Override
    public void onError(ApiException error) {
        OrderMenuChoice.onRequestError(menu, error);
    }

    /**
     * Kind 4 keeps the delivery partner from the picked delivery, and every other kind stores
     * "GRAB_EXPRESS" instead. The coordinates must hold Double values at indices 0 and 1, and the
     * city must be non-null.
     */
    @Override
    public void onAhamoveSelected(Delivery delivery) {
        switch (kind) {
            case 4:
                {
                    Geometry location = delivery.getGeometry();
                    // coordinates are ordered longitude, latitude
                    double longitude = (Double) location.getCoordinates().get(0);
                    double latitude = (Double) location.getCoordinates().get(1);
                    // The shipping fields are written straight into the sale's extra data, and
                    // onOrderUpdated then refreshes the screen.
                    SaleData info = menu.saleSession.getSale().getExtraData();
                    info.setShipLat(latitude);
                    info.setShipLng(longitude);
                    info.setShipAddress(delivery.getProperties().getName());
                    info.setShipName(delivery.getName());
                    info.setShipPhone(delivery.getPhone());
                    info.setShipPayer(delivery.getPayer());
                    info.setDeliveryPartner(delivery.getDeliveryPartner());
                    info.setServiceType(delivery.getServiceType());
                    info.setDeliveryRequests(delivery.getDeliveryRequests());
                    info.setDeliveryVoucher(delivery.getDeliveryVoucher());
                    info.setShipFee(delivery.getShipFee());
                    menu.onOrderUpdated();
                    return;
                }
            // Kind 14, set by the tag constructor, also takes this branch.
            default:
                {
                    Geometry location = delivery.getGeometry();
                    // coordinates are ordered longitude, latitude
                    double longitude = (Double) location.getCoordinates().get(0);
                    double latitude = (Double) location.getCoordinates().get(1);
                    SaleData info = menu.saleSession.getSale().getExtraData();
                    info.setShipLat(latitude);
                    info.setShipLng(longitude);
                    info.setShipAddress(delivery.getProperties().getName());
                    info.setShipName(delivery.getName());
                    info.setShipPhone(delivery.getPhone());
                    info.setShipPayer(delivery.getPayer());
                    info.setDeliveryPartner("GRAB_EXPRESS");
                    info.setServiceType(delivery.getServiceType());
                    info.setDeliveryRequests(delivery.getDeliveryRequests());
                    info.setDeliveryVoucher(delivery.getDeliveryVoucher());
                    info.setShipFee(delivery.getShipFee());
                    menu.onOrderUpdated();
                    return;
                }
        }
    }

    @Override
    public void onPromotionSelected(PromotionRule rule) {
        // Any existing service charge is cleared first, and the rule's description becomes its
        // name; percent rules set a rate and other rules a fixed amount, both taken from
        // getServiceCharge.
        menu.saleSession.getSale().clearServiceCharge();
        menu.saleSession.getSale().setServiceChargeName(rule.getExtraData().getDescription());
        if (rule.isPercentType()) {
            menu.saleSession.getSale().setServiceCharge(rule.getServiceCharge());
        } else {
            menu.saleSession.getSale().setServiceChargeAmount(rule.getServiceCharge());
        }
        menu.saleSession.getSale().recalculateAll();
        menu.refreshTotals();
    }

    @Override
    public void onScan() {
        String code = menu.searchInput.getText().toString();
        // The barcode listener is cleared after the code has been read from the search input.
        menu.barcodeListener.clear();
        weighedItem: {
            // 13-digit scale barcode: item code in digits 2-7, weight in digits 7-12
            if (code.length() == 13) {
                // For example, "2112345012509" gives the item code "12345" and the weight text
                // "01250", which becomes a quantity of 1250 / 1000 = 1.25.
                String itemCode = code.substring(2, 7);
                ItemDetail detail = menu.itemLookup.getItemByCodeOrBarcode(itemCode);
                menu.searchInput.requestFocus();
                if (detail != null) {
                    double weight;
                    try {
                        weight = Double.parseDouble(code.substring(7, 12));
                    } catch (Exception e) {
                        // Non-numeric weight digits leave the weighed path and fall through to a
                        // lookup of the whole code.
                        break weighedItem;
                    }
                    SaleDetail2 line = menu.saleSession.createItemLine(detail);
                    line.setQuantity(weight / 1000.0);
                    line.onLoad();
                    menu.saleSession.addItemAndSave(line);
                    menu.saleSession.getSale().recalculateAll();
                    menu.onOrderUpdated();
                    return;
                }
            }
        }
        // Reached for codes that are not 13 characters long, for 13-character codes whose item
        // code matches nothing, and when the weight fails to parse; the full text is looked up.
        ItemDetail detail = menu.itemLookup.getItemByCodeOrBarcode(code);
        menu.searchInput.requestFocus();
        if (detail != null) {
            // Items with edit-price flag 2 open the unit input instead of being added directly; an
            // unknown code adds nothing.
            if (detail.getExtraData().hasEditPriceFlag(2)) {
                menu.showInputUnit(detail, null);
            } else {
                menu.saleSession.addItem(detail);
                menu.onOrderUpdated();
            }
        }
    }

    @Override
    public void addPayments(ArrayList payments, int type, double amount, double extraAmount) {
        // Payments go straight to the menu's cart-change handler.
        menu.onCartItemsChanged(payments, type, amount, extraAmount);
    }

    public void addItems(ArrayList items) {
        // A null or empty list skips onOrderUpdated as well; each element must be a SaleDetail2,
        // or the cast throws ClassCastException.
        if (items != null && !items.isEmpty()) {
            for (Object item : items) {
                menu.saleSession.addItemChecked((SaleDetail2) item);
            }
            menu.onOrderUpdated();
        }
    }

    public OrderMenuActions(OrderMenuChoice menu, String tag) {
        kind = 14;
        this.menu = menu;
    }
}
