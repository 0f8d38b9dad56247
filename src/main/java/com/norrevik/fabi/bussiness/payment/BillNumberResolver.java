package com.norrevik.fabi.bussiness.payment;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

/**
 * Fills in the voucher time of a {@link Sale} when it has no commission yet.
 *
 * <p>The value is taken from the sale's table ({@code table.getSourceId()} via
 * {@link TableDao#getTableByIdWithSale(String)}). When the sale has no table id
 * it becomes {@code "10000171"}; when the table lookup yields nothing it
 * becomes {@code "10000172"}.
 */
public class BillNumberResolver {

    private static final String TAG = "h0";

    private BillNumberResolver() {
        // static-only helper
    }

    /**
     * Populate {@code sale.voucherTime}, unless {@code sale.commission()}
     * is already set.
     */
    public static void resolveBillNumber(Sale sale) {
        if (!isBlank(sale.getSourceDeli())) {
            // Commission already set; the voucher time is left unchanged.
            return;
        }

        // Stays null unless the table lookup returns a table; the fallback rules below then pick
        // the final value.
        String resolvedTime = null;

        // Map companyId (table id) -> table.sourceId.
        if (!isBlank(sale.getTableId())) {
            // Any exception from the lookup leaves resolvedTime null, so a failed lookup ends the
            // same way as a lookup that finds no table.
            try {
                DiningTable table = TableDao.getInstance(App.getInstance())
                        .getTableByIdWithSale(sale.getTableId());
                if (table != null) {
                    resolvedTime = table.getSourceId();
                }
            } catch (Exception e) {
                // Swallow; fall through to the fixed fallbacks.
            }
        }

        // Fallback rules (run regardless of whether the table lookup succeeded).
        if (!isBlank(sale.getSourceDeli())) {
            resolvedTime = sale.getSourceDeli();
        } else if (isBlank(sale.getTableId())) {
            resolvedTime = "10000171";
        } else if (isBlank(resolvedTime)) {
            // Reached when the table id is set but the lookup threw, found no table, or returned a
            // blank source id.
            resolvedTime = "10000172";
        }

        sale.setSourceDeli(resolvedTime);
    }

    /**
     * Null and whitespace-only strings both count as blank.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
