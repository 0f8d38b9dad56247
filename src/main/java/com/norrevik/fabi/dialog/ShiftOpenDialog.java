/*
 * Base dialog for opening a cash shift. The user enters a starting balance with an on-screen
 * keypad or a suggested-amount button. saveShiftOpen then stores a new shift for the logged-in
 * user unless that user already has one open. Construction picks one of two layouts, and initViews
 * then binds views, sets up the keypad for the current currency, fills the suggestion row and
 * schedules event-bus registration 700 ms later. Dismissal unregisters through
 * DialogDismissListener code 13. Subclasses learn the outcome through onShiftSaved or
 * onSaveFailed, and a DISMISS_SHIFT_OPEN event closes the dialog.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.holder.payment.PriceSuggestHolder;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.SessionInfo;
import app.report2.Shift;
import app.account.UserSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.norrevik.fabi.util.PosHelper;

public abstract class ShiftOpenDialog extends AppDialog {

    public static final int DEFAULT_CODE = 0;
    public static final int NONE = 0;
    private TextView headerText;
    private View iconButton;
    private TextView okButton;
    private EditText amountInput;
    private TextView currencyText;
    private LinearLayout suggestLayout;
    private KeypadView numberKeyboard;
    private TextView staffText;
    private TextView timeText;
    private LayoutInflater inflater;
    /**
     * recordStore and shiftStore are used only by saveShiftOpen: shiftStore looks up an existing
     * open shift, and recordStore inserts the new one.
     */
    private DataLogDataSource recordStore;
    private ShiftDao shiftStore;

    /**
     * Only this constructor stretches the window to fill the screen; the others keep the theme's
     * size.
     */
    public ShiftOpenDialog(Context context) {
        super(context, R.style.style_dialog2);
        setBalanceContentView();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
    }

    public ShiftOpenDialog(Context context, int themeResId) {
        super(context, themeResId);
        setBalanceContentView();
        initViews();
    }

    public ShiftOpenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setBalanceContentView();
        initViews();
    }

    /**
     * Must run before initViews, because every findViewById there depends on the content view.
     * requestWindowFeature must also come before setContentView.
     */
    private void setBalanceContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When isShowNewBalanceLayout is true, dialog_input_shift_balance is used; otherwise the
        // layout ending in _new is used.
        if (App.getInstance().getPosConfig().getSettings().isShowNewBalanceLayout()) {
            setContentView(R.layout.dialog_input_shift_balance);
        } else {
            setContentView(R.layout.dialog_input_shift_balance_new);
        }
        // Kept for inflating the suggestion buttons in initViews.
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Forwards one key to the keypad's handling of the given field.
     */
    public static void inputKey(ShiftOpenDialog dialog, EditText input, int key) {
        dialog.numberKeyboard.applyKey(input, key);
    }

    /**
     * Puts the suggested text in the field and logs the numeric amount. The saved balance is read
     * back from the field text, not from this argument.
     */
    public static void applySuggestedAmount(ShiftOpenDialog dialog, int amount, String amountText) {
        dialog.amountInput.setText(amountText);
        AnalyticsLogger.logAmountEvent(AnalyticsLogger.suggestShiftEvent, amount);
    }

    public final void initViews() {
        // Posts the same action string that onEventSingleDialog reacts to. This instance is not
        // yet subscribed, since registration is posted 700 ms later.
        AppEvents.postDialog("DISMISS_SHIFT_OPEN");

        getContext();
        recordStore = DataLogDataSource.getInstance();
        shiftStore = ShiftDao.getInstance(getContext());

        headerText = findViewById(R.id.header_text);
        amountInput = findViewById(R.id.add_sale);
        currencyText = findViewById(R.id.currency);
        suggestLayout = findViewById(R.id.list_suggest_money);

        headerText.setText(R.string.tao_ca_lv_moi);

        iconButton = findViewById(R.id.btn_icon1);
        okButton = findViewById(R.id.btn_ok);
        staffText = findViewById(R.id.nhanvien);
        timeText = findViewById(R.id.gio_mo);
        View keyboardView = findViewById(R.id.number_keyboard);

        numberKeyboard = new KeypadView(keyboardView);
        // Currencies in this list show the keypad's decimal-point key, e.g. "EUR". Any other code
        // hides it.
        switch (CurrencyFormat.currentCurrencyCode()) {
            case "AUD":
            case "CAD":
            case "CHF":
            case "CNY":
            case "CZK":
            case "EUR":
            case "GBP":
            case "MYR":
            case "PHP":
            case "RUB":
            case "USD":
            case "ZAR":
                numberKeyboard.setDotVisible(true);
                break;
            default:
                numberKeyboard.setDotVisible(false);
                break;
        }

        iconButton.setOnClickListener(new IndexedClickListener(this, 0));
        okButton.setOnClickListener(new IndexedClickListener(this, 1));

        PosHelper.formatAmountInput(amountInput);

        currencyText.setText(CurrencyFormat.currencySymbol());
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        // The field starts at "0", so saving without input stores the parsed value of "0".
        amountInput.setText("0");

        final EditText focusedInput = amountInput;
        numberKeyboard.setKeyListener(new DateFilterMenuListener(4, this, focusedInput));
        // TYPE_NULL keeps the system soft keyboard from taking input, so the keypad listener is
        // the input path.
        focusedInput.setInputType(InputType.TYPE_NULL);

        timeText.setText(DateUtils.DATE_DMY_SPACE_FORMAT.format(new Date()));
        staffText.setText(App.getInstance().getLocalDataStore().getDisplayName());

        setOnDismissListener(new DialogDismissListener(this, 13));

        new Handler().postDelayed(new DialogTaskRunnable(this, 15), 700);

        // Skipped when the chosen layout has no list_suggest_money view.
        if(suggestLayout != null){
            final List<Integer> suggestList = new ArrayList<>();
            suggestList.add(200000);
            suggestList.add(500000);
            suggestList.add(1000000);
            suggestList.add(1500000);
            suggestList.add(2000000);
            // Clearing first keeps a repeated initViews call from duplicating the buttons.
            suggestLayout.removeAllViews();
            for (int i = 0; i < suggestList.size(); i++) {
                // Each button's callback carries its own amount, such as 500000, and the button
                // shows that amount formatted with the currency.
                PriceSuggestHolder buttonHolderView = new PriceSuggestHolder(getContext(),
                        new ResponseCallback(this, suggestList.get(i), 0));
                buttonHolderView.inflate(inflater, null);
                buttonHolderView.bind(CurrencyFormat.formatWithCurrency(suggestList.get(i)));
                suggestLayout.addView(buttonHolderView.getView());
            }
        }
    }

    /**
     * Called by saveShiftOpen when the user id is empty or the insert does not return "OK". It is
     * not called when the permission check fails.
     */
    public abstract void onSaveFailed();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by saveShiftOpen after a successful insert, and also when an open shift already
     * exists.
     */
    public abstract  void onShiftSaved();

    /**
     * The header icon: closes the dialog without opening a shift.
     */
    public void onPrimaryClick() {
        dismiss();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent actionEvent) {
        if ("DISMISS_SHIFT_OPEN".equals(actionEvent.getAction())) {
            dismiss();
        }
    }

    /**
     * Opens a shift for the logged-in user. If the "SHIFT.OPEN" check fails, only PosHelper.toast is called
     * with the permission message.
     */
    public static void saveShiftOpen(ShiftOpenDialog dialog) {
        if (PosHelper.hasPermission("SHIFT.OPEN")) {
            // The lookup is by the user's email. An existing open shift skips creation entirely
            // and goes straight to onShiftSaved.
            Shift shift = dialog.shiftStore.getOpenShiftByEmployee(App.getInstance().getLocalDataStore().getEmail());

            if (shift == null) {
                shift = new Shift();

                UserSession userSession = App.getInstance().getLocalDataStore();
                // An empty user id aborts before anything is stored.
                if (TextUtils.isEmpty(userSession.getId())) {
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.mess_permission));
                    dialog.onSaveFailed();
                    return;
                }

                shift.setUserUid(userSession.getId());
                // One Calendar reading supplies the name time, start millis, hour and minute, so
                // all four describe the same instant.
                Calendar calendar = Calendar.getInstance();
                String formattedTime = DateUtils.DATE_TIME_ISO_SECONDS_FORMAT.format(calendar.getTime());
                // The name is the email, then " - ", then the time in
                // DATE_TIME_ISO_SECONDS_FORMAT.
                shift.setShiftName(userSession.getEmail() + " - " + formattedTime);
                shift.setUserName(userSession.getEmail());
                shift.setStartDate(calendar.getTimeInMillis());
                shift.setHourStart(calendar.get(Calendar.HOUR_OF_DAY));
                shift.setMinuteStart(calendar.get(Calendar.MINUTE));

                SessionInfo pos = App.getInstance().getPosConfig();
                shift.setBrandUid(pos.getBrandUid());
                shift.setStoreUid(pos.getStoreUid());
                shift.setCompanyUid(pos.getCompanyUid());
                shift.setDeviceCode(pos.getDeviceCode());
                // The balance is parsed from the trimmed field text.
                shift.setBalance(CurrencyFormat.parseCurrencyAmount(dialog.amountInput.getText().toString().trim()));
                String result = dialog.recordStore.insertShiftAndCreate(shift);
                // Any result other than "OK" counts as a failure. The returned text is shown after
                // the db_error message.
                if (!"OK".equals(result)) {
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) + ": " + result);
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.mess_permission));
                    dialog.onSaveFailed();
                    return;
                }

                // Sync starts only after a successful insert.
                SynService.startSyncService(dialog.getContext());
            }

            dialog.onShiftSaved();
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }
}
