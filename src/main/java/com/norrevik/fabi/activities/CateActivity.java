/*
 * Hosts one management, setup or report screen per launch. onCreate reads an int "TYPE" extra and,
 * through one switch, places the matching fragment into R.id.content. Some of those fragments are
 * built from a payload read with getSerializableExtra under EXTRA_OBJECT, and in two cases also
 * EXTRA_OBJECT_DETAIL. The static open* methods are the sending side: each picks
 * CatePosMiniActivity, CatePhoneActivity or this class as host, then writes a TYPE constant plus
 * any payload under those same keys. A sender and its case in onCreate must agree on both the key
 * and the payload class. onActivityResult forwards a LocationInfo result to AppEvents.
 */
package com.norrevik.fabi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import app.account.SavedSession;
import combo.ComboDto;
import app.config.PosSettings;
import app.config.SessionInfo;
import debt.Customer;
import app.model.order.OrderRequest;
import app.config2.PrinterDevice2;
import report.Transaction;
import app.report2.Shift;
import app.report2.ShiftReport;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.InfoFragment;
import com.norrevik.fabi.fragment.area.manage.MenuAreaManageFragment;
import com.norrevik.fabi.fragment.area.manage.area.AreaManageFragment;
import com.norrevik.fabi.fragment.area.manage.table.TableManageFragment;
import com.norrevik.fabi.fragment.canteen.CanTeenManagementFragment;
import com.norrevik.fabi.fragment.cashmanagerment.CashManagermentFragment;
import com.norrevik.fabi.fragment.debt.DebtManagementFragment;
import com.norrevik.fabi.fragment.debt.DebtReconciliationFragment;
import com.norrevik.fabi.fragment.debt.DebtTransactionFragment;
import com.norrevik.fabi.fragment.debt.MenuDebtManageFragment;
import com.norrevik.fabi.fragment.debt.TransactionDebtByCustomerFragment;
import com.norrevik.fabi.fragment.delimanagement.DeliManagementFragment;
import com.norrevik.fabi.fragment.device.ConnectionManagementFragment;
import com.norrevik.fabi.fragment.device.CreateDeviceFragment;
import com.norrevik.fabi.fragment.device.DeviceManagementFragment;
import com.norrevik.fabi.fragment.dialog.DialogTransactionMomoFragment;
import com.norrevik.fabi.fragment.employee.CreateEmployeeFragment;
import com.norrevik.fabi.fragment.exportbarcode.ExportBarcodeFragment;
import com.norrevik.fabi.fragment.exportvat.ExportVATFragment;
import com.norrevik.fabi.fragment.exportvat.MenuVATFragment;
import com.norrevik.fabi.fragment.exportvat.VATInvoiceFragment;
import com.norrevik.fabi.fragment.kds.NotifiKDSFragment;
import com.norrevik.fabi.fragment.login.DeviceInfoFragment;
import com.norrevik.fabi.fragment.menumanage.MenuItemManageFragment;
import com.norrevik.fabi.fragment.menumanage.categoriesmanage.CategoriesManageFragment;
import com.norrevik.fabi.fragment.menumanage.categoriesmanage.CreateCategoriesManageFragment;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CreateCustomizationManageFragment;
import com.norrevik.fabi.fragment.menumanage.customizationmanage.CustomizationManageFragment;
import com.norrevik.fabi.fragment.menumanage.itemmanage.CreateItemManageFragment;
import com.norrevik.fabi.fragment.menumanage.itemmanage.ItemManageFragment;
import com.norrevik.fabi.fragment.menumanage.saleinterface.SaleInterfaceFragment;
import com.norrevik.fabi.fragment.o2o.CallWailterO2OFragment;
import com.norrevik.fabi.fragment.o2o.NotifiO2OFragment;
import com.norrevik.fabi.fragment.o2o.OrderO2OFragment;
import com.norrevik.fabi.fragment.o2o.client.BaseOrderO2O;
import com.norrevik.fabi.fragment.o2o.client.OrderO2OClientFragment;
import com.norrevik.fabi.fragment.order.posclient.kds.NotifiKDSClientFragment;
import com.norrevik.fabi.fragment.orderhistory.OrderHistoryFragment;
import com.norrevik.fabi.fragment.outofstock.OutOfFoodFragment;
import com.norrevik.fabi.fragment.paymentmethod.PaymentMethodManageFragment;
import com.norrevik.fabi.fragment.printer.MenuPrinterManageFragment;
import com.norrevik.fabi.fragment.printer.PrintSampleFragment;
import com.norrevik.fabi.fragment.printer.manage.CommandPrinterManagerFragment;
import com.norrevik.fabi.fragment.printer.manage.CreatePrinterFragment;
import com.norrevik.fabi.fragment.printer.manage.PrintOrderLogFragment;
import com.norrevik.fabi.fragment.printer.manage.PrintWarningIgnoreFragment;
import com.norrevik.fabi.fragment.printer.manage.PrinterByStoreFragment;
import com.norrevik.fabi.fragment.printer.manage.PrinterManageFragment;
import com.norrevik.fabi.fragment.printer.positon.PositionPrinterManageFragment;
import com.norrevik.fabi.fragment.report.DashBoadsFragment;
import com.norrevik.fabi.fragment.report.DetailBillEditDeleteFragment;
import com.norrevik.fabi.fragment.report.ReportBillDeleteEditFragment;
import com.norrevik.fabi.fragment.report.ReportFragment;
import com.norrevik.fabi.fragment.report.ReportOverViewFragment;
import com.norrevik.fabi.fragment.report.ReportPaymentMethodFragment;
import com.norrevik.fabi.fragment.report.ReportSaleByDateFragment;
import com.norrevik.fabi.fragment.report.ReportSaleSumarryFragment;
import com.norrevik.fabi.fragment.report.ReportTopCategoriesFragment;
import com.norrevik.fabi.fragment.report.ReportTopItemClassFragment;
import com.norrevik.fabi.fragment.report.ReportTopItemFragment;
import com.norrevik.fabi.fragment.report.ReportTopPromotionFragment;
import com.norrevik.fabi.fragment.report.ReportTopSourceFragment;
import com.norrevik.fabi.fragment.report.SaleBySourceFragment;
import com.norrevik.fabi.fragment.saleprogram.MenuSaleProgramFragment;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.CombosManageFragment;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.CreateComboManageFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.CreateDiscountFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.DiscountFragment;
import com.norrevik.fabi.fragment.saleprogram.discountmember.CreateDiscountMemberFragment;
import com.norrevik.fabi.fragment.saleprogram.discountmember.DiscountMemberFragment;
import com.norrevik.fabi.fragment.saleprogram.discountpayment.CreateDiscountPaymentFragment;
import com.norrevik.fabi.fragment.saleprogram.discountpayment.DiscountPaymentFragment;
import com.norrevik.fabi.fragment.saleprogram.promotion.PromotionFragment;
import com.norrevik.fabi.fragment.saleprogram.servicecharge.CreateServiceChargeFragment;
import com.norrevik.fabi.fragment.saleprogram.servicecharge.ServiceChargeFragment;
import com.norrevik.fabi.fragment.setting.SettingNewFragment;
import com.norrevik.fabi.fragment.setting.itemservicelog.ItemServiceLogFragment;
import com.norrevik.fabi.fragment.setting.qrreconlog.QrReconLogFragment;
import com.norrevik.fabi.fragment.setting.scale.ScaleConfigFragment;
import com.norrevik.fabi.fragment.shiftsale.HistoryDetaillFragment;
import com.norrevik.fabi.fragment.shiftsale.HistoryOrderFragment;
import com.norrevik.fabi.fragment.shiftsale.HistoryShiftFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftNewFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftReportFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftReportFragmentPhone;
import com.norrevik.fabi.fragment.shiftsale.ShiftReportOfflineFragment;
import com.norrevik.fabi.fragment.source.SourceManageFragment;
import com.norrevik.fabi.fragment.tableorderdeposit.DepositManagementFragment;
import com.norrevik.fabi.fragment.tableorderdeposit.MenuDepositManagementFragment;
import com.norrevik.fabi.fragment.tableorderdeposit.ReportItemsDepositFragment;
import com.norrevik.fabi.model.customization.WrappedCustomization;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.model.promotion.MembershipPromotion;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;

