/*
 * Abstract dialog for entering a head count through an on-screen keypad. The one-argument
 * constructor inflates the layout, binds the views and gives keypad presses to a
 * MultiTargetDialogListener, while appendDigit is the entry point that writes a key into the input
 * field. The submit button parses the field and passes a non-zero count to onCountSubmitted, and
 * the back icon calls onBackClicked; subclasses supply both handlers and the header text.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.dialog.AppDialog;

public abstract class CountPeopleDialog extends AppDialog implements View.OnClickListener {

    private Context context;

    private EditText inputField;
    protected KeypadView keyboard;

    private TextView moreButton;
    private ImageView backButton;
    private TextView headerText;

    private int count = 0;

    /**
     * Called from the constructor before any subclass field initializers have run, so
     * implementations must not depend on their own instance fields.
     */
    public abstract String getHeaderText();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Depends on the view bound by the one-argument constructor; the other two constructors bind
     * no views.
     */
    public final void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public CountPeopleDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_count_people);
        this.context = context;

        keyboard = new KeypadView(findViewById(R.id.number_keyboard));
        headerText = (TextView) findViewById(R.id.header_text);
        backButton = (ImageView) findViewById(R.id.btn_icon1);
        moreButton = (TextView) findViewById(R.id.setting_more);
        inputField = (EditText) findViewById(R.id.content);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        if (getHeaderText() != null)
            headerText.setText(getHeaderText());

        // Prevent Android auto-opening the soft keyboard when dialog is shown
        inputField.setInputType(android.text.InputType.TYPE_NULL);

        // Action code 9 selects which route the shared MultiTargetDialogListener takes for this
        // dialog.
        keyboard.setKeyListener(new MultiTargetDialogListener(this, 9));
    }

    /**
     * True until the first keypad digit arrives. That digit first empties the field, so any
     * prefilled value is replaced rather than extended.
     */
    private boolean firstInput = true;
    private boolean keepInput = false;

    public static void appendDigit(CountPeopleDialog dialog, int key) {
        // Keys are ignored while the field is not focusable.
        if (dialog.inputField.isFocusable()) {
            if (dialog.firstInput)
            {
                dialog.firstInput = false;
                dialog.inputField.setText("");
            }
            dialog.keyboard.applyKey(dialog.inputField, key);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_icon1) {
            onBackClicked();
        } else if (id == R.id.setting_more) {
            // Empty text and a value that parses to 0 get the same toast. Text that fails to
            // parse, for example 99999999999 (too large for an int), is treated as 0 and rejected
            // the same way.
            if (TextUtils.isEmpty(inputField.getText().toString())) {
                PosHelper.toast(R.string.valid_count_people);
            } else {
                try {
                    count = Integer.parseInt(inputField.getText().toString());
                } catch (Exception e) {
                    count = 0;
                }
                if (count == 0) {
                    PosHelper.toast(R.string.valid_count_people);
                } else {
                    onCountSubmitted(count);
                }
            }
        }
    }

    /**
     * These constructors only call the base class. They skip the layout and view binding, so the
     * field, the keypad and the buttons stay null.
     */
    public CountPeopleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CountPeopleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public abstract void onBackClicked();

    public abstract void onCountSubmitted(int count);
}
