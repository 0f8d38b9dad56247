/*
 * Abstract dialog for entering a payment amount on an in-app keypad, with optional trace-number,
 * received-money and change rows. Each constructor inflates the layout and calls initViews, which
 * binds the views, attaches focus, touch and keypad listeners, and adds AmountTextWatcher and
 * ChangeTextWatcher. Those watchers read the fields and amountDue through the static getters and
 * keep the change text and confirm button in step. Subclasses supply the header title, the icon
 * action and onConfirm, which receives the parsed amount, trace number, received amount and change
 * when confirm is tapped.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.dialog.AppDialog;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.regex.Pattern;

public abstract class InputAmountDialog extends AppDialog implements android.view.View.OnClickListener {

    private View iconButton;
    private TextView headerText;
    /**
     * Protected so listeners in this package can apply keys to a field through it.
     */
    protected KeypadView keyboard;
    private EditText amountField, traceNoField, receivedField;
    private TextView confirmButton;
    private TextView changeText;
    /**
     * Context from the constructor; showSoftInput2 gets the input method service from it, while
     * hideSoftInput uses getContext().
     */
    private Context ownerContext;
    private LinearLayout layoutTraceNo;
    private LinearLayout layoutReceived;
    private LinearLayout layoutChange;
    private boolean enabled = true;
    /**
     * Upper limit that AmountTextWatcher caps the amount to. Only the constructor taking a double
     * sets it; with the other constructors it stays 0.0.
     */
    private double amountDue;

    /**
     * Reveals the received-money and change rows that ChangeTextWatcher fills.
     */
    public final void showChangeLayout() {
      this.layoutReceived.setVisibility(View.VISIBLE);
      this.layoutChange.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the amount field. When locked is true the field is disabled (alpha 0.8); when false
     * it is editable. Either way, focus is cleared and the keypad hidden. setText also fires
     * AmountTextWatcher, so an amount above the amount due is capped.
     */
    public final void setAmount(final double amount, final boolean locked) {
      this.amountField.setText(CurrencyFormat.formatPlainAmount(amount));
      if (locked) {
        this.amountField.setEnabled(false);
        this.amountField.setAlpha(0.8f);
      }
      else {
        this.amountField.setEnabled(true);
        this.amountField.setAlpha(1.0f);
      }
      this.amountField.clearFocus();
      this.keyboard.hide();
    }

    /**
     * Reveals the trace-number row whose text onConfirm passes on.
     */
    public final void showTraceLayout() {
      this.layoutTraceNo.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(final View view) {
      // Only the icon button and the confirm button are handled; a click from any other view
      // returns early.
      final int id = view.getId();
      if (id != R.id.btn_icon1) {
        if (id != R.id.setting_more) {
          return;
        }
        final String parseAmount = this.amountField.getText().toString();
        // An empty amount is reported through PosHelper.toastLabels, and onConfirm is not called.
        if (TextUtils.isEmpty(parseAmount)) {
          PosHelper.toastLabels(R.string.amount, R.string.not_empty, " ", new StringBuilder());
          return;
        }
        // Amount and change are parsed from their text, and the received amount comes from
        // PosHelper.amount; the trace number is passed as typed.
        this.onConfirm(CurrencyFormat.parseCurrencyAmount(parseAmount), this.traceNoField.getText().toString(), PosHelper.amount(receivedField)
                , CurrencyFormat.parseCurrencyAmount(changeText.getText().toString()));
      }
      else {
        this.onIconClicked();
      }
    }


    @Override
    public final void onCreate(final Bundle bundle) {
      super.onCreate(bundle);
    }

    @Override
    public final void onStart() {
      super.onStart();
      // On phone layouts the window is stretched to full width, with its height wrapping the
      // content.
      if (PosHelper.isPhoneLayout()) {
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
    }

    public abstract String getHeaderTitle();
    public abstract void onIconClicked();
    public abstract void onConfirm(final double amount, final String traceNo, final double receivedAmount, final double changeAmount);

    /**
     * Must run after setContentView, since every findViewById here looks in the
     * dialog_input_amount layout; each constructor calls it right after.
     */
    public final void initViews() {
      this.keyboard = new KeypadView(this.findViewById(R.id.number_keyboard));
      this.headerText = this.findViewById(R.id.header_text);
      if (getHeaderTitle() != null) {
        headerText.setText(getHeaderTitle());
      }
      this.iconButton = this.findViewById(R.id.btn_icon1);
      this.confirmButton = this.findViewById(R.id.setting_more);
      amountField = this.findViewById(R.id.amount);
      traceNoField = this.findViewById(R.id.trace_no);
      this.layoutTraceNo = this.findViewById(R.id.layout_traceno);
      this.layoutReceived = this.findViewById(R.id.layout_tien_nhan);
      this.layoutChange = this.findViewById(R.id.layout_tien_thua);
      receivedField = this.findViewById(R.id.tien_nhan);
      changeText = this.findViewById(R.id.tien_thua);
      PosHelper.formatAmountInput(receivedField);
      this.iconButton.setOnClickListener(this);
      PosHelper.formatAmountInput(amountField);
      this.confirmButton.setOnClickListener(this);
      // Window animations come from PopupAnimation, and touching outside does not close the
      // dialog.
      this.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
      this.setCanceledOnTouchOutside(false);
      traceNoField.setOnFocusChangeListener(new FocusChangeListener(this, traceNoField, 1));
      amountField.setOnFocusChangeListener(new FocusChangeListener(this, amountField, 0));
      // TYPE_NULL stops the system keyboard from editing these fields; digits come
      // from the keypad instead.
      amountField.setInputType(InputType.TYPE_NULL);
      amountField.setCursorVisible(false);
      amountField.setOnTouchListener(new TouchDelayListener(this, amountField));
      receivedField.setOnFocusChangeListener(new FocusChangeListener(this, receivedField, 0));
      receivedField.setInputType(InputType.TYPE_NULL);
      receivedField.setCursorVisible(false);
      receivedField.setOnTouchListener(new TouchDelayListener(this, receivedField));
      keyboard.setKeyListener(new PaymentErrorCallback(this, 2));
      // The amount field starts with focus.
      this.amountField.requestFocus();
      // The watchers are attached last, so every later setText, setAmount included, recomputes the
      // change and the button state.
      amountField.addTextChangedListener(new AmountTextWatcher(this));
      receivedField.addTextChangedListener(new ChangeTextWatcher(this));
      setOnDismissListener(new FragmentDismissListener(this));
    }

  /**
   * Every constructor requests FEATURE_NO_TITLE before setContentView, since Android requires
   * window features to be set before content is added.
   */
  public InputAmountDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    this.ownerContext = context;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_input_amount);
    initViews();
  }
  public InputAmountDialog(Context context, int themeResId) {
    super(context, themeResId);
    this.ownerContext = context;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_input_amount);
    initViews();
  }
  /**
   * Uses the style_dialog2 theme and stores amountDue before initViews, so the watchers see the
   * limit from the first edit.
   */
  public InputAmountDialog(final Context context, final double amountDue) {
    super(context, R.style.style_dialog2);
    this.amountDue = amountDue;
    this.ownerContext = context;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_input_amount);
    this.initViews();
  }

  /**
   * Sends a key to the amount field if it is focusable, otherwise to the received field if that
   * one is; with neither focusable the key is dropped. The test is focusability, not current
   * focus, so a focusable amount field always receives the key.
   */
  public static void focusKeyboardField(final InputAmountDialog dialog, final int key) {
    if (dialog.amountField.isFocusable()) {
      dialog.keyboard.applyKey(dialog.amountField, key);
    }
    else if (dialog.receivedField.isFocusable()) {
      dialog.keyboard.applyKey(dialog.receivedField, key);
    }
  }

  /**
   * Focuses the field and requests the soft keyboard through ownerContext.
   */
  public static void showSoftInput2(final InputAmountDialog dialog, final EditText view) {
    final Context ownerContext = dialog.ownerContext;
    Pattern pattern = KeyboardUtils.PATTERN;
    view.requestFocus();
    ((InputMethodManager)ownerContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Hides the system keyboard for whichever of the amount and trace fields has focus; the received
   * field is not checked.
   */
  public static void hideSoftInput(final InputAmountDialog dialog) {
    final InputMethodManager inputMethodManager = (InputMethodManager)dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (dialog.amountField.hasFocus()) {
      inputMethodManager.hideSoftInputFromWindow(dialog.amountField.getWindowToken(), 0);
    }
    if (dialog.traceNoField.hasFocus()) {
      inputMethodManager.hideSoftInputFromWindow(dialog.traceNoField.getWindowToken(), 0);
    }
  }

  /**
   * The static accessors let the text watchers reach private state; they return the live views, so
   * writes through them change the dialog.
   */
  public static double getAmountDue(final InputAmountDialog inputAmountDialog) {
    return inputAmountDialog.amountDue;
  }

  public static EditText getAmountField(final InputAmountDialog inputAmountDialog) {
    return inputAmountDialog.amountField;
  }

  public static EditText getReceivedField(final InputAmountDialog inputAmountDialog) {
    return inputAmountDialog.receivedField;
  }

  public static TextView getChangeField(final InputAmountDialog inputAmountDialog) {
    return inputAmountDialog.changeText;
  }

  public static TextView getConfirmButton(final InputAmountDialog inputAmountDialog) {
    return inputAmountDialog.confirmButton;
  }
}
