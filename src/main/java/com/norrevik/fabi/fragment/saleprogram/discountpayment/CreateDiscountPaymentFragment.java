/*
 * Lets the user create a new payment discount or edit an existing PromotionDetail, sends it to the
 * POS API and stores the server's answer locally. newInstance stores the record to edit. onCreate
 * loads the store, the two DAOs and the settings; onCreateView binds the views; onViewCreated
 * wires listeners, fills the fields in edit mode and builds the weekday and hour selection lists.
 * The static methods take the fragment as their first argument and read or change its fields, so
 * helper listener classes that hold the fragment can drive it. saveDiscountPayment validates the
 * form, copies it into the shared promotion object and posts it, and onSaveSuccess writes the
 * returned data and leaves the screen.
 */
package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DiscountPaymentDao;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.other.HourPower;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.PromotionDetailResponse;

import java.util.ArrayList;

public class CreateDiscountPaymentFragment extends BaseFragment {
    private RecyclerView hourList, dayList;
    private com.norrevik.fabi.adapter.other.DayItemAdapter hourAdapter;
    private com.norrevik.fabi.adapter.order.DayItemAdapter dayAdapter;
    /**
     * Backing lists handed to the day and hour adapters. They are final so the adapters keep
     * seeing the same list object while onViewCreated clears and refills it.
     */
    private final ArrayList<DayPower> dayPowers = new ArrayList();
    private final ArrayList<HourPower> hourPowers = new ArrayList();
    private ImageView btnBack;
    private TextView fromDate, toDate, promotionText;
    /**
     * Holds either PromotionDetail.PERCENT_TYPE or AMOUNT_TYPE. It starts as percent, matching the
     * percent label set in onCreateView, and decides how saveDiscountPayment converts the amount
     * text.
     */
    private String discountType = PromotionDetail.PERCENT_TYPE;
    /**
     * Uid of the chosen promotion. While it is empty, saveDiscountPayment refuses to send; it is
     * set by onPromotionSelected or taken from the edited record.
     */
    private String promotionId = "";
    private EditText amountInput, fromAmount, toAmount;
    private TextView storeText;
    private CheckBox checkVat;
    private SwitchButton switchAmount;
    /**
     * Record being edited, or null until onViewCreated creates a fresh one for a new entry.
     * saveDiscountPayment writes every form value into this same object before posting it.
     */
    private PromotionDetail promotion;
    private StoreInfo storeInfo;
    private ActionRunnable promotionDao;
    private DiscountPaymentDao discountPaymentDao;
    /**
     * True when newInstance received a non-null record. It picks update or replace4 in
     * onSaveSuccess, and updatedBy or createdBy on save.
     */
    private boolean editMode;
    private View root;
    private SwitchCompat active;
    private TextView headerText, settingMore;
    private TextView titleFrom, titleTo, titleAmount, titleStartDate, titleEndDate, titlePromotion;
    private PosSettings posSettings;
    /**
     * As onAmountTypeChanged uses them, typeAmount keeps the text last typed in percent mode and
     * typeAmountPercent keeps the text last typed in amount mode.
     */
    private String typeAmount = "";
    private String typeAmountPercent = "";
    /**
     * These 0/1 flags are copied into the record on save; isActive starts at 1, so a new entry is
     * saved as active unless onActiveClicked sets 0.
     */
    private int isCoupon = 0;
    private int isActive = 1;

