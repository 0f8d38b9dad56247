package app.kds;

import com.norrevik.fabi.bussiness.kdscheck.KdsCheckResult;
import com.norrevik.fabi.bussiness.kdscheck.KdsCheckService;
import com.norrevik.fabi.dialog.PrintSimulateDialog;
import com.norrevik.fabi.dialog.SelectionState;
import com.norrevik.fabi.model.sale.Sale;

import app.config2.PrintAction;

/**
 * Gửi simulation đến KDS và lưu kết quả vào KdsPrintTarget.
 *
 * Dùng KdsCheckService.performCheck().
 */
public final class KdsSimulator {

    private KdsSimulator() {}

    /**
     * Gửi simulation cho mỗi target đến KDS, rồi báo kết quả qua PrintSimulateDialog.postResult().
     *
     * @param simulation simulation cần gửi
     * @param ctx        SelectionState chứa config + listener cho PrintSimulateDialog.postResult()
     */
    public static void printSimulation(KdsSimulation simulation, SelectionState ctx) {
        // The action is chosen once and used for every target in this run.
        String action = simulation.reprint ? "PRINT_SIMULATE_REPRINT" : "PRINT_SIMULATE";
        for (KdsPrintTarget target : simulation.items) {
            // Child targets are skipped here and receive their root's result below.
            if (!target.isPrintable()) continue;
            // Bỏ qua target con; target con nhận kết quả của target cha
            if (target.parent != null && target.parent != target) continue;

            // Gán items của target vào sale dùng chung
            Sale sale = simulation.sale;
            // The shared sale is overwritten for each target, so after the loop it holds the last
            // printed target's items. extraItems wins over items when set.
            sale.setSaleItems(target.extraItems != null ? target.extraItems : target.items);
            PrintAction mainAction = new PrintAction(sale, action);
            mainAction.setPrinter(target.order);
            // Sort the sale items and process the print content
            Sale processedSale = mainAction.getContent();
            // The text items are sorted in place before translation.
            if (processedSale != null && processedSale.getSaleDetails() != null) {
                java.util.Collections.sort(processedSale.getSaleDetails(), com.norrevik.fabi.util.SaleComparators.saleItemComparator);
                com.norrevik.fabi.service.printer.PrintJobProcessor.translateOrderItems(processedSale,
                        com.norrevik.fabi.app.App.getInstance().getPosConfig().getSettings().isFlag16Enable());
            }
            // One check per root target. Its result is reused for all its children.
            KdsCheckResult result = KdsCheckService.performCheck(target.order, mainAction);
            KdsSimulateParser.SimulateResult sr = KdsSimulateParser.parseSimulateResult(
                    result.status, result.printerAction, simulation.reprint);
            // Gán kết quả cho target và các target con.
            for (KdsPrintTarget t : simulation.items) {
                // Only direct children (parent == target) are updated. postResult runs once per
                // updated target, so the dialog is notified several times per check.
                if (t == target || t.parent == target) {
                    t.printResult = result;
                    t.printStatus = sr;
                    PrintSimulateDialog.postResult(ctx.config, ctx.listener, ctx.value);
                }
            }
        }
    }
}