/**
 * Screen host keyed by an int. Each TYPE_* value below selects one case in onCreate. Values 0, 6,
 * 17, 49 and 76 have no constant. Every case value in the switch must be distinct, because a
 * repeated case label stops compilation. Adding a screen means adding a new constant, a case in
 * onCreate, and a sender that writes that constant under the "TYPE" key.
 */
public class CateActivity extends BaseActivity {
    /**
     * Set once in onCreate from the "TYPE" extra, and 0 when that extra is absent. No case handles
     * 0, so such a launch leaves R.id.content without a fragment from this class. The field is
     * public and mutable, so code holding the activity can read which screen it was opened for.
     */
    public int currentType = 0;
    /**
     * Key for the main payload, whose class depends on TYPE. For example, it holds an ItemDetail
     * for TYPE_CREATE_ITEM, a Shift for TYPE_SHIFT_REPORT, and an OrderRequest for the O2O types.
     * Each cast in onCreate throws ClassCastException if a sender stored a different class under
     * this key for that TYPE. The field is not final, so its value is whatever it holds when a
     * sender or onCreate reads it.
     */
    public static String EXTRA_OBJECT = "keyObject";
    /**
     * Key for a second payload, read by two cases with different classes: a ShiftReport for
     * TYPE_SALE_BY_SOURCE and a Shift for TYPE_HISTORY_DETAIL. A sender must match the class its
     * TYPE expects, or the cast in onCreate throws.
     */
    public static String EXTRA_OBJECT_DETAIL = "keyObjectDetail";
    /**
     * Key for the shift-close flag. openShiftReport stores a primitive boolean, which the Bundle
     * keeps boxed, so onCreate can read it back with getSerializableExtra and a Boolean cast. When
     * a launch omits it, null rather than false reaches ShiftReportFragment.newInstance.
     */
    public static String EXTRA_SHIFT_CLOSE = "keyShiftClose";
    /**
     * Read only in the TYPE_QR_RECON_LOG case, with 0 as the default. Its value is forwarded to
     * QrReconLogFragment under the argument key "initial_tab". The intent key and the fragment
     * argument key are separate strings, and each side must use its own.
     */
    public static final String EXTRA_QR_LOG_INITIAL_TAB = "qr_log_initial_tab";
    /**
     * Values sent in the "TYPE" extra. They are plain ints with no range check, and onCreate
     * ignores any value that has no case.
     */
    public static final int TYPE_MENU_ITEM_MANAGE = 1;
    public static final int TYPE_ITEM_MANAGE = 2;
    public static final int TYPE_CREATE_ITEM = 3;
    public static final int TYPE_RESERVED_4 = 4;
    public static final int TYPE_PAYMENT_METHOD = 5;
    public static final int TYPE_SETTING = 7;
    public static final int TYPE_RESERVED_8 = 8;
    public static final int TYPE_RESERVED_9 = 9;
    public static final int TYPE_SHIFT_HISTORY = 10;
    public static final int TYPE_HISTORY_ORDER = 11;
    public static final int TYPE_HISTORY_DETAIL = 12;
    public static final int TYPE_REPORT = 13;
    public static final int TYPE_REPORT_PAYMENT_METHOD = 14;
    public static final int TYPE_REPORT_SALE_SUMMARY = 15;
    public static final int TYPE_REPORT_TOP_ITEM = 16;
    public static final int TYPE_PRINTER_MANAGE = 18;
    public static final int TYPE_CREATE_COMBO = 19;
    public static final int TYPE_CREATE_DISCOUNT = 20;
    public static final int TYPE_CREATE_DISCOUNT_PAYMENT = 21;
    public static final int TYPE_CREATE_SERVICE_CHARGE = 22;
    public static final int TYPE_CREATE_CUSTOMIZATION = 23;
    public static final int TYPE_CATEGORIES_MANAGE = 24;
    public static final int TYPE_COMBOS_MANAGE = 25;
    public static final int TYPE_CUSTOMIZATION_MANAGE = 26;
    public static final int TYPE_SALE_PROGRAM = 27;
    public static final int TYPE_PROMOTION = 28;
    public static final int TYPE_DISCOUNT = 29;
    public static final int TYPE_DISCOUNT_PAYMENT = 30;
    public static final int TYPE_SERVICE_CHARGE = 31;
    public static final int TYPE_MENU_AREA = 32;
    public static final int TYPE_AREA = 33;
    public static final int TYPE_TABLE = 34;
    public static final int TYPE_SOURCE = 35;
    public static final int TYPE_CREATE_CATEGORIES = 36;
    public static final int TYPE_SHIFT_REPORT = 37;
    public static final int TYPE_DASHBOARD = 38;
    public static final int TYPE_COMMAND_PRINTER_MANAGE = 39;
    public static final int TYPE_REPORT_TOP_CATEGORIES = 40;
    public static final int TYPE_REPORT_TOP_PROMOTION = 41;
    public static final int TYPE_REPORT_TOP_SOURCE = 42;
    public static final int TYPE_SHIFT_REPORT_PHONE = 43;
    public static final int TYPE_INFO = 44;
    public static final int TYPE_CREATE_PRINTER = 45;
    public static final int TYPE_POSITION_PRINTER = 46;
    public static final int TYPE_ORDER_HISTORY = 47;
    public static final int TYPE_CASH_MANAGEMENT = 48;
    public static final int TYPE_DEVICE_INFO = 50;
    public static final int TYPE_NOTIFI_KDS = 51;
    /**
     * Opens the same HistoryShiftFragment as TYPE_SHIFT_HISTORY, with no arguments. The two values
     * differ only in what currentType reports afterwards.
     */
    public static final int TYPE_SHIFT_HISTORY_TAB = 52;
    public static final int TYPE_SHIFT_REPORT_OFFLINE = 53;
    public static final int TYPE_MENU_PRINTER_MANAGE = 54;
    public static final int TYPE_REPORT_OVER_VIEW = 55;
    public static final int TYPE_RESERVED_56 = 56;
    public static final int TYPE_ORDER_O2O_CLIENT = 57;
    public static final int TYPE_NOTIFI_O2O = 58;
    public static final int TYPE_CALL_WAITER_O2O = 59;
    public static final int TYPE_ORDER_O2O = 60;
    /**
     * Intent key for a table id string, read by both TYPE_ORDER_O2O_CLIENT and TYPE_ORDER_O2O.
     * getStringExtra yields null when the extra is absent, and that null is passed on unchanged in
     * both cases.
     */
    public static final String EXTRA_O2O_PICKED_TABLE_ID = "o2o_picked_table_id";

