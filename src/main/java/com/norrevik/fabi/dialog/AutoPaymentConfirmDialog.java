package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

/**
 * Asks the cashier whether a bill paid by automatic check is closed with or without printing. The
 * print button counts down; when it reaches zero the default print decision is taken.
 */
public class AutoPaymentConfirmDialog extends AppDialog {

    /**
     * Read by the option buttons like the other dialogs' DEFAULT_ constants; it selects nothing.
     */
    public static final int DEFAULT_CHOICE = 0;
    private static final int COUNTDOWN_SECONDS = 20;

    /**
     * printFlag 1 closes the bill and prints, 0 closes it without printing. auto is true when the
     * choice came from the countdown or from the host closing, not from a button.
     */
    public interface ChoiceListener {
        void onChoice(int printFlag, boolean auto);
    }

    private final ChoiceListener listener;
    private final TextView okButton;
    private PaymentCountdownTimer2 countDownTimer;
    private boolean answered;

    /**
     * Neither back nor an outside touch closes the dialog, so one of the two buttons is chosen.
     */
    public AutoPaymentConfirmDialog(Context context, String message, ChoiceListener listener) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        this.listener = listener;
        ((TextView) findViewById(R.id.lbl_dialog_header)).setText(R.string.thongbao);
        ((TextView) findViewById(R.id.lbl_dialog_text)).setText(message);
        TextView cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        cancelButton.setText(R.string.auto_payment_closebill);
        okButton.setText(R.string.auto_payment_closebill_print);
        cancelButton.setOnClickListener(new OptionClickListener(this, 0));
        okButton.setOnClickListener(new OptionClickListener(this, 1));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public static TextView getOkButton(AutoPaymentConfirmDialog dialog) {
        return dialog.okButton;
    }

    /**
     * Only the first choice is passed on; later ones, such as a countdown ending after a click,
     * are ignored.
     */
    public final void onChoice(int printFlag, boolean auto) {
        if (answered) {
            return;
        }
        answered = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (isShowing()) {
            dismiss();
        }
        listener.onChoice(printFlag, auto);
    }

    @Override
    public void show() {
        super.show();
        String label = App.getInstance().getStringRes(R.string.auto_payment_closebill_print);
        okButton.setText(label + " (" + COUNTDOWN_SECONDS + "s)");
        countDownTimer = new PaymentCountdownTimer2(this, COUNTDOWN_SECONDS * 1000L, 1000L, label);
        countDownTimer.start();
    }
}
