/*
 * Base dialog that collects a booking code: the confirm button hands the typed text to onSubmit
 * and the icon button calls onBackClick, both through onClick. Each of the three constructors
 * inflates the same layout and then runs setupViews. setupViews binds the views, renders
 * initialText as HTML in the title and attaches the listeners. hideKeyboard closes the soft
 * keyboard tied to the code field.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.Api24Helper;
import com.norrevik.fabi.util.PosHelper;

public abstract class BookingCodeDialog extends AppDialog implements View.OnClickListener {

    private View iconButton;
    private TextView headerView;
    private EditText codeInput;
    private TextView moreButton;
    private TextView titleView;
    /**
     * Stays empty unless the String constructor sets it, so with the other constructors the title
     * is empty.
     */
    private String initialText = "";

    public BookingCodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_code_booking);
        setupViews();
    }

    /**
     * Static, with the dialog passed as an argument. It uses the code field's window token, so it
     * only works once setupViews has bound codeInput, which every constructor does.
     */
    public static void hideKeyboard(BookingCodeDialog bookingCodeDialog) {
        InputMethodManager inputManager = (InputMethodManager) bookingCodeDialog.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                bookingCodeDialog.codeInput.getWindowToken(), 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public BookingCodeDialog(Context context, int theme) {
        super(context, theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_code_booking);
        setupViews();
    }

    /**
     * Every constructor sets the content view before setupViews. initialText must be assigned
     * before setupViews, which reads it for the title; the field's "" initializer has already run
     * by this point.
     */
    public BookingCodeDialog(Context context, String value) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_code_booking);
        initialText = value;

        setupViews();


    }

    public final void setupViews() {

        headerView = findViewById(R.id.header_text);
        headerView.setText(R.string.input_code_booking);

        codeInput = findViewById(R.id.content);

        iconButton = findViewById(R.id.btn_icon1);
        moreButton = findViewById(R.id.setting_more);

        iconButton.setOnClickListener(this);

        titleView = findViewById(R.id.title);

        codeInput.setHint(R.string.booking_code);

        String text = "";
        // TextUtils.isEmpty also treats null as empty, so a null value from the String constructor
        // yields an empty title rather than passing null on.
        if (!TextUtils.isEmpty(initialText)) {
            text = initialText;
        }

        // Chooses by API level; below 24 the single-argument Html.fromHtml is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleView.setText(Api24Helper.fromHtml(text));
        } else {
            titleView.setText(Html.fromHtml(text));
        }
        PosHelper.setText(moreButton, R.string.btn_xacnhan);
        moreButton.setOnClickListener(this);

        Window window = getWindow();

        window.getAttributes().windowAnimations = R.style.PopupAnimation;
        // Outside taps never close this dialog; Back follows the cancelable setting.
        setCanceledOnTouchOutside(false);

        setOnDismissListener(new DialogDismissListener(this, 6));
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Ids other than the two buttons are ignored. The code is passed raw, untrimmed and
        // possibly empty. The dialog does not close itself here, so onSubmit must validate the
        // code and dismiss as needed.
        if (id != R.id.btn_icon1) {
            if (id != R.id.setting_more) {
                return;

            }
            onSubmit(codeInput.getText().toString());
            return;
        }
        onBackClick();
    }

    public abstract void onSubmit(String code);

    public abstract void onBackClick();

}
