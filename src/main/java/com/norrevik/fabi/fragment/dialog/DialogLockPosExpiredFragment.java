/*
 * Shows a full-screen, non-cancelable expiry and license warning built from string resources,
 * together with the store id, and logs the popup to analytics when its view is built. Confirming
 * starts a sync, runs the callback passed to newInstance and closes the dialog; the two other
 * buttons only close it. A static flag records that an instance's view exists, from onCreateView
 * until onDestroy.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.KeyboardUtils;
import app.config.SessionInfo;

public class DialogLockPosExpiredFragment extends BaseDialogFragment {
    /**
     * Shared by all instances: set in onCreateView and cleared in onDestroy, so other code can
     * tell whether the dialog is up.
     */
    public static boolean isShowing = false;
    private TextView noButton;
    private TextView okButton;
    private TextView cancelButton;
    private TextView dialogTextView;
    private TextView warningText;
    private ActionCallback2 listener;

    public static DialogLockPosExpiredFragment newInstance( ActionCallback2 listener) {
        DialogLockPosExpiredFragment frm = new DialogLockPosExpiredFragment();
        frm.listener = listener;
        return frm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_dialog_lock_pos_expire, null);
        noButton = layout.findViewById(R.id.btn_no);
        okButton = layout.findViewById(R.id.btn_ok);
        dialogTextView = layout.findViewById(R.id.lbl_dialog_text);
        warningText = layout.findViewById(R.id.mess_warning);
        cancelButton = layout.findViewById(R.id.btn_huy);
        String message = App.getInstance().getStringRes(R.string.mess_warning_license);
        // Placeholders in the resource strings are replaced with colored font markup and rendered
        // as HTML; a string without the placeholder is shown unchanged.
        message = message.replace("#phone", "<font color=\"#0560A6\">18001234</font>");
        KeyboardUtils.setHtmlText(warningText, message);
        message = App.getInstance().getStringRes(R.string.mess_pos_expire);
        message = message.replace("#renew", "<font color=\"#0560A6\">" + App.getInstance().getStringRes(R.string.gia_han) + "</font>");
        KeyboardUtils.setHtmlText(dialogTextView, message);
        cancelButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        okButton.setOnClickListener(v -> {
            // Only OK runs the sync and the callback; listener must be non-null, as newInstance
            // sets it.
            SynService.startSync20();
            listener.execute();
            dismiss();
        });
        noButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        TextView storeIdText = layout.findViewById(R.id.store_id_sp);
        SessionInfo posConfig = App.getInstance().getPosConfig();
        storeIdText.setText(getString(R.string.store_id_support) + posConfig.getStoreId());
        // Logged each time the view is built, including when it is recreated.
        AnalyticsLogger.logExpirePopup("lock", App.getInstance().getPosData().getExtraData().getSubscriptionInfo());
        isShowing = true;
        return layout;
    }

    /** Same as the OK button. */
    public static void confirmExpiry(DialogLockPosExpiredFragment fragment) {
        // Needs the view to exist, since okButton is assigned in onCreateView.
        fragment.okButton.callOnClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, once the dialog's window exists, so the dialog fills the screen
            // instead of wrapping its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // Neither back nor an outside tap closes it; only the buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }
}
