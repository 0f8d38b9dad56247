/*
 * One click listener class shared by many view holders and a fragment: each creates an instance
 * with itself as target and a fixed code, and onClick casts the target to the class that code
 * stands for and calls that class's static handler. The code and the target's class must agree; a
 * mismatch is not caught at construction and only surfaces as a ClassCastException on click. Among
 * the holders here, SourceTypeViewHolder registers with 0 and SourceViewHolder with 1.
 */
package app.source;

import android.view.View;

import com.norrevik.fabi.fragment.saleprogram.discountmember.CreateDiscountMemberFragment;

import holder.AhamoveLocationViewHolder;
import holder.VoucherHolder;

import app.ui.item.ItemHolder;

import printer.holder.CategoryDeleteHolder;
import printer.holder.PosMiniHolder;
import printer.holder.PositionHolder;
import printer.holder.PrintJobHolder;
import printer.holder.PrinterScanHolder;
import printer.holder.PrinterSelectHolder;
import printer.holder.UsbDeviceHolder;

import app.syberel.holder.ProfessionHolder;

import app.viewholder.DayHolder;
import app.viewholder.ItemDeleteHolder;
import app.viewholder.NoteHolder;
import app.viewholder.PositionDeleteHolder;

import tableview.AreaItemViewHolder;
import tableview.AreaListViewHolder;
import tableview.BillViewHolder;
import tableview.TableAreaViewHolder;
import tableview.TableViewHolder2;
import tableview.TableViewHolder;

import app.version.holder.VersionViewHolder;

/** Routes a click to the static handler of the holder selected by {@code kind}. */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick; codes 0 to 13 and 17 to 28 have their own case, and any other
     * code goes to the default branch.
     */
    public final int kind;
    /**
     * Kept as Object and cast only when a click arrives, to the type that matches kind.
     */
    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Example: a SourceViewHolder built with code 1 lands in case 1 and calls
        // SourceViewHolder.onItemClick with itself.
        switch (this.kind) {
            case 0:
                SourceTypeViewHolder.onItemClick((SourceTypeViewHolder) this.target);
                return;
            case 1:
                SourceViewHolder.onItemClick((SourceViewHolder) this.target);
                return;
            case 2:
                AreaListViewHolder.onItemClick((AreaListViewHolder) this.target);
                return;
            case 3:
                AreaItemViewHolder.onItemClick((AreaItemViewHolder) this.target);
                return;
            case 4:
                BillViewHolder.onItemClick((BillViewHolder) this.target);
                return;
            case 5:
                TableAreaViewHolder.onItemClick((TableAreaViewHolder) this.target);
                return;
            case 6:
                TableViewHolder.onItemClick((TableViewHolder) this.target);
                return;
            case 7:
                TableViewHolder2.onItemClick((TableViewHolder2) this.target);
                return;
            case 8:
                ItemHolder.notifyClick((ItemHolder) this.target);
                return;
            case 9:
                VersionViewHolder.notifyClick((VersionViewHolder) this.target);
                return;
            case 10:
                // The only case that also passes the clicked view to its handler.
                CreateDiscountMemberFragment.onBackClicked((CreateDiscountMemberFragment) this.target, view);
                return;
            case 11:
                ProfessionHolder.openProfession((ProfessionHolder) this.target);
                return;
            case 12:
                AhamoveLocationViewHolder.notifyLocationSelected((AhamoveLocationViewHolder) this.target);
                return;
            case 13:
                VoucherHolder.onVoucherClick((VoucherHolder) this.target);
                return;
            // Codes 14, 15 and 16 have no case and fall through to the default branch.
            case 17:
                // Fully qualified because another ItemHolder, from app.ui.item, is imported under
                // the simple name.
                app.viewholder.ItemHolder.notifyItemSelected((app.viewholder.ItemHolder) this.target);
                return;
            case 18:
                ItemDeleteHolder.onDeleteClick((ItemDeleteHolder) this.target);
                return;
            case 19:
                DayHolder.checkListener((DayHolder) this.target);
                return;
            case 20:
                NoteHolder.onNoteClick((NoteHolder) this.target);
                return;
            case 21:
                // Fully qualified for the same reason: the printer.holder CategoryDeleteHolder
                // owns the simple name here.
                app.viewholder.CategoryDeleteHolder.onDeleteClick((app.viewholder.CategoryDeleteHolder) this.target);
                return;
            case 22:
                PositionDeleteHolder.onDeleteClick((PositionDeleteHolder) this.target);
                return;
            case 23:
                PrinterScanHolder.onPickClick((PrinterScanHolder) this.target);
                return;
            case 24:
                PosMiniHolder.onItemClick((PosMiniHolder) this.target);
                return;
            case 25:
                CategoryDeleteHolder.onDeleteClick((CategoryDeleteHolder) this.target);
                return;
            case 26:
                PositionHolder.onItemClick((PositionHolder) this.target);
                return;
            case 27:
                PrinterSelectHolder.onItemClick((PrinterSelectHolder) this.target);
                return;
            case 28:
                PrintJobHolder.onDeleteClick((PrintJobHolder) this.target);
                return;
            default:
                // Every unlisted code, including negative ones, is treated as a UsbDeviceHolder
                // target.
                UsbDeviceHolder.onItemClick((UsbDeviceHolder) this.target);
                return;
        }
    }
}