    public static final int TYPE_OUT_OF_FOOD = 61;
    public static final int TYPE_EXPORT_BARCODE = 62;
    public static final int TYPE_DELI_MANAGEMENT = 63;
    public static final int TYPE_DISCOUNT_MEMBER = 64;
    public static final int TYPE_CREATE_DISCOUNT_MEMBER = 65;
    public static final int TYPE_DEBT_RECONCILIATION = 66;
    public static final int TYPE_EXPORT_VAT = 67;
    public static final int TYPE_MENU_VAT = 68;
    public static final int TYPE_REPORT_TOP_ITEM_CLASS = 69;
    public static final int TYPE_DEBT_MANAGEMENT = 70;
    public static final int TYPE_DEBT_BY_CUSTOMER = 71;
    public static final int TYPE_MENU_DEBT = 72;
    public static final int TYPE_DEBT_TRANSACTION = 73;
    public static final int TYPE_CREATE_DEVICE = 74;
    public static final int TYPE_CREATE_EMPLOYEE = 75;
    public static final int TYPE_CAN_TEEN = 77;
    public static final int TYPE_MENU_DEPOSIT = 78;
    public static final int TYPE_DEPOSIT = 79;
    public static final int TYPE_REPORT_ITEMS_DEPOSIT = 80;
    public static final int TYPE_PRINTER_BY_STORE = 81;
    public static final int TYPE_VAT_INVOICE = 82;
    public static final int TYPE_SALE_BY_SOURCE = 83;
    public static final int TYPE_SALE_INTERFACE = 84;
    public static final int TYPE_CONNECTION = 85;
    public static final int TYPE_SHIFT = 86;
    public static final int TYPE_DEVICE_MANAGEMENT = 87;
    public static final int TYPE_DIALOG_MOMO = 88;
    public static final int TYPE_REPORT_SALE_BY_DATE = 89;
    public static final int TYPE_DETAIL_BILL = 90;
    public static final int TYPE_REPORT_BILL_DELETE_EDIT = 91;
    public static final int TYPE_PRINT_SAMPLE = 92;
    public static final int TYPE_PRINT_ORDER_LOG = 93;
    public static final int TYPE_PRINT_WARNING_IGNORE = 94;
    public static final int TYPE_SCALE_CONFIG = 95;
    public static final int TYPE_QR_RECON_LOG = 96;
    /**
     * Highest value in use. A new screen needs a value not already taken above; 98, or one of the
     * unused gaps, keeps the switch labels distinct.
     */
    public static final int TYPE_ITEM_SERVICE_LOG = 97;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Stored in the field before the switch. The switch reads the field, and other code can
        // read the same value for the rest of the activity's life.
        currentType = intent.getIntExtra("TYPE", 0);
        switch (currentType) {
            case TYPE_ITEM_SERVICE_LOG:
                // Screens placed with a bare constructor, like this one, take nothing from the
                // intent: the TYPE value alone decides them.
                replaceFragment(R.id.content,
                        new ItemServiceLogFragment(), false);
                break;
            case TYPE_QR_RECON_LOG:
                // The tab index comes from the caller and defaults to 0 when the extra is missing.
                // Nothing here checks its range, so any int reaches the fragment as is.
                int initialTab = getIntent().getIntExtra(EXTRA_QR_LOG_INITIAL_TAB, 0);
                QrReconLogFragment frag = new QrReconLogFragment();
                Bundle args = new Bundle();
                args.putInt("initial_tab", initialTab);
                // Arguments are attached before replaceFragment, so the fragment can find
                // "initial_tab" in getArguments(). A fragment only accepts setArguments before it
                // is attached.
                frag.setArguments(args);
                replaceFragment(R.id.content,
                        frag, false);
                break;
            case TYPE_SCALE_CONFIG:
                replaceFragment(R.id.content,
                        new ScaleConfigFragment(), false);
                break;
            case TYPE_PRINT_WARNING_IGNORE:
                replaceFragment(R.id.content,
                        new PrintWarningIgnoreFragment(), false);
                break;
            case TYPE_PRINT_ORDER_LOG:
                replaceFragment(R.id.content,
                        new PrintOrderLogFragment(), false);
                break;
            case TYPE_PRINT_SAMPLE:
                replaceFragment(R.id.content,
                        new PrintSampleFragment(), false);
                break;
            case TYPE_REPORT_BILL_DELETE_EDIT:
                replaceFragment(R.id.content,
                        new ReportBillDeleteEditFragment(), false);
                break;
            case TYPE_DETAIL_BILL:
                replaceFragment(R.id.content,
                        DetailBillEditDeleteFragment.newInstance((Transaction) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_REPORT_SALE_BY_DATE:
                replaceFragment(R.id.content,
                        new ReportSaleByDateFragment(), false);
                break;
            case TYPE_DIALOG_MOMO:
                replaceFragment(R.id.content,
                        new DialogTransactionMomoFragment(), false);
                break;
            case TYPE_DEVICE_MANAGEMENT:
                replaceFragment(R.id.content,
                        new DeviceManagementFragment(), false);
                break;
            case TYPE_SHIFT:
                // The shift screen is chosen from the live setting each time the activity is
                // created: isUseNewShift() true gives ShiftNewFragment, false gives ShiftFragment.
                // openShift writes no flag of its own, so this choice is made here, not by the
                // sender.
                replaceFragment(R.id.content,
                        App.getInstance().getPosConfig().getSettings().isUseNewShift()
                                ? new ShiftNewFragment()
                                : new ShiftFragment(), false);
                break;
            case TYPE_CONNECTION:
                replaceFragment(R.id.content,
                        new ConnectionManagementFragment(), false);
                break;
            case TYPE_SALE_INTERFACE:
                replaceFragment(R.id.content,
                        new SaleInterfaceFragment(), false);
                break;
            case TYPE_VAT_INVOICE:
                replaceFragment(R.id.content,
                        new VATInvoiceFragment(), false);
                break;
            case TYPE_SALE_BY_SOURCE:
                replaceFragment(R.id.content,
                        SaleBySourceFragment.newInstance((String) getIntent().getSerializableExtra(EXTRA_OBJECT),
                                (ShiftReport) getIntent().getSerializableExtra(EXTRA_OBJECT_DETAIL)), false);
                break;
            case TYPE_PRINTER_BY_STORE:
                replaceFragment(R.id.content,
                        new PrinterByStoreFragment(), false);
                break;
            case TYPE_REPORT_ITEMS_DEPOSIT:
                replaceFragment(R.id.content,
                        new ReportItemsDepositFragment(), false);
                break;
            case TYPE_DEPOSIT:
                replaceFragment(R.id.content,
                        new DepositManagementFragment(), false);
                break;
            case TYPE_MENU_DEPOSIT:
                replaceFragment(R.id.content,
                        new MenuDepositManagementFragment(), false);
                break;
            case TYPE_CAN_TEEN:
                replaceFragment(R.id.content,
                        new CanTeenManagementFragment(), false);
                break;
            case TYPE_CREATE_DEVICE:
                replaceFragment(R.id.content,
                        CreateDeviceFragment.newInstance((SessionInfo) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_CREATE_EMPLOYEE:
                replaceFragment(R.id.content,
                        CreateEmployeeFragment.newInstance((SavedSession) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_DEBT_TRANSACTION:
                // Routed through a public show* helper instead of an inline replaceFragment. The
                // effect is the same, and the helper can also be called later by code holding the
                // activity to swap the content.
                showDebtTransaction();
                break;
            case TYPE_MENU_DEBT:
                replaceFragment(R.id.content,
                        new MenuDebtManageFragment(), false);
                break;
            case TYPE_DEBT_BY_CUSTOMER:
                replaceFragment(R.id.content,
                        TransactionDebtByCustomerFragment.newInstance((Customer) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_DEBT_MANAGEMENT:
                showDebtManagement();
                break;
            case TYPE_REPORT_TOP_ITEM_CLASS:
                showReportTopItemClass();
                break;
            case TYPE_MENU_VAT:
                replaceFragment(R.id.content,
                        new MenuVATFragment(), false);
                break;
            case TYPE_EXPORT_VAT:
                replaceFragment(R.id.content,
                        new ExportVATFragment(), false);
                break;
            case TYPE_DEBT_RECONCILIATION:
                showDebtReconciliation();
                break;
            case TYPE_CREATE_DISCOUNT_MEMBER:
                replaceFragment(R.id.content,
                        CreateDiscountMemberFragment.newInstance((MembershipPromotion) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_DISCOUNT_MEMBER:
                showDiscountMember();
                break;
            case TYPE_DELI_MANAGEMENT:
                showDeliManagement();
                break;
            case TYPE_EXPORT_BARCODE:
                replaceFragment(R.id.content,
                        new ExportBarcodeFragment(), false);
                break;
            case TYPE_OUT_OF_FOOD:
                showOutOfFood();
                break;
            case TYPE_CALL_WAITER_O2O:
                replaceFragment(R.id.content,
                        CallWailterO2OFragment.newInstance((OrderRequest) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_NOTIFI_O2O:
                replaceFragment(R.id.content,
                        new NotifiO2OFragment(), false);
                break;
            case TYPE_ORDER_O2O_CLIENT:
                // Three extras feed the client O2O screen: the order, an optional action string
                // under the literal key "KEY_ACTION", and the picked table id.
                OrderRequest order = (OrderRequest) getIntent().getSerializableExtra(EXTRA_OBJECT);
                String action = getIntent().getStringExtra("KEY_ACTION");
                String pickedTableId = getIntent().getStringExtra(EXTRA_O2O_PICKED_TABLE_ID);
                BaseOrderO2O o2oFragment;
                // TextUtils.isEmpty is true for both null and "", so a missing action and an empty
                // one both take newInstance. For example, action "x" takes
                // newInstanceWithAction(order, "x").
                if (TextUtils.isEmpty(action)) {
                    o2oFragment = OrderO2OClientFragment.newInstance(order);
                } else {
                    o2oFragment = OrderO2OClientFragment.newInstanceWithAction(order, action);
                }
                // setPickedTableId runs on whichever factory result was chosen, before
                // replaceFragment, and it is called even when the id is null.
                o2oFragment.setPickedTableId(pickedTableId);
                replaceFragment(R.id.content,
                        o2oFragment, false);
                break;
            case TYPE_ORDER_O2O:
                replaceFragment(R.id.content,
                        OrderO2OFragment.newInstance((OrderRequest) getIntent().getSerializableExtra(EXTRA_OBJECT),
                                getIntent().getStringExtra("KEY_ACTION"),
                                getIntent().getStringExtra(EXTRA_O2O_PICKED_TABLE_ID)), false);
                break;
            case TYPE_MENU_ITEM_MANAGE:
                replaceFragment(R.id.content,
                        new MenuItemManageFragment(), false);
                break;
            case TYPE_ITEM_MANAGE:
                replaceFragment(R.id.content,
                        new ItemManageFragment(), false);
                break;
            case TYPE_CREATE_ITEM:
                // openCreateItem stores whatever item it receives, so a null here is the sender's
                // own null.
                replaceFragment(R.id.content,
                        CreateItemManageFragment.newInstance((ItemDetail) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_PAYMENT_METHOD:
                replaceFragment(R.id.content,
                        new PaymentMethodManageFragment(), false);
                break;
            case TYPE_SETTING:
                // Setting uses the same show* route as the helpers further down;
                // SettingNewFragment takes no payload.
                showSettingNew();
                break;
            case TYPE_SHIFT_HISTORY:
                replaceFragment(R.id.content,
                        new HistoryShiftFragment(), false);
                break;
            case TYPE_SHIFT_HISTORY_TAB:
                replaceFragment(R.id.content,
                        new HistoryShiftFragment(), false);
                break;
            case TYPE_HISTORY_ORDER:
                replaceFragment(R.id.content,
                        HistoryOrderFragment.newInstance((Shift) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_HISTORY_DETAIL:
                Sale sale = (Sale) getIntent().getSerializableExtra(EXTRA_OBJECT);
                Shift shift = (Shift) getIntent().getSerializableExtra(EXTRA_OBJECT_DETAIL);
                replaceFragment(R.id.content,
                        HistoryDetaillFragment.newInstance(sale), false);
                break;
            case TYPE_REPORT:
                replaceFragment(R.id.content,
                        new ReportFragment(), false);
                break;
            case TYPE_REPORT_PAYMENT_METHOD:
                replaceFragment(R.id.content,
                        new ReportPaymentMethodFragment(), false);
                break;
            case TYPE_REPORT_SALE_SUMMARY:
                replaceFragment(R.id.content,
                        new ReportSaleSumarryFragment(), false);
                break;
            case TYPE_REPORT_TOP_ITEM:
                replaceFragment(R.id.content,
                        new ReportTopItemFragment(), false);
                break;
            case TYPE_PRINTER_MANAGE:
                replaceFragment(R.id.content,
                        new PrinterManageFragment(), false);
                break;
            case TYPE_CREATE_COMBO:
                replaceFragment(R.id.content,
                        CreateComboManageFragment.newInstance((ComboDto) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_CREATE_DISCOUNT:
                replaceFragment(R.id.content,
                        CreateDiscountFragment.newInstance((Promotion) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_CREATE_DISCOUNT_PAYMENT:
                replaceFragment(R.id.content,
                        CreateDiscountPaymentFragment.newInstance((PromotionDetail) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_CREATE_SERVICE_CHARGE:
                replaceFragment(R.id.content,
                        CreateServiceChargeFragment.newInstance((PromotionRule) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_CREATE_CUSTOMIZATION:
                replaceFragment(R.id.content,
                        CreateCustomizationManageFragment.newInstance((WrappedCustomization) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_CATEGORIES_MANAGE:
                replaceFragment(R.id.content,
                        new CategoriesManageFragment(), false);
                break;
            case TYPE_CUSTOMIZATION_MANAGE:
                replaceFragment(R.id.content,
                        new CustomizationManageFragment(), false);
                break;
            case TYPE_SALE_PROGRAM:
                replaceFragment(R.id.content,
                        new MenuSaleProgramFragment(), false);
                break;
            case TYPE_COMBOS_MANAGE:
                replaceFragment(R.id.content,
                        new CombosManageFragment(), false);
                break;
            case TYPE_PROMOTION:
                replaceFragment(R.id.content,
                        new PromotionFragment(), false);
                break;
            case TYPE_DISCOUNT:
                replaceFragment(R.id.content,
                        new DiscountFragment(), false);
                break;
            case TYPE_DISCOUNT_PAYMENT:
                replaceFragment(R.id.content,
                        new DiscountPaymentFragment(), false);
                break;
            case TYPE_SERVICE_CHARGE:
                replaceFragment(R.id.content,
                        new ServiceChargeFragment(), false);
                break;
            case TYPE_MENU_AREA:
                replaceFragment(R.id.content,
                        new MenuAreaManageFragment(), false);
                break;
            case TYPE_AREA:
                replaceFragment(R.id.content,
                        new AreaManageFragment(), false);
                break;
            case TYPE_TABLE:
                replaceFragment(R.id.content,
                        new TableManageFragment(), false);
                break;
            case TYPE_SOURCE:
                replaceFragment(R.id.content,
                        new SourceManageFragment(), false);
                break;
            case TYPE_CREATE_CATEGORIES:
                replaceFragment(R.id.content,
                        CreateCategoriesManageFragment.newInstance((ItemType) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_SHIFT_REPORT:
                replaceFragment(R.id.content,
                        ShiftReportFragment.newInstance((Shift) getIntent().getSerializableExtra(EXTRA_OBJECT),
                                (Boolean) getIntent().getSerializableExtra(EXTRA_SHIFT_CLOSE)), false);
                break;
            case TYPE_DASHBOARD:
                replaceFragment(R.id.content,
                        new DashBoadsFragment(), false);
                break;

            case TYPE_COMMAND_PRINTER_MANAGE:
                replaceFragment(R.id.content,
                        new CommandPrinterManagerFragment(), false);
                break;
            case TYPE_REPORT_TOP_CATEGORIES:
                replaceFragment(R.id.content,
                        new ReportTopCategoriesFragment(), false);
                break;
            case TYPE_REPORT_TOP_PROMOTION:
                replaceFragment(R.id.content,
                        new ReportTopPromotionFragment(), false);
                break;
            case TYPE_REPORT_TOP_SOURCE:
                replaceFragment(R.id.content,
                        new ReportTopSourceFragment(), false);
                break;
            case TYPE_SHIFT_REPORT_PHONE:
                replaceFragment(R.id.content,
                        ShiftReportFragmentPhone.newInstance((Shift) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_INFO:
                replaceFragment(R.id.content,
                        new InfoFragment(), false);
                break;
            case TYPE_CREATE_PRINTER:
                replaceFragment(R.id.content,
                        CreatePrinterFragment.newInstance((PrinterDevice2) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_POSITION_PRINTER:
                replaceFragment(R.id.content,
                        new PositionPrinterManageFragment(), false);
                break;
            case TYPE_ORDER_HISTORY:
                showOrderHistory();
                break;
            case TYPE_CASH_MANAGEMENT:
                showCashManagement();
                break;
            case TYPE_DEVICE_INFO:
                replaceFragment(R.id.content,
                        new DeviceInfoFragment(), false);
                break;
            // The client KDS screen is used only when PosHelper.isClientDevice() returns true; otherwise the
            // standard KDS screen is used. The check runs once, when the activity is created.
            case TYPE_NOTIFI_KDS:
                replaceFragment(R.id.content,
                        PosHelper.isClientDevice()
                                ? new NotifiKDSClientFragment()
                                : new NotifiKDSFragment(), false);
                break;
            case TYPE_SHIFT_REPORT_OFFLINE:
                // The Shift comes from openShiftReportOffline, which returns early on null.
                // Through that sender, this payload therefore always holds a Shift.
                replaceFragment(R.id.content,
                        ShiftReportOfflineFragment.newInstance((Shift) getIntent().getSerializableExtra(EXTRA_OBJECT)), false);
                break;
            case TYPE_MENU_PRINTER_MANAGE:
                showMenuPrinterManage();
                break;
            case TYPE_REPORT_OVER_VIEW:
                replaceFragment(R.id.content,
                        new ReportOverViewFragment(), false);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Overrides the base hook. Every TYPE shares this one layout, and each case above fills
        // its R.id.content container.
        return R.layout.activity_fragment_no_homebar;
    }

    /**
     * Public so that code holding the activity can put the settings screen back into R.id.content.
     * onCreate uses it for TYPE_SETTING.
     */
    public void showSettingNew() {
        replaceFragment(R.id.content, new SettingNewFragment(), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the toolbar Up button (android.R.id.home) to onBackPressed. It still returns the
        // superclass result rather than true, so the base class may also act on the same item.
        // Every other id goes straight to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The show* helpers below each place one fragment with the same arguments as the inline cases.
     * None of them takes a payload, so the screens they show read nothing from the intent here.
     */
    public void showOrderHistory() {
        replaceFragment(R.id.content, new OrderHistoryFragment(), false);
    }

    public void showCashManagement() {
        replaceFragment(R.id.content, new CashManagermentFragment(), false);
    }

    /**
     * Used by TYPE_DEBT_RECONCILIATION; the debt helpers that follow serve TYPE_DEBT_TRANSACTION
     * and TYPE_DEBT_MANAGEMENT.
     */
    public void showDebtReconciliation() {
        replaceFragment(R.id.content, new DebtReconciliationFragment(), false);
    }

    public void showDebtTransaction() {
        replaceFragment(R.id.content, new DebtTransactionFragment(), false);
    }

    public void showDebtManagement() {
        replaceFragment(R.id.content, new DebtManagementFragment(), false);
    }

    public void showDiscountMember() {
        replaceFragment(R.id.content, new DiscountMemberFragment(), false);
    }

    public void showDeliManagement() {
        replaceFragment(R.id.content, new DeliManagementFragment(), false);
    }

    /**
     * Used by TYPE_MENU_PRINTER_MANAGE.
     */
    public void showMenuPrinterManage() {
        replaceFragment(R.id.content, new MenuPrinterManageFragment(), false);
    }

    public void showOutOfFood() {
        replaceFragment(R.id.content, new OutOfFoodFragment(), false);
    }

    public void showReportTopItemClass() {
        replaceFragment(R.id.content, new ReportTopItemClassFragment(), false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK is handled; canceled results and other codes end
        // after super. data is dereferenced without a check, so a RESULT_OK result for this code
        // must come with an Intent.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The LocationInfo is read from "KEY_DATA" and posted through
            // AppEvents.postLoadLocation. A result without that extra posts null.
            LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("KEY_DATA");
            AppEvents.postLoadLocation(locationInfo);
        }
    }

    /**
     * PosHelper.settings() is read at call time, so the host follows the current settings. Hosts
     * are tried in a fixed order: isPosMini() first, then the phone pair, then this class. For
     * example, isPosMini false, isDeviceTypeTwo true and isEnableUiPhone true gives
     * CatePhoneActivity; with isEnableUiPhone false, it gives CateActivity.
     */
    public static void openCreateItem(Context context, ItemDetail item) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        // isPosMini wins over the phone flags: with all three true, the host is
        // CatePosMiniActivity.
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        // The key must be the literal "TYPE" that onCreate reads with getIntExtra. Any other
        // spelling would make onCreate read the default 0.
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_ITEM);
        intent.putExtra(CateActivity.EXTRA_OBJECT, item);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity; Android rejects
        // startActivity from other contexts without that flag.
        context.startActivity(intent);
    }

    /**
     * Same host order as openCreateItem. The customization, null included, travels under
     * EXTRA_OBJECT and is cast back to WrappedCustomization in onCreate.
     */
    public static void openCreateCustomization(Context context, WrappedCustomization customization) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_CUSTOMIZATION);
        intent.putExtra(CateActivity.EXTRA_OBJECT, customization);
        context.startActivity(intent);
    }

    /**
     * Sends no payload. The receiving case picks ShiftNewFragment or ShiftFragment from
     * isUseNewShift() when the screen is created.
     */
    public static void openShift(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_SHIFT);
        context.startActivity(intent);
    }

    /**
     * Writes the Shift and the close flag. The flag is a primitive here, so the receiving Boolean
     * cast always gets true or false from this sender, never null.
     */
    public static void openShiftReport(Context context, Shift shift, boolean isShiftClose) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_SHIFT_REPORT);
        intent.putExtra(CateActivity.EXTRA_OBJECT, shift);
        intent.putExtra(CateActivity.EXTRA_SHIFT_CLOSE, isShiftClose);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_DASHBOARD, using the same three-way host choice.
     */
    public static void openDashboard(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_DASHBOARD);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_MENU_ITEM_MANAGE.
     */
    public static void openMenuItemManage(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_MENU_ITEM_MANAGE);
        context.startActivity(intent);
    }

    /**
     * The ComboDto is stored for TYPE_CREATE_COMBO; a null combo is passed through and reaches
     * CreateComboManageFragment.newInstance as null.
     */
    public static void openCreateCombo(Context context, ComboDto combo) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_COMBO);
        intent.putExtra(CateActivity.EXTRA_OBJECT, combo);
        context.startActivity(intent);
    }

    /**
     * Writes a Promotion for TYPE_CREATE_DISCOUNT, where onCreate casts it back to Promotion.
     */
    public static void openCreateDiscount(Context context, Promotion promotion) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_DISCOUNT);
        intent.putExtra(CateActivity.EXTRA_OBJECT, promotion);
        context.startActivity(intent);
    }

    /**
     * The parameter is a PromotionDetail despite its name. The receiving case casts EXTRA_OBJECT
     * to PromotionDetail, so the two must stay the same class.
     */
    public static void openCreateDiscountPayment(Context context, PromotionDetail promotion) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_DISCOUNT_PAYMENT);
        intent.putExtra(CateActivity.EXTRA_OBJECT, promotion);
        context.startActivity(intent);
    }

    /**
     * Writes a PromotionRule for TYPE_CREATE_SERVICE_CHARGE; the receiving cast expects
     * PromotionRule.
     */
    public static void openCreateServiceCharge(Context context, PromotionRule promotion) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_SERVICE_CHARGE);
        intent.putExtra(CateActivity.EXTRA_OBJECT, promotion);
        context.startActivity(intent);
    }

    /**
     * Writes an ItemType for TYPE_CREATE_CATEGORIES, read back in
     * CreateCategoriesManageFragment.newInstance.
     */
    public static void openCreateCategory(Context context, ItemType category) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_CATEGORIES);
        intent.putExtra(CateActivity.EXTRA_OBJECT, category);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_SOURCE.
     */
    public static void openSourceManage(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_SOURCE);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_MENU_AREA.
     */
    public static void openMenuAreaManage(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_MENU_AREA);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_SALE_PROGRAM.
     */
    public static void openSaleProgram(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_SALE_PROGRAM);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_PRINTER_MANAGE.
     */
    public static void openPrinterManage(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_PRINTER_MANAGE);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_INFO.
     */
    public static void openInfo(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_INFO);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_PAYMENT_METHOD.
     */
    public static void openPaymentMethod(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_PAYMENT_METHOD);
        context.startActivity(intent);
    }

    /**
     * Writes a PrinterDevice2 for TYPE_CREATE_PRINTER; the receiving case casts EXTRA_OBJECT back
     * to that class.
     */
    public static void openCreatePrinter(Context context, PrinterDevice2 printer) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_PRINTER);
        intent.putExtra(CateActivity.EXTRA_OBJECT, printer);
        context.startActivity(intent);
    }

    /**
     * A null shift returns before any intent is built, so nothing opens. Host choice here uses
     * PosHelper.isPhoneLayout() instead of PosSettings and has no phone branch. True gives CatePosMiniActivity and
     * false gives CateActivity.
     */
    public static void openShiftReportOffline(Context context, Shift shift) {
        Intent intent;
        if (shift == null) {
            return;
        }
        if (PosHelper.isPhoneLayout()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        // Uses the same TYPE and EXTRA_OBJECT keys as the other senders. Only the host selection
        // differs.
        intent.putExtra("TYPE", CateActivity.TYPE_SHIFT_REPORT_OFFLINE);
        intent.putExtra(CateActivity.EXTRA_OBJECT, shift);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher. The receiving case goes through showOrderHistory.
     */
    public static void openOrderHistory(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_ORDER_HISTORY);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher. The receiving case goes through showCashManagement.
     */
    public static void openCashManagement(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CASH_MANAGEMENT);
        context.startActivity(intent);
    }

    /**
     * Sends TYPE_SHIFT_HISTORY_TAB, which shows the same fragment as openShiftHistory below.
     */
    public static void openShiftHistoryTab(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_SHIFT_HISTORY_TAB);
        context.startActivity(intent);
    }

    /**
     * Sends TYPE_SHIFT_HISTORY. The screen matches openShiftHistoryTab; only the TYPE stored in
     * currentType differs.
     */
    public static void openShiftHistory(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_SHIFT_HISTORY);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher. The receiving case goes through showOutOfFood.
     */
    public static void openOutOfFood(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_OUT_OF_FOOD);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_EXPORT_BARCODE.
     */
    public static void openExportBarcode(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_EXPORT_BARCODE);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher. The receiving case goes through showDeliManagement.
     */
    public static void openDeliManagement(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_DELI_MANAGEMENT);
        context.startActivity(intent);
    }

    /**
     * Payload-free launcher for TYPE_DEVICE_INFO.
     */
    public static void openDeviceInfo(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_DEVICE_INFO);
        context.startActivity(intent);
    }
    /**
     * Payload-free launcher for TYPE_CAN_TEEN.
     */
    public static void openCanTeen(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CAN_TEEN);
        context.startActivity(intent);
    }
    /**
     * Payload-free launcher for TYPE_MENU_DEPOSIT.
     */
    public static void openMenuDeposit(Context context) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_MENU_DEPOSIT);
        context.startActivity(intent);
    }
    /**
     * Writes a SavedSession for TYPE_CREATE_EMPLOYEE, read back by
     * CreateEmployeeFragment.newInstance.
     */
    public static void openCreateEmployee(Context context, SavedSession session) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        // The payload is put before TYPE here, unlike the other senders. Intent extras are keyed,
        // not ordered, so this order has no effect.
        intent.putExtra(CateActivity.EXTRA_OBJECT, session);
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_EMPLOYEE);
        context.startActivity(intent);
    }
    /**
     * Writes a SessionInfo for TYPE_CREATE_DEVICE. A null session is passed through to
     * CreateDeviceFragment.newInstance.
     */
    public static void openCreateDevice(Context context, SessionInfo session) {
        Intent intent;
        PosSettings config = PosHelper.settings();
        if (config.isPosMini()) {
            intent = new Intent(context, CatePosMiniActivity.class);
        } else if (config.isDeviceTypeTwo() && config.isEnableUiPhone()) {
            intent = new Intent(context, CatePhoneActivity.class);
        } else {
            intent = new Intent(context, CateActivity.class);
        }
        intent.putExtra("TYPE", CateActivity.TYPE_CREATE_DEVICE);
        intent.putExtra(CateActivity.EXTRA_OBJECT, session);
        context.startActivity(intent);
    }

}
