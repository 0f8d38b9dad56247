package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.CurrencyFormat;

/**
 * Hộp thoại cảnh báo trạng thái SO CARD. Không tự đóng khi chạm ngoài hay bấm Back.
 *
 * Layout reuse {@code R.layout.dialog_alert}, ẩn nút Hủy (`btn_cancel`), chỉ hiện nút Đóng (`btn_ok`).
 */
public class SoCardAlertDialog extends AppDialog {

    /** type=1: thẻ đã đổi. */
    public static final int TYPE_CHECK_DEFAULT = 1;
    /** type=2: kiểm tra thẻ. */
    public static final int TYPE_CHECK = 2;
    /** type=3: thẻ đã thanh toán. */
    public static final int TYPE_PAID = 3;
    /** type=4: đơn đã tính tiền. */
    public static final int TYPE_BILLED = 4;

    static final String EMPTY_MARK = "—";

    public SoCardAlertDialog(Context context, int type, String body) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);

        TextView header = findViewById(R.id.lbl_dialog_header);
        TextView messageView = findViewById(R.id.lbl_dialog_text);
        TextView cancel = findViewById(R.id.btn_cancel);
        TextView ok = findViewById(R.id.btn_ok);

        // TYPE_CHECK and TYPE_BILLED have their own titles. Every other value, including
        // TYPE_CHECK_DEFAULT and unknown types, gets the paid title.
        header.setText(
            type == TYPE_CHECK ? R.string.so_card_alert_check_title
            : type == TYPE_BILLED ? R.string.sale_already_billed_title
            : R.string.so_card_alert_paid_title
        );
        messageView.setText(body);
        ok.setText(R.string.close);
        cancel.setVisibility(View.GONE);

        ok.setOnClickListener(new DialogClickListener(this, 5));

        Window window = getWindow();
        window.getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Dựng nội dung thông báo theo type; thay {@code #code|#amount|#method|#old|#reason}.
     * Field rỗng → thay bằng {@value #EMPTY_MARK}.
     */
    public static String buildMessage(
        int type,
        String sellBillCode,
        String sourceName,
        String previousStatus,
        String reason,
        double amount
    ) {
        // Any type outside 1–3 falls through to the already-billed template. For an unknown type
        // the body therefore says billed while the header says paid.
        int resId = type == TYPE_CHECK_DEFAULT ? R.string.so_card_alert_changed
            : type == TYPE_CHECK ? R.string.so_card_alert_check
            : type == TYPE_PAID ? R.string.so_card_alert_paid
            : R.string.sale_already_billed;
        // The amount is formatted before substitution, and a blank result also shows as the dash.
        String amount2 = CurrencyFormat.formatWithCurrency(amount);
        String template = App.getInstance().getStringRes(resId);
        // A missing template yields an empty message, never null.
        if (template == null) return "";
        // The replacements run in order, so a code value that itself contains "#reason" would be
        // substituted as well.
        String result = template
            .replace("#code", orDash(sellBillCode))
            .replace("#amount", orDash(amount2))
            .replace("#method", orDash(sourceName))
            .replace("#old", orDash(previousStatus))
            .replace("#reason", orDash(reason));
        return result;
    }

    public static String orDash(String value) {
        // null, "" and "   " all become the dash, while " A12 " becomes "A12".
        String trimmed = value == null ? "" : value.trim();
        return trimmed.isEmpty() ? EMPTY_MARK : trimmed;
    }
}
