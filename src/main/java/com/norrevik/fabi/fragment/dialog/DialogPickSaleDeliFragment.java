/*
 * Shows the current shift's sales that have no delivery record yet, so one can be picked for a
 * delivery order. Local sales and stored deliveries are read when the view is created, and the
 * remaining sales go into an adapter whose row callback is a PickSaleDeliCallback.
 * requestDeliveryOrder asks the POS API for the store's delivery condition for a tran id.
 * applyGrabExpressInfo and applyAhamoveInfo copy a delivery's address, contact and fee into the
 * sale's extra data, pass the sale to the FragmentCallback given to newInstance and close the
 * dialog.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DeliveryDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.fragment.delimanagement.FragmentCallback;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.ahamove.Geometry;
import com.norrevik.fabi.model.delivery.DeliveryResponse;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;

import app.config.SessionInfo;
import app.adapter3.OrderOfflineSaleAdapter;
import app.report2.Shift;

import java.util.ArrayList;

public class DialogPickSaleDeliFragment extends BaseDialogFragment {

    private ImageView close;
    private RecyclerView listSale;
    private OrderOfflineSaleAdapter adapter;
    /**
     * Shared with the adapter by reference; onViewCreated refills it in place, so
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<Sale> sales = new ArrayList<>();
    private SaleByShiftDataSource saleDao;
    private DeliveryDao deliveryDao;
    private FragmentCallback fragmentCallback;

    public static DialogPickSaleDeliFragment newInstance(FragmentCallback fragmentCallback) {
        DialogPickSaleDeliFragment fragment = new DialogPickSaleDeliFragment();
        // The callback is kept only in this field, not in the arguments bundle, so it is set only
        // on instances built by this factory.
        fragment.fragmentCallback = fragmentCallback;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both data sources are fetched here, before onViewCreated reads sales and deliveries from
        // them.
        saleDao = SaleByShiftDataSource.getInstance();
        deliveryDao = DeliveryDao.getInstance(activity);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_pick_sale_deli, null);
        close = (ImageView) view.findViewById(R.id.close);
        listSale = (RecyclerView) view.findViewById(R.id.list_sale);
        listSale.setLayoutManager(new LinearLayoutManager(activity));
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill the screen; this is done in onStart, when the
            // dialog's window exists.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Window window = dialog.getWindow();
            window.setLayout(width, height);
        }
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        close.setOnClickListener(new DialogClickListener(this, 4));
        // The adapter is attached while the list is still empty; the same list is filled further
        // down and refreshed again.
        adapter = new OrderOfflineSaleAdapter(activity, sales, new PickSaleDeliCallback(this));
        listSale.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Shift shift = App.getInstance().getShiftManager().getShift();
        // Only sales of the shift currently held by the shift manager are listed.
        ArrayList<Sale> tmp = saleDao.listSalesWithTiming(shift.getShiftId());
        ArrayList<DeliveryResponse> deliveries = deliveryDao.findAll();
        sales.clear();
        // Leave out sales that already have a delivery
        for (int i = 0; i < tmp.size(); i++) {
            Sale sale = tmp.get(i);
            // With no stored deliveries, every sale of the shift stays in the list.
            if (deliveries.size() > 0) {
                for (DeliveryResponse delivery: deliveries) {
                    // A sale with a note is first matched by its foodbook order id; if that does
                    // not match, the else branch still compares its own tran id, so either id
                    // matching a delivery drops the sale.
                    if (sale.hasNote()
                            && sale.getFoodbookOrderId().equals(delivery.getTranId())) {
                        // Removing shifts later items down, so i is stepped back and the loop's
                        // i++ lands on the same index again; break stops comparing the removed
                        // sale. Example: tmp [A, B, C] with B matched at i = 1 removes B, i
                        // becomes 0, then 1 again, which is now C.
                        tmp.remove(i);
                        i--;
                        break;
                    } else if (sale.getTranId().equals(delivery.getTranId())) {
                        tmp.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
        sales.addAll(tmp);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // Touching outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Shows a progress indicator, then queues the delivery-condition request using the brand and
     * store uids of the current POS config; both handlers are given the dialog, tran id and sale
     * so they can carry the flow on.
     */
    public static void requestDeliveryOrder(DialogPickSaleDeliFragment dialog, String tranId, Sale sale) {
        dialog.showProgress(dialog.activity);
        PosApiService saleOrder = App.getInstance().createPosApi();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        new ApiRequest()
                .enqueue2(saleOrder.getStoreDeliveryCondition(tranId, posConfig.getBrandUid(), posConfig.getStoreUid()),
                        new DeliveryActivationCallback(dialog, tranId, sale),
                        new PickSaleDeliCallback(dialog, tranId, sale));
    }

    public static void applyGrabExpressInfo(DialogPickSaleDeliFragment dialog, Sale sale, Delivery grabResponse) {
        Geometry geometry = grabResponse.getGeometry();
        // Coordinates are read in GeoJSON order: index 0 is longitude, index 1 is latitude.
        double lng = (Double) geometry.getCoordinates().get(0);
        double lat = (Double) geometry.getCoordinates().get(1);
        SaleData saleData = sale.getExtraData();
        saleData.setShipLat(lat);
        saleData.setShipLng(lng);
        saleData.setShipPayer(grabResponse.getPayer());
        saleData.setShipAddress(grabResponse.getProperties().getName());
        saleData.setShipName(grabResponse.getName());
        saleData.setShipPhone(grabResponse.getPhone());
        // The partner is a fixed value here, while applyAhamoveInfo takes it from the response;
        // all other fields are copied the same way in both methods.
        saleData.setDeliveryPartner("GRAB_EXPRESS");
        saleData.setServiceType(grabResponse.getServiceType());
        saleData.setDeliveryRequests(grabResponse.getDeliveryRequests());
        saleData.setDeliveryVoucher(grabResponse.getDeliveryVoucher());
        saleData.setShipFee(grabResponse.getShipFee());
        ((FragmentCallback) dialog.fragmentCallback).handleSaleUpdate(sale);
        dialog.dismiss();
    }

    public static void applyAhamoveInfo(DialogPickSaleDeliFragment dialog, Sale sale, Delivery grabResponse) {
        Geometry geometry = grabResponse.getGeometry();
        double lng = (Double) geometry.getCoordinates().get(0);
        double lat = (Double) geometry.getCoordinates().get(1);
        SaleData saleData = sale.getExtraData();
        saleData.setShipLat(lat);
        saleData.setShipLng(lng);
        saleData.setShipPayer(grabResponse.getPayer());
        saleData.setShipAddress(grabResponse.getProperties().getName());
        saleData.setShipName(grabResponse.getName());
        saleData.setShipPhone(grabResponse.getPhone());
        // Unlike applyGrabExpressInfo, the partner comes from the response.
        saleData.setDeliveryPartner(grabResponse.getDeliveryPartner());
        saleData.setServiceType(grabResponse.getServiceType());
        saleData.setDeliveryRequests(grabResponse.getDeliveryRequests());
        saleData.setDeliveryVoucher(grabResponse.getDeliveryVoucher());
        saleData.setShipFee(grabResponse.getShipFee());
        ((FragmentCallback) dialog.fragmentCallback).handleSaleUpdate(sale);
        dialog.dismiss();
    }
}
