/*
 * Asks for confirmation before a cash-in/out record is saved. The header names the record kind
 * from its type, the message lists amount, profession and note, and OK calls
 * CreateCashInOutFragment.saveCashInOut with the printReceipt choice made at construction.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import android.content.Context;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.CurrencyFormat;
import text.TextJoiner;

public class SaveCashInOutDialog extends AlertActionDialog {

    final CreateCashInOutFragment cashFragment;

    /**
     * Passed unchanged to saveCashInOut when OK is pressed.
     */
    final boolean printReceipt;

    public SaveCashInOutDialog(CreateCashInOutFragment cashFragment, Context context,
            boolean printReceipt) {
        super(context);
        this.cashFragment = cashFragment;
        this.printReceipt = printReceipt;
        setupButtons();
    }

    @Override
    public final String getHeaderText() {
        // The super constructor asks before the fields are set; setupButtons fills the text again.
        if (cashFragment == null) return null;
        String headerText = App.getInstance().getStringRes(R.string.mess_confirm_cash);
        // Type "IN" puts the phieu_thu label in place of #phieu; any other type, null included,
        // gets phieu_chi, since the literal is compared first.
        if ("IN".equals(CreateCashInOutFragment.getCashInOut(cashFragment).getType())) {
            return headerText.replace("#phieu", App.getInstance().getStringRes(R.string.phieu_thu));
        }
        return headerText.replace("#phieu", App.getInstance().getStringRes(R.string.phieu_chi));
    }

    @Override
    public final String getMessageText() {
        // Returns an empty string rather than null while the fields are still unset.
        if (cashFragment == null) return "";
        String messageText;
        if ("IN".equals(CreateCashInOutFragment.getCashInOut(cashFragment).getType())) {
            StringBuilder amountBuilder = new StringBuilder();
            PosHelper.appendLabel(R.string.so_tien, ": ", amountBuilder);
            messageText = amountBuilder.append(CurrencyFormat.formatWithCurrency(CreateCashInOutFragment.getCashInOut(cashFragment).getAmount())).toString();
        } else {
            StringBuilder amountBuilder = new StringBuilder();
            PosHelper.appendLabel(R.string.so_tien, ": ", amountBuilder);
            // Non-IN amounts are shown as absolute values, so an amount of -50000 is formatted as
            // 50000.
            messageText = amountBuilder.append(CurrencyFormat.formatWithCurrency(Math.abs(CreateCashInOutFragment.getCashInOut(cashFragment).getAmount()))).toString();
        }
        // Each following part starts on a new line with its label, giving three lines in order:
        // amount, profession name, note.
        StringBuilder builder = TextJoiner.join(messageText, "\n");
        PosHelper.appendLabel(R.string.profession, ": ", builder);
        StringBuilder builder1 = TextJoiner.join(builder.append(CreateCashInOutFragment.getCashInOut(cashFragment).getProfessionName()).toString(), "\n");
        PosHelper.appendLabel(R.string.ly_do, ": ", builder1);
        return builder1.append(CreateCashInOutFragment.getCashInOut(cashFragment).getNote()).toString();
    }

    @Override
    public final void onOk() {
        // The record is read from the fragment at click time, not when the dialog was built.
        CreateCashInOutFragment.saveCashInOut(cashFragment, CreateCashInOutFragment.getCashInOut(cashFragment), printReceipt);
        dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
