/*
 * Asks for a numeric quantity for a sale line. NumberTextWatcher watches the input, and on confirm
 * the text is parsed with CurrencyFormat.parseCurrencyAmount and passed to onQuantityConfirmed;
 * the close icon calls onCloseClicked. Every constructor sets the same layout and then runs
 * setupViews. setupViews finds the views, wires one shared click handler and installs a
 * DialogDismissListener with code 9.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.NumberTextWatcher;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;

public abstract class QuantityInputDialog extends AppDialog implements View.OnClickListener {
    private SaleDetail2 saleLine;
    private String initialText = "";
    private EditText contentEdit;
    private TextView headerText;
    private View iconButton;
    private TextView confirmButton;
    private TextView label;

    public QuantityInputDialog(Context parent, SaleDetail2 line) {
        super(parent, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_quantity_copy);
        this.saleLine = line;
        setupViews();
    }

    public QuantityInputDialog(Context parent, boolean signed, DialogInterface.OnCancelListener cancelListener) {
        super(parent, signed, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_quantity_copy);
        setupViews();
    }

    public QuantityInputDialog(Context parent, int viewId) {
        super(parent, viewId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_quantity_copy);
        setupViews();
    }


    /**
     * Reads saleLine for the header when it is set before this runs; otherwise the header is left
     * as is. The constructor taking a SaleDetail2 assigns it first.
     */
    public final void setupViews() {
        headerText = findViewById(R.id.header_text);
        if (saleLine != null) {
            headerText.setText(saleLine.getItemName());
        }
        contentEdit = findViewById(R.id.content);
        // The watcher is bound to the same field it listens to.
        contentEdit.addTextChangedListener(new NumberTextWatcher(contentEdit));
        iconButton = findViewById(R.id.btn_icon1);
        confirmButton = findViewById(R.id.setting_more);
        iconButton.setOnClickListener(this);
        PosHelper.setText(confirmButton, R.string.btn_xacnhan);
        confirmButton.setOnClickListener(this);

        // Sets the popup animation on the window attributes; an outside tap does not close this
        // dialog.
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogDismissListener(this, 9));
    }

    public abstract void onQuantityConfirmed(double amount);

    public abstract void onCloseClicked();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onClick(View v) {
        // Both views share this handler and are told apart by view id; clicks from any other id
        // are ignored.
        int id = v.getId();
        if (id == R.id.btn_icon1) {
            onCloseClicked();
        } else if (id == R.id.setting_more) {
            // The text is read at click time, so whatever parseCurrencyAmount returns for empty or
            // malformed input is the amount passed on.
            onQuantityConfirmed(CurrencyFormat.parseCurrencyAmount(contentEdit.getText().toString()));
        }
    }

    /**
     * Static helper that hides the soft keyboard for the quantity field. contentEdit is set by
     * setupViews, which every constructor runs, so it is non-null after construction.
     */
    public static void hideKeyboard(QuantityInputDialog obj) {
        InputMethodManager imm = (InputMethodManager) obj.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(obj.contentEdit.getWindowToken(), 0);
    }
}