    public static void onBackClicked(CreateDiscountPaymentFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void pickFromDate(CreateDiscountPaymentFragment fragment) {
        fragment.showPopup(fragment.fromDate);
    }

    public static void pickToDate(CreateDiscountPaymentFragment fragment) {
        fragment.showPopup(fragment.toDate);
    }

    /**
     * These static accessors let helper classes that hold only the fragment read the current
     * discount type and reach the amount field.
     */
    public static String getDiscountType(CreateDiscountPaymentFragment fragment) {
        return fragment.discountType;
    }

    public static EditText getAmountInput(CreateDiscountPaymentFragment fragment) {
        return fragment.amountInput;
    }

    public static CreateDiscountPaymentFragment newInstance(PromotionDetail promotion) {
        CreateDiscountPaymentFragment fragment = new CreateDiscountPaymentFragment();
        fragment.promotion = promotion;
        return fragment;
    }

    /**
     * Maps the checkbox state to the 0/1 coupon flag that saveDiscountPayment passes to
     * setIsCoupon.
     */
    public static void onCouponChecked(CreateDiscountPaymentFragment fragment, boolean checked) {
        if (checked) {
            fragment.isCoupon = 1;
            return;
        }
        fragment.isCoupon = 0;
    }

    /**
     * Reads the switch state after the click rather than taking a passed value, so isActive
     * follows what the switch now shows.
     */
    public static void onActiveClicked(CreateDiscountPaymentFragment fragment) {
        if (fragment.active.isChecked()) {
            fragment.isActive = 1;
            return;
        }
        fragment.isActive = 0;
    }

    /**
     * Finds the uid by comparing the chosen title with each promotion name. With duplicate names
     * the last match wins, and with no match promotionId keeps its earlier value.
     */
    public static void onPromotionSelected(CreateDiscountPaymentFragment fragment, MenuItem item) {
        fragment.promotionText.setText(item.getTitle());
        String title = String.valueOf(item.getTitle());
        ArrayList<PromotionRecord> promotions = fragment.promotionDao.getAllPromotions();
        for (PromotionRecord promo : promotions) {
            if (title.equals(promo.getPromotionName())) {
                fragment.promotionId = promo.getRecordId();
            }
        }
    }

    /**
     * Shows a success toast and starts the sync service, then stores response.getData() with
     * update for an edited record or replace4 for a new one. Only after that does it close the
     * screen and dismiss the progress shown by saveDiscountPayment.
     */
    public static void onSaveSuccess(CreateDiscountPaymentFragment fragment, PromotionDetailResponse response) {
        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));
        AppEvents.startSyncService();
        if (fragment.editMode) {
            fragment.discountPaymentDao.update(response.getData());
        } else {
            fragment.discountPaymentDao.replace4(response.getData());
        }
        fragment.activity.onBackPressFinishHidenKey(fragment.root);
        fragment.dismissProgress();
    }

    public static void showPromotionMenu(CreateDiscountPaymentFragment fragment) {
        // Gravity.TOP sets the popup's alignment relative to the promotion text view.
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.promotionText, Gravity.TOP);
        ArrayList<PromotionRecord> promotions = fragment.promotionDao.getAllPromotions();
        for (PromotionRecord promo : promotions) {
            // All items share group, id and order 0, so only the title tells them apart; this is
            // why onPromotionSelected looks the uid up by title.
            popupMenu.getMenu().add(0, 0, 0, promo.getPromotionName());
        }
        popupMenu.setOnMenuItemClickListener(new CreateDiscountPaymentCallback(fragment));
        popupMenu.show();
    }

    public static void onAmountTypeChanged(CreateDiscountPaymentFragment fragment, boolean checked) {
        // Each mode keeps its own last typed value so switching back restores it
        if (checked) {
            // Going to amount mode: the current percent text is kept in typeAmount, and the amount
            // text saved in typeAmountPercent is shown again.
            fragment.typeAmount = fragment.amountInput.getText().toString();
            fragment.amountInput.setHint(fragment.getResources().getString(R.string.amount));
            fragment.titleAmount.setText(fragment.getResources().getString(R.string.amount) + " (*)");
            fragment.discountType = PromotionDetail.AMOUNT_TYPE;
            fragment.amountInput.setText(fragment.typeAmountPercent);
            fragment.amountInput.setSelection(fragment.typeAmountPercent.length());
            return;
        }
        // Going to percent mode: the current amount text is kept in typeAmountPercent, and
        // typeAmount is restored at the end of this branch.
        fragment.typeAmountPercent = fragment.amountInput.getText().toString();
        if (fragment.amountInput.getText().toString().length() >= 3) {
            fragment.amountInput.setText("100");
        }
        fragment.amountInput.setHint(fragment.getResources().getString(R.string.percent));
        fragment.titleAmount.setText(fragment.getResources().getString(R.string.percent) + " (*)");
        fragment.discountType = PromotionDetail.PERCENT_TYPE;
        fragment.amountInput.setText(fragment.typeAmount);
        fragment.amountInput.setSelection(fragment.typeAmount.length());
    }

    /**
     * Checks run in this order: promotion, amount, start date, end date, date order and invoice
     * range. The first failure shows a single toast and returns without posting anything.
     */
    public static void saveDiscountPayment(CreateDiscountPaymentFragment fragment) {
        // Validation and the request run only when PosHelper.hasPermission accepts this key. Otherwise the
        // permission message is shown and nothing is sent.
        if (PosHelper.hasPermission("POS_DISCOUNT_PAYMENT.EDIT")) {
            String fromAmountText = fragment.fromAmount.getText().toString();
            String toAmountText = fragment.toAmount.getText().toString();
            String amountText = fragment.amountInput.getText().toString();
            String fromDateText = fragment.fromDate.getText().toString();
            String toDateText = fragment.toDate.getText().toString();
            // Both dates are parsed before the emptiness checks below. The end date text goes
            // through parseDateEndOfDay while the start uses the plain dash-format date, and the
            // two results are compared further down.
            long fromTime = DateUtils.parseDateDash(fromDateText).getTime();
            long toTime = DateUtils.parseDateEndOfDay(toDateText);
            if (TextUtils.isEmpty(fragment.promotionId)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.promotion) + " "
                        + fragment.getResources().getString(R.string.amount) + " "
                        + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            // The empty-amount message names percent or amount to match the current discountType.
            if (TextUtils.isEmpty(amountText)) {
                if (fragment.discountType.equals(PromotionDetail.PERCENT_TYPE)) {
                    ToastUtil.showToastText(fragment.getResources().getString(R.string.percent) + " "
                            + fragment.getResources().getString(R.string.not_empty));
                    return;
                }
                ToastUtil.showToastText(fragment.getResources().getString(R.string.amount) + " "
                        + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (TextUtils.isEmpty(fromDateText)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.start_day) + " "
                        + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (TextUtils.isEmpty(toDateText)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.end_day) + " "
                        + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (fromTime > toTime) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.mess_format_date));
                return;
            }
            // A lower invoice bound above the upper bound is rejected. Both texts go through the
            // same currency parser that is used when they are stored.
            if (CurrencyFormat.parseCurrencyAmount(fromAmountText) > CurrencyFormat.parseCurrencyAmount(toAmountText)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.mess_valid_invoice_amount));
                return;
            }
            // Selected days and hours are stored as bit masks
            int dayMask = 0;
            // Each selected entry adds 2^pow; for example, selected entries with pow 1 and 3 give
            // 2 + 8 = 10. The sum equals a bitwise OR as long as no two entries share a pow.
            for (DayPower dayPower : fragment.dayPowers) {
                if (dayPower.isSelected()) {
                    dayMask += (int) Math.pow(2.0, dayPower.getPow());
                }
            }
            int hourMask = 0;
            for (HourPower hourPower : fragment.hourPowers) {
                if (hourPower.isSelected()) {
                    hourMask += (int) Math.pow(2.0, hourPower.getPow());
                }
            }
            // Percent text is stored as a fraction, so "15" becomes 0.15, and onViewCreated
            // multiplies by 100 and rounds to show 15 again. Amount text is parsed as currency.
            double value = fragment.discountType.equals(Promotion.PERCENT_TYPE) ? Double.parseDouble(amountText) / 100.0
                    : CurrencyFormat.parseCurrencyAmount(amountText);
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            // Each bound is overwritten only when its field has text, so clearing a field while
            // editing leaves the stored bound unchanged.
            if (!TextUtils.isEmpty(fromAmountText)) {
                fragment.promotion.setFromAmount(CurrencyFormat.parseCurrencyAmount(fromAmountText));
            }
            if (!TextUtils.isEmpty(toAmountText)) {
                fragment.promotion.setToAmount(CurrencyFormat.parseCurrencyAmount(toAmountText));
            }
            UserSession userSession = App.getInstance().getLocalDataStore();
            // A new record stores the current user's display name as its creator, and an edited
            // one stores it as its updater.
            if (!fragment.editMode) {
                fragment.promotion.setCreatedBy(userSession.getDisplayName());
            } else {
                fragment.promotion.setUpdatedBy(userSession.getDisplayName());
            }
            fragment.promotion.setPromotionUid(fragment.promotionId);
            fragment.promotion.setType(fragment.discountType);
            fragment.promotion.setValue(value);
            // Store, brand and company come from the data loaded in onCreate and from the POS
            // config, not from the form.
            fragment.promotion.setStoreUid(fragment.storeInfo.getStoreId());
            fragment.promotion.setTimeSaleHourDay(hourMask);
            fragment.promotion.setTimeSaleDateWeek(dayMask);
            fragment.promotion.setActive(fragment.isActive);
            fragment.promotion.setIsCoupon(fragment.isCoupon);
            fragment.promotion.setFromDate(fromTime);
            fragment.promotion.setToDate(toTime);
            fragment.promotion.setBrandUid(sessionInfo.getBrandUid());
            fragment.promotion.setCompanyUid(sessionInfo.getCompanyUid());
            PromotionDetail detail = fragment.promotion;
            // Progress is shown before the request is queued; onSaveSuccess dismisses it after
            // storing the reply.
            fragment.showProgress(fragment.activity);
            ApiRequest request = new ApiRequest();
            // Two CreateDiscountPaymentCallback instances bound to this fragment are passed to
            // enqueue together with the createDiscountPayment call.
            request.enqueue(App.createPosApi().createDiscountPayment(detail),
                    new CreateDiscountPaymentCallback(fragment), new CreateDiscountPaymentCallback(fragment));
            return;
        }
        // Without the permission the form is left untouched and only the permission toast appears.
        PosHelper.toast(R.string.mess_permission);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_payment_discount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps promotion across configuration changes, since newInstance
        // sets it as a field rather than in the arguments bundle.
        setRetainInstance(true);
        // These are read once, before any view exists; onViewCreated later uses storeInfo for the
        // store name and posSettings to pick the grid widths.
        storeInfo = App.getInstance().getPosData();
        promotionDao = ActionRunnable.getInstance(activity);
        discountPaymentDao = DiscountPaymentDao.getInstance(activity);
        posSettings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = super.onCreateView(inflater, container, savedInstanceState);
        btnBack = root.findViewById(R.id.btn_icon1);
        headerText = root.findViewById(R.id.header_text);
        dayList = root.findViewById(R.id.list_day);
        hourList = root.findViewById(R.id.list_hour);
        fromDate = root.findViewById(R.id.from_date);
        toDate = root.findViewById(R.id.to_date);
        promotionText = root.findViewById(R.id.promotion);
        storeText = root.findViewById(R.id.store);
        amountInput = root.findViewById(R.id.amount);
        switchAmount = root.findViewById(R.id.switch_amount);
        fromAmount = root.findViewById(R.id.from_amount);
        toAmount = root.findViewById(R.id.to_amount);
        settingMore = root.findViewById(R.id.setting_more);
        checkVat = root.findViewById(R.id.check_vat);
        active = root.findViewById(R.id.active);

        PosHelper.formatAmountInput(fromAmount);
        PosHelper.formatAmountInput(toAmount);

        titleFrom = root.findViewById(R.id.title_from);
        titleTo = root.findViewById(R.id.title_to);
        titleAmount = root.findViewById(R.id.title_amount);

        PosHelper.formatAmountInput(amountInput);

        titlePromotion = root.findViewById(R.id.title_promotion);
        titleStartDate = root.findViewById(R.id.title_start_date);
        titleEndDate = root.findViewById(R.id.title_end_date);
        // Each required field label gets a " (*)" suffix. The amount label starts as percent to
        // match the default discountType.
        PosHelper.setLabelText(R.string.percent, new StringBuilder(), " (*)", titleAmount);
        PosHelper.setLabelText(R.string.promotion_name, new StringBuilder(), " (*)", titlePromotion);
        PosHelper.setLabelText(R.string.start_day, new StringBuilder(), " (*)", titleStartDate);
        PosHelper.setLabelText(R.string.end_day, new StringBuilder(), " (*)", titleEndDate);
        PosHelper.setLabelText(R.string.invoice_from, new StringBuilder(), " (*)", titleFrom);
        PosHelper.setLabelText(R.string.to, new StringBuilder(), " (*)", titleTo);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each listener carries an index that selects which action runs for its view; this one
        // listener class serves six views.
        promotionText.setOnClickListener(new CreateDiscountPaymentClickListener(this, 0));
        btnBack.setOnClickListener(new CreateDiscountPaymentClickListener(this, 1));
        settingMore.setOnClickListener(new CreateDiscountPaymentClickListener(this, 2));


        fromDate.setOnClickListener(new CreateDiscountPaymentClickListener(this, 3));

        toDate.setOnClickListener(new CreateDiscountPaymentClickListener(this, 4));

        amountInput.addTextChangedListener(new PriceInputWatcher(this));

        switchAmount.setOnCheckedChangeListener(new CreateDiscountPaymentCheckListener(this, 0));

        checkVat.setOnCheckedChangeListener(new CreateDiscountPaymentCheckListener(this, 1));

        active.setOnClickListener(new CreateDiscountPaymentClickListener(this, 5));

        storeText.setText(storeInfo.getStoreName());

        // A record passed to newInstance puts the screen into edit mode and fills the fields from
        // it. Otherwise an empty PromotionDetail is created for saveDiscountPayment to fill.
        if (promotion != null) {
            editMode = true;
            headerText.setText(getResources().getString(R.string.edit_discount_payment));

            fromAmount.setText(CurrencyFormat.formatWithCurrency(promotion.getFromAmount()));
            toAmount.setText(CurrencyFormat.formatWithCurrency(promotion.getToAmount()));

            // The promotion name and uid are copied only when the record has a promotion uid;
            // without one, promotionId stays empty and saving is refused until a promotion is
            // picked.
            if(promotion.getPromotionUid() != null)
            {
                promotionText.setText(promotion.getPromotionName());
                promotionId = promotion.getPromotionUid();
            }
            if (promotion.getIsCoupon() == 1) checkVat.setChecked(true);
            else checkVat.setChecked(false);
            fromDate.setText(DateUtils.DATE_DASH_FORMAT.format(promotion.getFromDate()));

            toDate.setText(DateUtils.DATE_DASH_FORMAT.format(promotion.getToDate()));

            discountType = promotion.getType();
            // The stored fraction is turned back into a whole percent, for example 0.15 * 100 =
            // 15. The switch is unchecked for percent and checked for amount.
            if (discountType.equals(PromotionDetail.PERCENT_TYPE)) {
                titleAmount.setText(getResources().getString(R.string.percent) + " (*)");
                amountInput.setText("" + Math.round(promotion.getValue() * 100));
                switchAmount.setChecked(false);

            } else if (discountType.equals(PromotionDetail.AMOUNT_TYPE)) {
                titleAmount.setText(getResources().getString(R.string.amount) + " (*)");
                switchAmount.setChecked(true);
                amountInput.setText(CurrencyFormat.formatWithCurrency(promotion.getValue()));

            }

            // isActive is assigned directly because setChecked does not fire the click listener
            // that otherwise keeps it in step with the switch.
            isActive = promotion.getActive();
            if(isActive == 1) active.setChecked(true);
            else active.setChecked(false);

        } else {
            settingMore.setText(App.getInstance().getStringRes(R.string.create));
            promotion = new PromotionDetail();
            headerText.setText(getResources().getString(R.string.create_payment_discount));
            editMode = false;
        }


        // Phone-sized configurations use 3 columns; otherwise 7 columns fit a whole week on one
        // row.
        if (posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())) {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        }

        MultiCallbackHandler call = new MultiCallbackHandler(11);
        dayAdapter = new com.norrevik.fabi.adapter.order.DayItemAdapter(activity, dayPowers, call);
        // The adapter holds the dayPowers list itself, so the notifyDataSetChanged after the list
        // is cleared and refilled is what displays the new entries.
        dayList.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();
        dayPowers.clear();
        // For a new record, the selection states come from the fresh PromotionDetail created
        // above. The typeOne entry is added last, after typeTwo to typeSeven.
        if (promotion != null) {
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_2), DayPower.typeTwo, promotion.isWeekdayAllowed(DayPower.typeTwo)));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_3), DayPower.typeThree, promotion.isWeekdayAllowed(DayPower.typeThree)));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_4), DayPower.typeFour, promotion.isWeekdayAllowed(DayPower.typeFour)));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_5), DayPower.typeFive, promotion.isWeekdayAllowed(DayPower.typeFive)));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_6), DayPower.typeSix, promotion.isWeekdayAllowed(DayPower.typeSix)));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_7), DayPower.typeSeven, promotion.isWeekdayAllowed(DayPower.typeSeven)));
            dayPowers.add(new DayPower(getResources().getString(R.string.chu_nhat), DayPower.typeOne, promotion.isWeekdayAllowed(DayPower.typeOne)));
        } else {
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_2), DayPower.typeTwo));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_3), DayPower.typeThree));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_4), DayPower.typeFour));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_5), DayPower.typeFive));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_6), DayPower.typeSix));
            dayPowers.add(new DayPower(getResources().getString(R.string.thu_7), DayPower.typeSeven));
            dayPowers.add(new DayPower(getResources().getString(R.string.chu_nhat), DayPower.typeOne));
        }

        dayAdapter.notifyDataSetChanged();
        // The hour grid uses the same column rule as the day grid, so its 24 entries wrap into
        // rows of 3 or 7.
        if (posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())) {
            hourList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            hourList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        }

        MultiCallbackHandler callHour = new MultiCallbackHandler(10);
        hourAdapter = new com.norrevik.fabi.adapter.other.DayItemAdapter(activity, hourPowers, callHour);
        hourList.setAdapter(hourAdapter);
        hourAdapter.notifyDataSetChanged();
        hourPowers.clear();
        // Creates 24 entries labelled 0h to 23h. Each one passes its hour i to isHourAllowed to
        // set its initial selection.
        for (int i = 0; i < 24; i++) {
            if (promotion != null) {
                hourPowers.add(new HourPower(i + "h", i, promotion.isHourAllowed(i)));
            } else {
                hourPowers.add(new HourPower(i + "h"));
            }
        }

        hourAdapter.notifyDataSetChanged();
    }
}
