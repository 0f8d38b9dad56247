/*
 * Builds a no-title dialog of instructions for scanning a MoMo QR code. It shows a first step from
 * a string resource and a tips block assembled as HTML, with an OK button wired through
 * DialogClickListener code 10. onStart sizes the window once it exists: 90 percent of the screen
 * width, capped at MAX_WIDTH density-independent pixels.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.KeyboardUtils;

/**
 * Dialog hướng dẫn quét QR MoMo.
 * CHỈ chữ + chấm ◦.
 */
public class MomoQrHowtoDialog extends AppDialog {
    public static final int DEFAULT_VALUE = 0;
    private static final int MAX_WIDTH = 680;
    public static final int NONE;

    static {
        NONE = 0;
    }

    public MomoQrHowtoDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_momo_qr_howto);

        // Thay chấm "• " bằng chấm nhỏ "◦ ".
        KeyboardUtils.setHtmlText(
                (TextView) findViewById(R.id.tv_howto_step1),
                getContext().getString(R.string.momo_qr_howto_step1));
        KeyboardUtils.setHtmlText(
                (TextView) findViewById(R.id.tv_howto_tips),
                buildTipsText(getContext()).replace("• ", "◦ "));

        findViewById(R.id.btn_howto_ok).setOnClickListener(new DialogClickListener(this, 10));

        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        }
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen at density 2.0 gives 972 against a cap of 1360, so 972 is
        // used. A 1920 px screen at density 1.5 gives 1728 against a cap of 1020, so 1020 is used.
        int width = (int) (metrics.widthPixels * 0.90f);
        int maxWidthPx = (int) (MAX_WIDTH * metrics.density);
        window.setLayout(Math.min(width, maxWidthPx), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Khối tip dạng HTML, mỗi dòng một chấm •.
     */
    public static String buildTipsText(final Context context) {
        // Lines are joined with <br/> so the HTML setter renders three lines. The constructor
        // later swaps every "• " marker, including any that appear inside the resource strings
        // themselves.
        return "• " + context.getString(R.string.momo_qr_tip_capture)
                + "<br/>• " + context.getString(R.string.momo_qr_tip_change_method)
                + "<br/>• " + context.getString(R.string.momo_qr_tip_rescan);
    }
}
