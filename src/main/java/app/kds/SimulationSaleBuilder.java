package app.kds;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleIdUtil;

import java.util.ArrayList;

import app.account.UserSession;
import app.config.SessionInfo;

/**
 * Dựng Sale giả cho simulation.
 */
public final class SimulationSaleBuilder {

    private SimulationSaleBuilder() {}

    /** Mã đơn tên bàn dùng khi test. */
    public static final String TEST_TAG = "TEST";


    /**
     * A null table leaves the table fields unset; the table gives the sale its area. A null source
     * becomes "". The items list itself must not be null.
     */
    public static Sale buildSimulationSale(DiningTable table,
                                           String areadId,
                                           boolean isPayVoucher,
                                           java.util.ArrayList<SelectedItem> items) {
        Sale sale = Sale.create();

        if (table != null) {
            sale.setTableId(table.getTableId());
            sale.setTableName(table.getTableName());
            sale.setAreaId(table.getAreaId());
        }
        sale.setSourceDeli(areadId == null ? "" : areadId);
        sale.setSttOrder(isPayVoucher ? 1 : 0);
        sale.setOrderNo("TEST");

        SessionInfo sess = App.getInstance().getPosConfig();
        if (sess != null) {
            sale.setDeviceCode(sess.getDeviceCode());
        }
        UserSession esession = App.getInstance().getLocalDataStore();
        if (esession!=null) {
            sale.setEmployeeId(esession.getId());
            sale.setEmployeeName(esession.getDisplayName());
        }

        // Read once and passed to every line and topping.
        String commission = sale.getSourceDeli();

        // Mỗi SelectedItem thành 1 sale_detail_2 ("item chuẩn").
        ArrayList<SaleDetail2> sale_items = new ArrayList<>();
        for (SelectedItem selected : items) {
            // Null entries, null items and non-positive quantities are skipped, so the resulting
            // list can be empty.
            if (selected == null || selected.item == null) continue;
            if (selected.quantity <= 0) continue;

            // Each line takes its own id from the sale.
            String salesfunctionId = SaleIdUtil.newTimestampKey();// mỗi item cần id riêng
            SaleDetail2 standardItem = ConverUtil.newSaleDetail(selected.item, commission);
            standardItem.setIdSaleDetail(salesfunctionId);
            standardItem.setQuantity(selected.quantity);

            String packageId = "";
            // Combo: packageId ghép từ mã món và hashCode của dòng.
            if (selected.item.isCombo()) {
                // The key combines the item id with this line's hashCode. Its toppings reuse it.
                packageId = KeyboardUtils.generateId(selected.item.getItemId(), ""+standardItem.hashCode());
                standardItem.setPackageId(packageId);
                standardItem.setUnitId("CB");
                standardItem.setPromotionId( selected.item.getPromotionId());
            }

            // Topping của món
            ArrayList<SaleTopping> toppings = new ArrayList<>();
            for (ItemDetail extra : selected.extras) {
                if (extra == null) continue;
                SaleTopping t = ConverUtil.newSaleItem(extra, commission);
                // Raw quantity stays 1 per topping, while quantity follows the line.
                t.setRawQuantity(1);
                t.setQuantity( selected.quantity);
                // Giữ packageId của combo cho topping.
                if (!packageId.isEmpty()) t.setPackageId(packageId);
                toppings.add(t);
            }
            standardItem.setToppings(toppings);//toppings có trong standardItem thôi, main sale items khong có.

            sale_items.add(standardItem);
        }

        // Replaces any items already on the sale.
        sale.setSaleItems(sale_items);
        return sale;
    }


}
