/*
 * Shows a confirm dialog whose body is HTML-formatted text, choosing a tablet or phone layout from
 * the POS settings read in onCreate. onCreateView must run after onCreate because it reads config
 * to pick the layout. It also stores the confirm button and root in the inherited messageView and
 * contentView fields. onViewCreated fills the body, using a string resource when no message was
 * given, and wires the confirm button. onCreateDialog and onStart style the window.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

public class DialogSetupNewUiPaymentFragment extends BaseDialogFragment
{
    protected static final String TAG = DialogSetupNewUiPaymentFragment.class.getName();
    private TextView contentText;
    private String message;
    private PosSettings config;
    private View rootView;

    /**
     * The message is kept only in a field, not in the arguments Bundle, so a fragment recreated by
     * the framework has it null and shows the default intro text.
     */
    public static DialogSetupNewUiPaymentFragment newInstance(String message)
    {
        DialogSetupNewUiPaymentFragment fragment = new DialogSetupNewUiPaymentFragment();
        fragment.message = message;
        return fragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.config = PosHelper.settings();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        int layoutId;
        // Anything that is not a POS mini gets the full layout; a POS mini gets the phone layout.
        if(!this.config.isPosMini()){
            layoutId = R.layout.dialog_setup_new_ui_payment;
        } else {
            layoutId = R.layout.dialog_setup_new_ui_payment_phone;
        }
        // Inflating with a null parent drops the root's layout params, so window sizing is handled
        // separately in onStart.
        rootView = inflater.inflate(layoutId, null);
        messageView = (TextView) rootView.findViewById(R.id.confirm);
        contentView = rootView.findViewById(R.id.parent);
        this.contentText = (TextView) rootView.findViewById(R.id.content);
        return rootView;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog. On a POS mini the window
        // is stretched to full width with wrapped height; other devices keep the default size.
        if (dialog != null && this.config.isPosMini())
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the intro text.
        if (TextUtils.isEmpty(this.message)) {
            String strIntro = App.getInstance().getStringRes(R.string.mess_intro_momo);
            KeyboardUtils.setHtmlText(this.contentText, strIntro);
        } else {
            KeyboardUtils.setHtmlText(this.contentText, this.message);
        }
        messageView.setOnClickListener(new FragmentDismissClickListener(this, 9));
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        final int color = getResources().getColor(R.color.translucent_dark);
        final ColorDrawable drawable = new ColorDrawable(color);
        dialog.getWindow().setBackgroundDrawable(drawable);
        // A tap outside the dialog cancels it, as well as the confirm button.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
