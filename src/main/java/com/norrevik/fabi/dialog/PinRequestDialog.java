/*
 * Abstract PIN prompt that takes digits only from an in-dialog KeypadView and checks them against
 * the store's configured PIN when the check button is pressed. The system keyboard is kept away:
 * the window hides soft input, the PinView does not open it on focus, and a delayed
 * FocusEditTextRunnable hides it again whenever the field gains focus. When the store sets a PIN
 * timeout, a successful entry saves an expiry time in preferences under "TIME_OUT_PIN". Each
 * accepted PIN is written as a "LOG_USE_PIN" sale change log and an analytics event, and every
 * check ends with onPinVerified.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.PrefsHelper;
import app.account.UserSession;
import app.config.SessionInfo;
import app.report2.Shift;

public abstract class PinRequestDialog extends AppDialog implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    protected KeypadView numberKeyboard;
    private TextView messageText;
    private TextView checkButton;
    private String pinDescription;
    private final String tranId;

    public abstract void onPinVerified(boolean verified);

    public PinRequestDialog(Context context, String pinDescription, String tranId) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_pin_request);
        this.pinDescription = pinDescription;
        this.tranId = tranId;
        // ALWAYS_HIDDEN stops the soft keyboard from opening with the window, and ADJUST_NOTHING
        // keeps the layout from resizing for it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        numberKeyboard = new KeypadView(this.findViewById(R.id.number_keyboard));
        messageText = findViewById(R.id.message);
        checkButton = findViewById(R.id.check);
        pinView = findViewById(R.id.firstPinView);
        checkButton.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        pinView.setOnFocusChangeListener(new FieldFocusListener(this, pinView));
        pinView.requestFocus();
        // Input comes from numberKeyboard instead, so the field keeps focus but never raises the
        // system keyboard and shows no cursor.
        pinView.setShowSoftInputOnFocus(false);
        pinView.setCursorVisible(false);
        pinView.setOnTouchListener(new EditTextTouchListener(this, pinView, 0));
        numberKeyboard.setKeyListener(new DialogCallbackDispatcher(this, 7));
        if (!TextUtils.isEmpty(this.pinDescription)) {
            messageText.setText(this.pinDescription);
        } else {
            messageText.setVisibility(View.GONE);
        }

    }

    public final void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Hide soft keyboard
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private PinView pinView;
    /**
     * True until the first keypad press, which clears whatever text the PIN field already had
     * before that key is applied; later presses go straight to the keypad.
     */
    private boolean firstInput = true;

    public static void onDigitEntered(PinRequestDialog dialog, int id) {
        if (dialog.firstInput) {
            dialog.firstInput = false;
            dialog.pinView.setText("");
        }
        dialog.numberKeyboard.applyKey(dialog.pinView, id);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.check) {
            boolean isEnteredPinCorrect = false;
            String enteredPin = pinView.getText().toString();
            // An empty entry shows a toast and falls through with a false result, so
            // onPinVerified(false) still runs.
            if (TextUtils.isEmpty(enteredPin)) {
                PosHelper.toast(R.string.pin_code_not_empty);
            } else {
                StoreConfig config = PosHelper.storeConfig();
                // With a positive timeout the saved expiry decides. A value of 0 means none is
                // saved and the PIN is compared; an expiry still in the future starts the sync
                // service and then compares. A saved expiry that has passed skips the comparison,
                // which leaves the result false and shows the incorrect-PIN toast.
                if (config.getTimeOutUsePin() > 0.0D) {
                    PrefsHelper prefs = App.getInstance().getPrefs();
                    long expiredPinInSave = prefs.getLong("TIME_OUT_PIN", 0L);
                    if (expiredPinInSave == 0L) {
                        isEnteredPinCorrect = enteredPin.equals(config.getPinCode());
                    } else if (expiredPinInSave > System.currentTimeMillis()) {
                        AppEvents.startSyncServiceWith(App.getInstance());
                        isEnteredPinCorrect = enteredPin.equals(config.getPinCode());
                    }
                } else {
                    isEnteredPinCorrect = enteredPin.equals(config.getPinCode());
                }

                if (isEnteredPinCorrect) {
                    if (config.getTimeOutUsePin() > 0.0D) {
                        // e.g. timeout is 5min and timeout is stored until 05h00m.
                        PrefsHelper prefs = App.getInstance().getPrefs();
                        long now = System.currentTimeMillis();
                        // The timeout is in minutes and is cast to long, so fractions are dropped:
                        // 2.5 becomes 2, giving now + 120000 ms.
                        long timeOut = (long)config.getTimeOutUsePin();
                        now += timeOut * 60L * 1000L;
                        prefs.putLong("TIME_OUT_PIN", now);
                    }
                } else {
                    PosHelper.toast(R.string.pin_code_incorrect);
                }
            }

            // The audit entry uses a new Sale only as a carrier. It takes the given transaction id
            // when one is provided, otherwise whatever id the new Sale already holds. It records
            // the company, the current or latest shift if there is one, the channel, device and
            // employee, and a note naming what the PIN was used for.
            if (isEnteredPinCorrect) {
                StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
                App.getInstance();
                DataLogDataSource dataSource = DataLogDataSource.getInstance();
                String pinCode = storeConfig.getPinCode();
                String pinDescription = this.pinDescription;
                String tranId = this.tranId;
                SaleChangeLog log = new SaleChangeLog();
                Sale saleItem = Sale.create();
                if (!TextUtils.isEmpty(tranId)) {
                    saleItem.setTranIdValue(tranId);
                }
                log.setTranId(saleItem.getTranId());
                UserSession session = App.getInstance().getLocalDataStore();
                SessionInfo sessionInfo = App.getInstance().getPosConfig();
                saleItem.setCompanyUid(sessionInfo.getCompanyUid());
                Shift currentShift = App.getInstance().getShiftManager().getShiftOrLatest();
                if (currentShift != null) saleItem.setShiftId(currentShift.getShiftId());
                saleItem.setSourceDeli(sessionInfo.getChannel());
                saleItem.getExtraData().setNote("Using PIN code: " + pinDescription);
                saleItem.setDeviceCode(sessionInfo.getDeviceCode());
                saleItem.setEmployeeName(session.getDisplayName());
                saleItem.setEmployeeId(session.getId());
                log.setChangeData(saleItem);
                log.setLogType("LOG_USE_PIN");
                dataSource.insertSaleLog(log);
                AnalyticsLogger.logReasonEvent("POS_USE_PIN", this.pinDescription);
            }

            this.onPinVerified(isEnteredPinCorrect);
        }
    }

    /**
     * Each time the PIN field gains focus, this listener posts a FocusEditTextRunnable with action
     * 1 on the main looper after 200 ms to hide the system keyboard again. It passes the enclosing
     * dialog through PinRequestDialog.this rather than its own dialog field.
     */
    private class FieldFocusListener implements View.OnFocusChangeListener {
        private final EditText editText;
        private final PinRequestDialog dialog;

        private FieldFocusListener(PinRequestDialog dialog, EditText editText) {
            this.dialog = dialog;
            this.editText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                new Handler(Looper.getMainLooper()).postDelayed(new FocusEditTextRunnable(PinRequestDialog.this, editText, 1), 200);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sync service is also started whenever this dialog is created, whatever the outcome
        // of any later PIN check.
        AppEvents.startSyncServiceWith(App.getInstance());
    }
}
