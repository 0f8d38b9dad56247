/*
 * Shows the QR recon guide in a title-less dialog. The constructor sets the window feature and
 * layout, onCreate wires the close button, and onStart sizes the window once it exists.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.promotion.holder.ClickDispatcher;
import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AppDialog;

public class QrReconGuideDialog extends AppDialog {

    public static final int INITIAL_STATE = 0;

    public QrReconGuideDialog(Context context){
        super(context, R.style.style_dialog2);
        // requestWindowFeature must come before setContentView, or the platform throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_recon_guide);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            TextView btnClose = findViewById(R.id.btn_close);
            if (btnClose != null) {
                // Close clicks go to the shared ClickDispatcher with this dialog and code 24. A
                // missing button or any wiring error is ignored, and the dialog still shows.
                btnClose.setOnClickListener(new ClickDispatcher(this, 24));
            }
        } catch (Exception ex){}
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            Window window = getWindow();
            if (window != null) {
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                // The width is 92% of the screen, capped at 600dp. At 1080 px and density 2 this
                // gives 993 px against a 1200 px cap, so 993 is used. At 2560 px it gives 2355, so
                // the 1200 cap applies.
                int dialogWidth = (int) (metrics.widthPixels * 0.92f);
                int maxWidth = (int) (600 * metrics.density);
                window.setLayout(Math.min(dialogWidth, maxWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception ex){}
    }
}
