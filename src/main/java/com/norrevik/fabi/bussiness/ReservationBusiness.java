/*
 * Fetches today's reservations in the "RECEIVED" state from the deposit API and handles each one
 * that has no order id yet. syncBookings checks the settings and the syncInProgress flag, sets the
 * flag and enqueues the request; ReservationCallback routes the reply to onSyncSuccess or
 * onSyncError, and each clears the flag. When the expected sale id already has bill status 1 or 2,
 * that sale id is queued for cloud sync. Otherwise a sale is built, seated at a table, stored and
 * announced through EventBus. A second sync started before the reply arrives does nothing.
 */
package com.norrevik.fabi.bussiness;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.tableorderdeposit.BookingsManagementFragment;
import com.norrevik.fabi.model.deposit.Reservation;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DepositApi;
import com.norrevik.fabi.service.worker.CloudSyncScheduler;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SaleSyncUtils;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.report2.Shift;
import app.net.response.DepositItemListResponse;
import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

public class ReservationBusiness {

    private static final String TAG = "ReservationBussiness";
    /**
     * True from the request until a callback handles the reply; while it is set, syncBookings
     * returns at once.
     */
    private boolean syncInProgress = false;
    private DepositApi api;

    public ReservationBusiness() {
        this.api = App.getInstance().createPaymentApi();
    }

    public final void syncBookings() {
        SessionInfo config = App.getInstance().getPosConfig();
        PosSettings settings = config.getSettings();
        // Runs only when auto-processing of reservations is on and isDeviceTypeTwo is false.
        if (!settings.isAutoProcessReservation()) return;
        if (settings.isDeviceTypeTwo()) return;
        if (syncInProgress) return;

        String companyId = config.getCompanyId();
        String branchId = config.getBrandId();
        // Bookings from the start of today
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Local midnight divided by 1000 gives epoch seconds: for example, 1,700,006,400,000 ms
        // becomes 1,700,006,400.
        long fromDate = cal.getTimeInMillis() / 1000L;

        // Set before the request is enqueued so a call made before the reply arrives returns
        // early.
        syncInProgress = true;

        ApiRequest request = new ApiRequest();
        // Separate callback instances serve success and error, and both forward to the static
        // handlers with this instance.
        request.enqueue2(api.listReservations(companyId, branchId, fromDate, "RECEIVED"),
                new ReservationCallback(this), new ReservationCallback(this));
    }

    public static void onSyncSuccess(ReservationBusiness business, DepositItemListResponse response) {
        if (response != null && response.getData() != null) {
            response.getData().size();
            for (Object item : response.getData()) {
                // Every item must be a Reservation, or the cast throws.
                Reservation r = (Reservation) item;
                // Only reservations not yet linked to an order are handled; TextUtils.isEmpty
                // treats null and empty alike.
                if (TextUtils.isEmpty(r.getOrderId())) {
                    // The sale id this booking would have locally, built from its booking code, is
                    // used to look up an existing bill.
                    String expectedSaleId = SaleIdUtil.buildBranchPrefixedId(r.getBookingCode());
                    int billStatus = AutoCheckPaymentBusiness.getBillStatus(expectedSaleId);
                    if (billStatus == 1 || billStatus == 2) {
                        // Already billed: report the existing sale id back to the cloud
                        SessionInfo config = App.getInstance().getPosConfig();
                        // A reservation carrying only the codes, the found sale id, the status and
                        // the company id is serialized with the app's Gson and queued under
                        // "BOOKING_SYN".
                        Reservation reservation = new Reservation();
                        reservation.setCode(r.getBookingCode());
                        reservation.setBookingCode(r.getBookingCode());
                        reservation.setOrderId(expectedSaleId);
                        reservation.setStatus(r.getStatus());
                        reservation.setPosParent(config.getCompanyId());
                        String json = App.getInstance().getGson().toJson(reservation);
                        CloudSyncScheduler.enqueueCloudSync("BOOKING_SYN", json);
                    } else {
                        Sale sale = ConverUtil.fromReservation(r);
                        TableDao tableDao = TableDao.getInstance(App.getInstance());
                        DiningTable table;
                        // The sale's own table is used when it has one and it is found, otherwise
                        // the first table; at least one table must exist, or the calls below throw
                        // on null.
                        if (TextUtils.isEmpty(sale.getTableId())) {
                            table = tableDao.getFirstTable();
                        } else {
                            table = tableDao.getTableByIdWithSale(sale.getTableId());
                        }
                        if (table == null) {
                            table = tableDao.getFirstTable();
                        }
                        DiningTable targetTable = table;

                        SessionInfo config = App.getInstance().getPosConfig();
                        String userId = config.getUserId();
                        String userName = config.getUserName();
                        Shift shift = App.getInstance().getShiftManager().getShiftOrLatest();
                        sale.setSaleType("OTS");
                        sale.setAreaId(targetTable.getAreaId());
                        sale.setTableId(targetTable.getTableId());
                        sale.setTableName(targetTable.getTableName());
                        sale.setSourceDeli(targetTable.getSourceId());
                        // The tax for the table's source is applied before prices are updated by
                        // source and all totals are recomputed, so the totals reflect both.
                        BookingsManagementFragment.applyAgData(sale,
                                App.getInstance().getPosStore().getTax(targetTable.getSourceId()));
                        sale.updatePricesBySource();
                        sale.recalculateAll();

                        sale.setCompanyId(config.getCompanyId());
                        sale.setEmployeeId(userId);
                        sale.setEmployeeName(userName);
                        // Without a current or latest shift the sale keeps no shift id.
                        if (shift != null) sale.setShiftId(shift.getShiftId());

                        // A booking with no items gets one placeholder line with item id
                        // "BOOKING_ITEM" and the customer's name, or an empty name when there is
                        // no customer.
                        if (!sale.hasItems()) {
                            SaleDetail2 detail = SaleDetail2.newInstance();
                            detail.setItemId("BOOKING_ITEM");
                            Customer customer = sale.getStoreCustomer();
                            detail.setItemName("Booking by " + (customer != null ? customer.getName() : ""));
                            sale.getSaleDetails().add(detail);
                        }

                        SaleDataSource dataSource = SaleDataSource.getInstance(App.getInstance());
                        String result = dataSource.insertSale(sale);
                        // The sync update and the "SYN_BOOKING" event follow only a successful
                        // insert; any other result posts nothing.
                        if ("OK".equals(result)) {
                            sale.hasMixedVat();
                            SaleSyncUtils.applySaleUpdate(sale, "RECEIVED", false);
                            // Message arguments in order: booking code, customer name, head count
                            // as text, deposit with currency, table name.
                            String msg = App.getInstance().getString(
                                    R.string.booking_synced_to_table,
                                    r.getBookingCode(),
                                    r.getCustomerName(),
                                    "" + r.getPeoCount(),
                                    CurrencyFormat.formatWithCurrency(r.getDepositAmount()),
                                    sale.getTableNameOrEmpty()
                            );
                            ServerResponseEvent event = new ServerResponseEvent("SYN_BOOKING");
                            event.setMessage(msg);
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
        }
        // Clears the flag whether or not data came back, so the next syncBookings can run.
        business.syncInProgress = false;
    }

    public static void onSyncError(ReservationBusiness business, ApiException error) {
        // Clears the flag so a failed request does not block later syncs.
        business.syncInProgress = false;
        error.getMessage();
    }
}
