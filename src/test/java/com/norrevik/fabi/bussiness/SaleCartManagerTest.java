package com.norrevik.fabi.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.voucher.VoucherBusiness;
import com.norrevik.fabi.bussiness.voucher.VoucherCallback;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.model.foodbook.VoucherResponse;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order's cart: its sums (quantities, bill discount, service charge, VAT) and the cash it must take. */
@RunWith(RobolectricTestRunner.class)
public class SaleCartManagerTest {

    private static final Gson GSON = new Gson();

    /** A store with bill VAT (mode 1), as the cloud describes it, and no promotion or service charge kept yet. */
    @Before
    public void store() {
        DatabaseHelper.clearAllData();
        GSON.fromJson("{\"extra_data\":{\"sale_change_vat_enable\":1}}", StoreInfo.class).saveToPrefs();
        App.getInstance().loadPosData();
    }

    @Test
    public void totalsFollowQuantitiesBillDiscountsServiceChargeAndVat() {
        SaleCartManager cart = new SaleCartManager(null);
        cart.addItem(item("TEA", 15000));
        cart.addItem(item("TEA", 15000));
        cart.addItem(item("CAKE", 20000));
        assertEquals(2, cart.getItems().size());
        assertEquals(50000, cart.getTotal(), 0.001);

        cart.applyPromotion(discount(PromotionDetail.PERCENT_TYPE, 0.1));
        assertEquals(45000, cart.getTotal(), 0.001);
        cart.applyPromotion(discount(PromotionDetail.AMOUNT_TYPE, 10000));
        assertEquals(40000, cart.getTotal(), 0.001);

        Sale sale = cart.getSale();
        sale.setServiceCharge(0.05);
        sale.setVatExtra(0.1);
        sale.recalculateAll();
        // 40000 after the discount, 5% service charge 2000, 10% VAT on 42000
        assertEquals(2000, sale.getServiceChargeAmount(), 0.001);
        assertEquals(46200, sale.getTotalAmount(), 0.001);
    }

    @Test
    public void itemVatIsTakenOnEachLineAfterItsShareOfTheBillDiscount() {
        GSON.fromJson("{\"extra_data\":{\"sale_change_vat_enable\":3}}", StoreInfo.class).saveToPrefs();
        App.getInstance().loadPosData();
        SaleCartManager cart = new SaleCartManager(null);
        cart.addItem(item("TEA", 15000, 0.1));
        cart.addItem(item("TEA", 15000, 0.1));
        cart.addItem(item("CAKE", 20000, 0.08));
        cart.applyPromotion(discount(PromotionDetail.PERCENT_TYPE, 0.1));
        // the 5000 discount splits 3000 / 2000: VAT (30000 - 3000) * 10% + (20000 - 2000) * 8%
        assertEquals(4140, cart.getSale().getVatAmount(), 0.001);
        assertEquals(49140, cart.getTotal(), 0.001);
    }

    @Test
    public void theBillClosesOnlyWhenThePaymentsCoverTheTotal() {
        SaleCartManager cart = new SaleCartManager(null);
        cart.addItem(item("TEA", 15000));
        cart.addItem(item("TEA", 15000));
        PaymentMethod cash = GSON.fromJson("{\"payment_method_id\":\"COD\",\"payment_method_name\":\"Cash\"}", PaymentMethod.class);

        cart.pay(20000, null, cash, "");
        assertEquals(10000, AutoCheckPaymentBusiness.getRemainingAmount(cart.getSale()), 0.001);
        assertFalse(new PayOrderManager(App.getInstance(), cart).payCart(null));

        cart.pay(10000, null, cash, "");
        assertTrue(cart.isPaid());
    }

    /** A bill discount that is no voucher leaves the cart open to more items. */
    @Test
    public void itemsAreStillAddedAfterABillDiscount() {
        SaleCartManager cart = new SaleCartManager(null);
        cart.addItem(item("TEA", 15000));
        cart.applyPromotion(discount(PromotionDetail.PERCENT_TYPE, 0.1));
        cart.addItem(item("CAKE", 20000));
        assertEquals(2, cart.getItems().size());
        assertEquals(31500, cart.getTotal(), 0.001);
    }

    /** Two bill vouchers where the store allows several: their discounts add up and both codes stay on the bill. */
    @Test
    public void twoBillVouchersAddTheirDiscountsAndKeepBothCodes() {
        GSON.fromJson("{\"extra_data\":{\"sale_change_vat_enable\":1,\"multi_voucher\":1}}", StoreInfo.class).saveToPrefs();
        App.getInstance().loadPosData();
        SaleCartManager cart = new SaleCartManager(null);
        cart.addItem(item("TEA", 15000));
        cart.addItem(item("CAKE", 35000));
        VoucherBusiness vouchers = new VoucherBusiness(null, cart.getSale(), new VoucherCallback() {
            public void onSucess(double effectDisCount) { }
            public void onSucessButNotAction() { }
            public void onError(String uiMessage) { }
        });

        vouchers.applyVoucherResult(billVoucher(10000), "A");
        vouchers.applyVoucherResult(billVoucher(5000), "B");
        assertEquals(15000, cart.getSale().getDiscountExtraAmount(), 0.001);
        assertEquals("A,B", cart.getSale().getVoucherCode());
    }

    /** An accepted voucher (code 4) that takes an amount off the bill, as the voucher server answers. */
    private static VoucherResponse billVoucher(double amount) {
        return GSON.fromJson("{\"Code\":4,\"Is_Coupon\":0,\"Discount_Amount\":" + amount
                + ",\"voucher_campaign_id\":\"C1\",\"voucher_campaign_name\":\"Spring\"}", VoucherResponse.class);
    }

    private static ItemDetail item(String id, double price) {
        return item(id, price, 0);
    }

    private static ItemDetail item(String id, double price, double vat) {
        return GSON.fromJson("{\"item_id\":\"" + id + "\",\"item_name\":\"" + id + "\",\"ta_price\":" + price + ",\"ta_tax\":" + vat + "}", ItemDetail.class);
    }

    /** A direct discount on the bill, as the discount dialog makes it (a percent as a fraction). */
    private static PromotionDetail discount(String type, double value) {
        PromotionDetail discount = new PromotionDetail();
        discount.setPromotionId(Promotion.DISCOUNT_DIRECT_TYPE);
        discount.setPromotionName("Discount");
        discount.setType(type);
        discount.setValue(value);
        return discount;
    }
}
