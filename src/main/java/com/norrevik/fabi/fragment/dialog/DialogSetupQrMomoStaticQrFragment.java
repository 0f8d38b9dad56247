/*
 * Shows a fixed HTML message about updating the QR setup, with a confirm button that dismisses it.
 * The steps are the same as in the new-UI payment dialog: config is loaded in onCreate, then
 * onCreateView chooses the tablet or phone layout from it. onViewCreated sets the text from a
 * string resource. onCreateDialog removes the title, sets the popup animation and the translucent
 * background, and allows cancelling by tapping outside.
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

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;

public class DialogSetupQrMomoStaticQrFragment extends BaseDialogFragment {
    protected static final String TAG = DialogSetupQrMomoStaticQrFragment.class.getName();
    private TextView contentText;
    private PosSettings config;
    private View rootView;

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.config = PosHelper.settings();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        int layoutId;
        // config must already be set by onCreate; a POS mini gets the phone layout.
        if(!this.config.isPosMini()){
            layoutId = R.layout.dialog_setup_qr_da_nang;
        } else {
            layoutId = R.layout.dialog_setup_qr_da_nang_phone;
        }
        rootView = inflater.inflate(layoutId, null);
        messageView = (TextView) rootView.findViewById(R.id.confirm);
        contentView = rootView.findViewById(R.id.parent);
        this.contentText = (TextView) rootView.findViewById(R.id.content);
        return rootView;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // The text always comes from this resource, because no message can be passed in.
        String translateQr = App.getInstance().getStringRes(R.string.message_update_qr_aio);
        KeyboardUtils.setHtmlText(this.contentText, translateQr);
        messageView.setOnClickListener(new FragmentDismissClickListener(this, 10));
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        final int color = getResources().getColor(R.color.translucent_dark);
        final ColorDrawable drawable = new ColorDrawable(color);
        dialog.getWindow().setBackgroundDrawable(drawable);
        // Unlike the new-UI dialog, no onStart override resizes the window on a POS mini.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
