package callback;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.norrevik.fabi.activities.posmini.MapPosMiniActivity;
import com.norrevik.fabi.bussiness.o2o.O2oAlertBusiness;
import com.norrevik.fabi.bussiness.util.MessageListener;
import com.norrevik.fabi.customview.CustomerView;
import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.fragment.area.manage.table.ItemApplyCallback;
import com.norrevik.fabi.fragment.area.manage.table.PreOrderItemFragment;
import com.norrevik.fabi.fragment.kds.NotifiKDSFragment;
import com.norrevik.fabi.fragment.menumanage.categoriesmanage.CateApplyToItemFragment;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.AddItemFragment;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CusApplyToItemFragment;
import com.norrevik.fabi.fragment.menumanage.itemmanage.ItemImageManageFragment;
import com.norrevik.fabi.fragment.menumanage.itemmanage.ItemPriceBySourceFragment;
import com.norrevik.fabi.fragment.order.orderaction.QuickQuantityDialog;
import com.norrevik.fabi.holder.customize.CreateGroupItemListener;
import com.norrevik.fabi.holder.customize.CustomizationListener;
import com.norrevik.fabi.holder.item.CategoryListener;
import com.norrevik.fabi.holder.order.OrderActionListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

import java.util.ArrayList;

/**
 * Shared callback holding one target; kind selects what each interface method does with it.
 * Some kinds only carry the target, which the receiver reads itself: 12 a PositionPrinterDao for
 * PrintPlanBuilder, 13 an AlertRequest for AlertQueue, 19 the fragment for
 * DialogPrinterDeviceFragment, 22 the fragment for PositionDeleteHolder, 26 the fragment for
 * CustomizationHolder; CategoryListener users read the target the same way.
 */
public final class FragmentHost implements GoogleMap.OnMapClickListener, ErrorListener, PopupMenu.OnMenuItemClickListener,
        ItemApplyCallback, OrderActionListener, CreateGroupItemListener, CustomizationListener, MessageListener,
        KeyPressListener, CategoryListener {

    public final Object target;
    public final int kind;

    public FragmentHost(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        MapPosMiniActivity.placeMarkerAt((MapPosMiniActivity) target, latLng);
    }

    @Override
    public void onError(ApiException error) {
        // Kind 11: the O2O alert request failed, so a pending alert may run now.
        ((O2oAlertBusiness) target).onRequestFinished();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (kind) {
            case 16:
                CustomerView.onCheckInTypeSelected((CustomerView) target, menuItem);
                break;
            default:
                ItemPriceBySourceFragment.onSourceSelected((ItemPriceBySourceFragment) target, menuItem);
                break;
        }
        return false;
    }

    @Override
    public void onApply(ArrayList<ItemDetail> items) {
        PreOrderItemFragment.setItems((PreOrderItemFragment) target, items);
    }

    @Override
    public void onOrderAction(OrderSaleDetail order) {
        NotifiKDSFragment.markComplete((NotifiKDSFragment) target, order);
    }

    @Override
    public void onItemDelete(ItemDetail item) {
        // The chosen item moves to the selection of the picker that owns the adapter.
        switch (kind) {
            case 21:
                CateApplyToItemFragment.selectItem((CateApplyToItemFragment) target, item);
                break;
            case 24:
                AddItemFragment.addSelectedItem((AddItemFragment) target, item);
                break;
            default:
                CusApplyToItemFragment.selectItem((CusApplyToItemFragment) target, item);
                break;
        }
    }

    @Override
    public void onMessage(String url) {
        ItemImageManageFragment.onImagePicked((ItemImageManageFragment) target, url);
    }

    @Override
    public void onKey(int key) {
        QuickQuantityDialog.onKeypadInput((QuickQuantityDialog) target, key);
    }
}
