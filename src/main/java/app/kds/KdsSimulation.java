package app.kds;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

/**
 * Gộp các target của simulation cùng sale dùng chung.
 */
public final class KdsSimulation {

    public final boolean reprint;
    public String note;
    /** Một sale duy nhất — tất cả targets tham chiếu đến đây. */
    public Sale sale;
    /**
     * Holds both root and child targets. KdsSimulator replaces sale's items while sending.
     */
    public final ArrayList<KdsPrintTarget> items = new ArrayList<>();
    public final ArrayList<SaleDetail2> saleItems = new ArrayList<>();

    public KdsSimulation(boolean reprint) {
        this.reprint = reprint;
    }

    /** Số target có status ok. */
    public int countPrintable() {
        // Counts status only, not device or items, so it can exceed the number of targets
        // KdsSimulator actually sends.
        int n = 0;
        for (KdsPrintTarget t : items) {
            if (KdsStatusCodes.isOkStatus(t.status)) n++;
        }
        return n;
    }

}
