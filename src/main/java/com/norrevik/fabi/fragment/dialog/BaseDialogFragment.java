/*
 * Base for full-screen dialog fragments. It keeps the host BaseActivity from attach, applies the
 * app locale and loads preferences on create, and builds a title-less, transparent, screen-filling
 * dialog window. Subclasses get helpers for a single KProgressHUD spinner, for hiding the soft
 * keyboard, and for installing touch and focus listeners. Most protected fields are left for
 * subclasses to use.
 */
package com.norrevik.fabi.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.util.PrefsHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

public class BaseDialogFragment extends DialogFragment {
    protected static final String className = BaseDialogFragment.class.getName();

    protected KProgressHUD progressHud;

    protected boolean keyboardVisible;
    protected BaseActivity activity;
    protected PrefsHelper settings;

    protected KeypadView numberKeypad;

    protected View contentView;
    protected View toolbarView;
    protected TextView titleView;
    protected TextView messageView;
    protected int keyboardHeight;
    int hiddenHeight = 0;

    protected boolean keyboardWasVisible = false;
    protected boolean fullScreen = false;


    public BaseDialogFragment() {

    }

    /**
     * Returns at once when there is no spinner. Otherwise it closes the spinner if it is showing,
     * swallowing any exception so that destroyDialog and the field reset still run, which makes a
     * repeated call a no-op.
     */
    public final void dismissProgress() {
        KProgressHUD hubTmp = progressHud;
        if (hubTmp == null) return;

        if (hubTmp.isDialogShowing()) {
            try {
                hubTmp.dismissDialog();
            } catch (Exception e) {
            }
        }
        hubTmp.destroyDialog();
        progressHud = null;
    }

    /**
     * Closes the dialog; allowStateLoss picks dismissAllowingStateLoss. fromOnDismiss is kept for
     * the callers' form and changes nothing here.
     */
    public final void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /**
     * Does nothing when getView() is null, before the view exists or after it is destroyed,
     * because there is then no window token to pass.
     */
    public void hideKeyboard() {
        if (getView() != null) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    public void onLoadData() {

    }

    /**
     * TYPE_NULL and a hidden cursor stop keyboard editing of the field, while focus and taps are
     * handed to DialogFocusChangeListener in mode 0 and DialogTouchListener in mode 1.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void disableEditing(EditText editText) {
        editText.setOnFocusChangeListener(new DialogFocusChangeListener(this, editText, 0));
        editText.setInputType(InputType.TYPE_NULL);
        editText.setCursorVisible(false);
        editText.setOnTouchListener(new DialogTouchListener(this, editText, 1));
    }

    /**
     * Walks the view tree depth-first and gives each non-EditText view a mode-0
     * DialogTouchListener, so text fields keep their own touch handling. The recursion goes as
     * deep as the view hierarchy.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void hookTouchListeners(View view) {

        // Set up touch listener for non-text box views.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new DialogTouchListener(this, view, 0));
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                hookTouchListeners(innerView);
            }
        }
    }

    /**
     * Closes any current spinner first, so progressHud never refers to more than one live HUD.
     */
    public final void showProgress(Activity activity) {
        dismissProgress();

        progressHud = new KProgressHUD(activity);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // Dim amount of the background behind the progress indicator.
        progressHud.dimAmount = 0.5f;

        progressHud.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied in onCreate, which runs before onCreateDialog and onCreateView, so
        // resources are loaded in that locale.
        App.getInstance().applyLocale(getContext());
        settings = App.getInstance().getPrefs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window content is set, which is why it comes right
        // after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;



    }


}
