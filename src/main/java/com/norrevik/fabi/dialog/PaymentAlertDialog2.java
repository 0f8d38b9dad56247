/*
 * Non-cancelable alert for a payment that was charged but not billed, or charged twice, with only
 * a close button. The constructor picks the header and template by type. It fills the #amount,
 * #table, #code, #method and #reason placeholders with trimmed values or a dash. Close goes
 * through DialogClickListener mode 3.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.CurrencyFormat;

public class PaymentAlertDialog2 extends AppDialog {

    public static final int TYPE_UNBILLED = 1;
    public static final int TYPE_DOUBLE_PAID = 2;

    static final String EMPTY_PLACEHOLDER = "—";

    public PaymentAlertDialog2(Context context, int type, String orderCode, String tableName, double amount, String paymentMethod) {
        super( context, R.style.style_dialog2 );

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_alert );

        TextView lblHeader = findViewById( R.id.lbl_dialog_header );
        TextView lblText = findViewById( R.id.lbl_dialog_text );
        TextView btnCancel = findViewById( R.id.btn_cancel );
        TextView btnOk = findViewById( R.id.btn_ok );

        // Any type other than TYPE_DOUBLE_PAID, not just TYPE_UNBILLED, gets the unbilled texts.
        boolean isDoublePaid = type == TYPE_DOUBLE_PAID;

        // ── Header ─────────────────────────────────────────────────────────────
        lblHeader.setText( isDoublePaid ? R.string.pda_edc_alert_double_paid_title
                : R.string.pda_edc_alert_paid_unbilled_title );

        String message = App.getInstance().getStringRes(
                isDoublePaid ? R.string.pda_edc_alert_double_paid
                        : R.string.pda_edc_alert_paid_unbilled );

        String amountText = CurrencyFormat.formatWithCurrency( amount );

        // The last argument is the payment method for double-paid alerts and the reason otherwise
        String reason = isDoublePaid ? null : paymentMethod;
        String method = isDoublePaid ? paymentMethod : null;

        String joinedMessage;
        // A missing template leaves the body empty instead of failing on replace.
        if ( message == null ) {
            joinedMessage = "";
        } else {
            // Each placeholder is replaced everywhere it occurs. Placeholders absent from the
            // chosen template are left alone, so the unbilled case shows a dash for #method only
            // if its template contains it.
            String replaced = message.replace( "#amount", valueOrDash( amountText ) )
                    .replace( "#table", valueOrDash( tableName ) )
                    .replace( "#code", valueOrDash( orderCode ) )
                    .replace( "#method", valueOrDash( method ) );

            String trimmedReason = null;
            if ( reason != null ) {
                trimmedReason = reason.trim();

                // Drop trailing full stops (ASCII or ideographic)
                while ( trimmedReason.endsWith( "." ) || trimmedReason.endsWith( "。" ) ) {
                    trimmedReason = trimmedReason.substring( 0, trimmedReason.length() - 1 ).trim();
                }
            }

            joinedMessage = replaced.replace( "#reason", valueOrDash( trimmedReason ) );
        }

        lblText.setText( joinedMessage );

        btnOk.setText( R.string.close );
        btnCancel.setVisibility( View.GONE );
        btnOk.setOnClickListener( new DialogClickListener( this, 3 ) );

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside( false );
        setCancelable( false );
    }

    /**
     * Null, empty and whitespace-only values all become the dash; any other value is returned
     * trimmed.
     */
    public static String valueOrDash(String val) {
        String trimmed = val == null ? "" : val.trim();
        return trimmed.isEmpty() ? EMPTY_PLACEHOLDER : trimmed;
    }
}
