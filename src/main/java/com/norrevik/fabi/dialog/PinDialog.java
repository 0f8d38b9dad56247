/*
 * Abstract dialog that takes a PIN from an on-screen KeypadView instead of the system keyboard and
 * compares it with the PIN saved in preferences. The constructor keeps the soft input hidden,
 * keeps the PinView focused without a soft keyboard or cursor, hands keypad presses to a
 * DialogCallbackDispatcher and shows the optional message. onKeyInput applies a key to the
 * PinView. The check button runs the comparison and calls onPinVerified(true) only on a match.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.KeypadView;

public abstract class PinDialog extends AppDialog implements View.OnClickListener {
    private TextView checkButton;
    /**
     * Protected, so FocusEditTextRunnable2 in this package can show it.
     */
    protected KeypadView keyboard;
    private PinView pinView;
    private TextView messageView;
    /**
     * Only onKeyInput changes it, and nothing sets it back to true, so only the very first key
     * clears the field.
     */
    private boolean firstInput = true;
    private String message;
    public static final int DEFAULT_CODE;

    public PinDialog(Context context, String msg) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_pin_request);
        this.message = msg;
        // ALWAYS_HIDDEN keeps the system keyboard closed, and ADJUST_NOTHING stops the window
        // resizing when focus changes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        keyboard = new KeypadView(findViewById(R.id.number_keyboard));
        messageView = findViewById(R.id.message);
        checkButton = findViewById(R.id.check);

        findViewById(R.id.warning).setVisibility(View.GONE);

        pinView = findViewById(R.id.firstPinView);
        checkButton.setOnClickListener(this);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;

        // Touching outside cancels the dialog without any call to onPinVerified.
        setCanceledOnTouchOutside(true);

        // Focus + tắt bàn phím hệ thống
        pinView.setOnFocusChangeListener(new FieldFocusListener(this, pinView, 1));
        pinView.requestFocus();
        // Focus stays on the PinView, but the system keyboard and the cursor stay off, so digits
        // come from the keypad.
        pinView.setShowSoftInputOnFocus(false);
        pinView.setCursorVisible(false);
        pinView.setOnTouchListener(new EditTextTouchListener(this, pinView, 1));

        keyboard.setKeyListener(new DialogCallbackDispatcher(this, 8));

        // A null or empty message hides the message view entirely.
        if (!TextUtils.isEmpty(this.message)) {
            messageView.setText(this.message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    // The first key press clears the prefilled PIN before input
    public static void onKeyInput(PinDialog dialog, int key) {
        if (dialog.firstInput) {
            dialog.firstInput = false;
            dialog.pinView.setText("");
        }
        dialog.keyboard.applyKey(dialog.pinView, key);
    }

    public abstract void onPinVerified(boolean verified);

    /**
     * Hides the system keyboard for the given field's window. FocusEditTextRunnable2 calls this
     * for both of its codes.
     */
    public final void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.check) {
            // Compared with the "PIN_SYSTEM" preference; when it is not set, no PIN matches.
            String storedPin = App.getInstance().getPrefs().getString("PIN_SYSTEM", null);
            // An exact string match: the typed text is compared as it is, with no trimming.
            boolean authenticated = storedPin != null && pinView.getText().toString().equals(storedPin);
            // A wrong PIN produces no callback, and the dialog stays open for another attempt.
            if (authenticated) {
                onPinVerified(authenticated);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        // DEFAULT_CODE is always 0.
        int i = 0;
        DEFAULT_CODE = i;
    }
}
