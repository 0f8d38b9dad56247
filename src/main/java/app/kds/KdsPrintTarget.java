package app.kds;

import com.norrevik.fabi.bussiness.kdscheck.KdsCheckResult;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

import app.config2.PrinterDevice2;

/**
 * printStatus and printResult are written by KdsSimulator for roots and copied to their direct
 * children.
 */
public final class KdsPrintTarget {
    public final PrinterDevice2 order;
    public final ArrayList<SaleDetail2> items = new ArrayList<>();
    /** Target cha; null hoặc chính target này nếu là target gốc. */
    public KdsPrintTarget parent;
    /** Nếu khác null thì được in thay cho items. */
    public ArrayList<SaleDetail2> extraItems;
    public String status;
    public String label;
    public String note;
    public KdsSimulateParser.SimulateResult printStatus;
    public KdsCheckResult printResult;

    public KdsPrintTarget(PrinterDevice2 order) {
        this.order = order;
    }

    /** Target có device và device là KDS. */
    public boolean isOrderActive() {
        return order != null && order.isKds();
    }

    /** Target có thể in simulation: active + status ok + có items. */
    public boolean isPrintable() {
        // A null status is never printable. An empty items list blocks printing even when
        // extraItems is set.
        return isOrderActive() && KdsStatusCodes.isOkStatus(status) && !items.isEmpty();
    }
}
