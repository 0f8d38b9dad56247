/*
 * Shows a form that creates or edits one service charge rule: invoice amount range, date range, a
 * percent or fixed charge, selected weekdays and hours, and an active flag. newInstance stores the
 * rule, and onViewCreated picks edit or create mode, fills the fields and builds the day and hour
 * grids. The view listeners call the static handlers below, which share the fragment's fields as
 * state (discountType, activeFlag, the two stash strings, the item lists). save checks the inputs,
 * writes them onto the rule and sends it through ApiRequest with CreateServiceChargeCallback.
 * onSaveSuccess writes the returned rule into the local ServiceChargeDao and leaves the screen.
 */
package com.norrevik.fabi.fragment.saleprogram.servicecharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.DayItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ServiceChargeDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.area.manage.table.SwitchCheckListener;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.other.HourPower;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRule;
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
import app.net.response.PromotionItemResponse;

import java.util.ArrayList;

public class CreateServiceChargeFragment extends BaseFragment {
    /**
     * Rule shown by the form. A null value at view creation means create mode, where onViewCreated
     * puts a new PromotionRule here. save writes every field into this same object and sends it.
     */
    private PromotionRule serviceCharge;
    private EditText fromAmount;
    private EditText toAmount;
    private TextView fromDate;
    private TextView toDate;
    private TextView store;
    private EditText amount;
    private TextView titleAmount;
    private ArrayList<DayPower> dayItems;
    private ArrayList<HourPower> hourItems;
    private StoreInfo currentStore;
    private ServiceChargeDao serviceChargeDatabase;
    /**
     * Selected charge type. save uses it to choose between dividing the typed value by 100 and
     * parsing it as currency, and writes it to the rule as chargeType.
     */
    private String discountType;
    /**
     * Text last typed in percent mode. onAmountSwitchChanged saves it here when switching to
     * amount mode and puts it back when switching back.
     */
    private String percentText;
    /**
     * Text last typed in amount mode, swapped with percentText in the same way by
     * onAmountSwitchChanged.
     */
    private String amountText;
    private DayItemAdapter dayAdapter;
    /**
     * The hour grid uses the DayItemAdapter from the other package, fed with HourPower items. The
     * day grid uses the one from the order package.
     */
    private com.norrevik.fabi.adapter.other.DayItemAdapter hourAdapter;
    private View rootView;
    private TextView titleFrom;
    private TextView titleTo;
    private TextView titleStartDate;
    private TextView titleEndDate;
    /**
     * 1 for active and 0 for inactive. It comes from the loaded rule, onActiveChanged keeps it
     * matching the switch, and save copies it to the rule.
     */
    private int activeFlag = 1;
    private TextView settingMore;
    private SwitchButton switchAmount;
    private SwitchCompat activeSwitch;
    private boolean isEdit = false;
    /**
     * Set in the create branch of onViewCreated. The instance is retained, so when the view is
     * rebuilt the form stays in create mode even though serviceCharge is no longer null by then.
     */
    private boolean isCreate = false;
    private ImageView btnBack;
    private TextView headerText;
    private PosSettings posConfig;
    private RecyclerView listDay;
    private RecyclerView listHour;

    /**
     * Keeps the rule in a field, not in an arguments Bundle. Passing null opens the form in create
     * mode.
     */
    public static CreateServiceChargeFragment newInstance(PromotionRule serviceCharge) {
        CreateServiceChargeFragment fragment = new CreateServiceChargeFragment();
        fragment.serviceCharge = serviceCharge;
        return fragment;
    }

    /**
     * The stash strings start empty so onAmountSwitchChanged can call setSelection(length) on the
     * first toggle. The charge type starts at PromotionRule.PERCENT_TYPE until a loaded
     * rule or the switch changes it.
     */
    public CreateServiceChargeFragment() {
        this.dayItems = new ArrayList();
        this.hourItems = new ArrayList();
        this.discountType = PromotionRule.PERCENT_TYPE;
        this.percentText = "";
        this.amountText = "";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_service_charge;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Keeping the instance across configuration changes also keeps serviceCharge, the mode
        // flags and the item lists.
        this.setRetainInstance(true);
        // currentStore gives the store name shown on the form and the storeUid that save writes.
        this.currentStore = App.getInstance().getPosData();
        this.serviceChargeDatabase = ServiceChargeDao.getInstance(this.activity);
        this.posConfig = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.btnBack = this.rootView.findViewById(R.id.btn_icon1);
        this.headerText = this.rootView.findViewById(R.id.header_text);
        this.listDay = this.rootView.findViewById(R.id.list_day);
        this.listHour = this.rootView.findViewById(R.id.list_hour);
        this.fromDate = this.rootView.findViewById(R.id.from_date);
        this.toDate = this.rootView.findViewById(R.id.to_date);
        this.store = this.rootView.findViewById(R.id.store);
        this.amount = this.rootView.findViewById(R.id.amount);
        this.switchAmount = this.rootView.findViewById(R.id.switch_amount);
        this.fromAmount = this.rootView.findViewById(R.id.from_amount);
        this.toAmount = this.rootView.findViewById(R.id.to_amount);
        this.settingMore = this.rootView.findViewById(R.id.setting_more);
        this.activeSwitch = this.rootView.findViewById(R.id.active);
        // Only the two range fields get the amount formatter. The charge field holds either a
        // percent or an amount, depending on the switch.
        PosHelper.formatAmountInput(this.fromAmount);
        PosHelper.formatAmountInput(this.toAmount);
        this.titleFrom = this.rootView.findViewById(R.id.title_from);
        this.titleTo = this.rootView.findViewById(R.id.title_to);
        this.titleAmount = this.rootView.findViewById(R.id.title_amount);
        this.titleStartDate = this.rootView.findViewById(R.id.title_start_date);
        this.titleEndDate = this.rootView.findViewById(R.id.title_end_date);
        // The " (*)" suffix marks required fields. The amount title starts as percent, which
        // matches the default discountType.
        PosHelper.setLabelText(R.string.percent, new StringBuilder(), " (*)", this.titleAmount);
        PosHelper.setLabelText(R.string.start_day, new StringBuilder(), " (*)", this.titleStartDate);
        PosHelper.setLabelText(R.string.end_day, new StringBuilder(), " (*)", this.titleEndDate);
        PosHelper.setLabelText(R.string.invoice_from, new StringBuilder(), " (*)", this.titleFrom);
        PosHelper.setLabelText(R.string.to, new StringBuilder(), " (*)", this.titleTo);

        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Action codes 0 to 4 map to handlers in ServiceChargeClickListener. Code 3 on settingMore
        // is the save action.
        this.btnBack.setOnClickListener(new ServiceChargeClickListener(this,0));
        this.fromDate.setOnClickListener(new ServiceChargeClickListener(this,1));
        this.toDate.setOnClickListener(new ServiceChargeClickListener(this,2));
        this.settingMore.setOnClickListener(new ServiceChargeClickListener(this,3));
        this.switchAmount.setOnCheckedChangeListener(new SwitchCheckListener(this,7));
        this.activeSwitch.setOnClickListener(new ServiceChargeClickListener(this,4));
        this.store.setText(this.currentStore.getStoreName());
        // A non-null rule that was not made here for create mode means edit mode. Later, isEdit
        // makes onSaveSuccess call updateServiceCharge instead of replaceServiceCharge, and makes
        // save() set updatedBy instead of createdBy.
        if (this.serviceCharge != null && !this.isCreate) {
            this.isEdit = true;
            // The range fields are filled with currency text, which save reads back through
            // parseCurrencyAmount.
            this.fromAmount.setText(CurrencyFormat.formatWithCurrency(this.serviceCharge.getFromAmount()));
            this.toAmount.setText(CurrencyFormat.formatWithCurrency(this.serviceCharge.getToAmount()));
            this.fromDate.setText(DateUtils.DATE_DASH_FORMAT.format(this.serviceCharge.getFromDate()));
            this.toDate.setText(DateUtils.DATE_DASH_FORMAT.format(this.serviceCharge.getToDate()));
            this.discountType = this.serviceCharge.getChargeType();
            if (this.discountType.equals(PromotionDetail.PERCENT_TYPE)) {
                this.titleAmount.setText(this.getResources().getString(R.string.percent) + " (*)");
                // Percent is stored as a fraction and shown times 100. For example, a stored 0.05
                // shows as 5, and save divides the typed 5 by 100 to get 0.05 again.
                this.amount.setText(CurrencyFormat.formatPlainAmount(this.serviceCharge.getServiceCharge() * 100.0));
                this.switchAmount.setChecked(false);
            } else if (this.discountType.equals(PromotionDetail.AMOUNT_TYPE)) {
                this.titleAmount.setText(this.getResources().getString(R.string.amount) + " (*)");
                this.switchAmount.setChecked(true);
                this.amount.setText(CurrencyFormat.formatWithCurrency(this.serviceCharge.getServiceCharge()));
            }

            // The loaded flag is kept, so saving without clicking the switch keeps the rule's
            // active state.
            this.activeFlag = this.serviceCharge.getActive();
            if (this.activeFlag == 1) {
                this.activeSwitch.setChecked(true);
            } else {
                this.activeSwitch.setChecked(false);
            }

            this.headerText.setText(this.getResources().getString(R.string.edit_service_charge));
        } else {
            // In create mode the save button reads as create, and the form fills a new, empty
            // PromotionRule.
            this.settingMore.setText(App.getInstance().getStringRes(R.string.create));
            this.isCreate = true;
            this.serviceCharge = new PromotionRule();
            this.headerText.setText(this.getResources().getString(R.string.create_service_charge));
            this.isEdit = false;
        }

        // && binds tighter than ||, so a mini POS, or device type two with the phone UI enabled,
        // gets a 3-column grid; every other setup gets 7 columns.
        if (this.posConfig.isPosMini() || this.posConfig.isDeviceTypeTwo() && this.posConfig.isEnableUiPhone()) {
            this.listDay.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        } else {
            this.listDay.setLayoutManager(new GridLayoutManager(this.getActivity(), 7));
        }

        // The adapters hold these same list objects. That is why the lists are cleared and
        // refilled in place, then followed by notifyDataSetChanged, and never replaced by new
        // lists.
        this.dayAdapter = new DayItemAdapter(this.activity, this.dayItems, new MultiCallbackHandler(11));
        this.listDay.setAdapter(this.dayAdapter);
        this.dayAdapter.notifyDataSetChanged();
        this.dayItems.clear();
        if (this.serviceCharge != null) {
            // Each day item takes its selected state from the rule's weekday mask through
            // isDayOfWeekAllowed. The grid order is typeTwo through typeSeven, then typeOne last.
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_2), DayPower.typeTwo, this.serviceCharge.isDayOfWeekAllowed(DayPower.typeTwo)));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_3), DayPower.typeThree, this.serviceCharge.isDayOfWeekAllowed(DayPower.typeThree)));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_4), DayPower.typeFour, this.serviceCharge.isDayOfWeekAllowed(DayPower.typeFour)));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_5), DayPower.typeFive, this.serviceCharge.isDayOfWeekAllowed(DayPower.typeFive)));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_6), DayPower.typeSix, this.serviceCharge.isDayOfWeekAllowed(DayPower.typeSix)));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_7), DayPower.typeSeven, this.serviceCharge.isDayOfWeekAllowed(DayPower.typeSeven)));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.chu_nhat), DayPower.typeOne, this.serviceCharge.isDayOfWeekAllowed(DayPower.typeOne)));
        } else {
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_2), DayPower.typeTwo));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_3), DayPower.typeThree));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_4), DayPower.typeFour));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_5), DayPower.typeFive));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_6), DayPower.typeSix));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.thu_7), DayPower.typeSeven));
            this.dayItems.add(new DayPower(this.getResources().getString(R.string.chu_nhat), DayPower.typeOne));
        }

        this.dayAdapter.notifyDataSetChanged();
        if (this.posConfig.isPosMini() || this.posConfig.isDeviceTypeTwo() && this.posConfig.isEnableUiPhone()) {
            this.listHour.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        } else {
            this.listHour.setLayoutManager(new GridLayoutManager(this.getActivity(), 7));
        }

        this.hourAdapter = new com.norrevik.fabi.adapter.other.DayItemAdapter(this.activity, this.hourItems, new MultiCallbackHandler(10));
        this.listHour.setAdapter(this.hourAdapter);
        this.hourAdapter.notifyDataSetChanged();
        this.hourItems.clear();

        // Builds 24 hour items labelled "0h" to "23h" with pow 0 to 23. Each takes its selected
        // state from isHourAllowed(i).
        for (int i = 0; i < 24; ++i) {
            if (this.serviceCharge != null) {
                this.hourItems.add(new HourPower(i + "h", i, this.serviceCharge.isHourAllowed(i)));
            } else {
                this.hourItems.add(new HourPower(i + "h"));
            }
        }

        this.hourAdapter.notifyDataSetChanged();
    }

    public static void pickFromDate(CreateServiceChargeFragment fragment) {
        // Hands the date label to showPopup. save later reads the chosen date back from this
        // label's text.
        fragment.showPopup(fragment.fromDate);
    }

    public static void pickToDate(CreateServiceChargeFragment fragment) {
        fragment.showPopup(fragment.toDate);
    }

    public static void save(CreateServiceChargeFragment fragment) {
        // Both create and edit saves need POS_SVC.EDIT. Without it the user only sees a permission
        // toast.
        if (PosHelper.hasPermission("POS_SVC.EDIT")) {
            String inputFromAmount = fragment.fromAmount.getText().toString();
            String inputToAmount = fragment.toAmount.getText().toString();
            String inputAmount = fragment.amount.getText().toString();
            String inputFromDate = fragment.fromDate.getText().toString();
            String inputToDate = fragment.toDate.getText().toString();
            // fromDate comes from parseDateDash and toDate from parseDateEndOfDay. The fromDate >
            // toDate check below compares these two millisecond values.
            long fromDate = DateUtils.parseDateDash(inputFromDate).getTime();
            long toDate = DateUtils.parseDateEndOfDay(inputToDate);
            // Checks run in this order: charge value, start date, end date, date order, invoice
            // range. The first failure shows a toast and nothing is saved.
            if (TextUtils.isEmpty(inputAmount)) {
                if (fragment.discountType.equals(PromotionDetail.PERCENT_TYPE)) {
                    ToastUtil.showToastText(fragment.getResources().getString(R.string.percent) + " " + fragment.getResources().getString(R.string.not_empty));
                } else {
                    ToastUtil.showToastText(fragment.getResources().getString(R.string.amount) + " " + fragment.getResources().getString(R.string.not_empty));
                }

            } else if (TextUtils.isEmpty(inputFromDate)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.start_day) + " " + fragment.getResources().getString(R.string.not_empty));
            } else if (TextUtils.isEmpty(inputToDate)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.end_day) + " " + fragment.getResources().getString(R.string.not_empty));
            } else if (fromDate > toDate) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.mess_format_date));
            } else if (CurrencyFormat.parseCurrencyAmount(inputFromAmount) > CurrencyFormat.parseCurrencyAmount(inputToAmount)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.mess_valid_invoice_amount));
            } else {
                // Selected days and hours are stored as bit masks
                int days = 0;
                for (DayPower dayPower : fragment.dayItems) {
                    if (dayPower.isSelected()) {
                        // Each selected item adds 2^pow. For example, weekday items with pow 2 and
                        // 3 give 4 + 8 = 12. Hours 0h and 23h give 1 + 8388608 = 8388609, which
                        // still fits in an int.
                        days += (int) Math.pow(2.0, dayPower.getPow());
                    }
                }

                int hours = 0;
                for (HourPower hourPower : fragment.hourItems) {
                    if (hourPower.isSelected()) {
                        hours += (int) Math.pow(2.0, hourPower.getPow());
                    }
                }

                double serviceCharge;
                if (fragment.discountType.equals(Promotion.PERCENT_TYPE)) {
                    // A percent typed as "5" is stored as 0.05. Amount mode parses the text as
                    // currency.
                    serviceCharge = Double.parseDouble(inputAmount) / 100.0;
                } else {
                    serviceCharge = CurrencyFormat.parseCurrencyAmount(inputAmount);
                }

                SessionInfo appInfo = App.getInstance().getPosConfig();
                // An empty range field leaves the rule's current value unchanged: the loaded value
                // when editing, or the PromotionRule default when creating.
                if (!TextUtils.isEmpty(inputFromAmount)) {
                    fragment.serviceCharge.setFromAmount(CurrencyFormat.parseCurrencyAmount(inputFromAmount));
                }

                if (!TextUtils.isEmpty(inputToAmount)) {
                    fragment.serviceCharge.setToAmount(CurrencyFormat.parseCurrencyAmount(inputToAmount));
                }

                UserSession currentUser = App.getInstance().getLocalDataStore();
                if (!fragment.isEdit) {
                    fragment.serviceCharge.setCreatedBy(currentUser.getEmail());
                } else {
                    fragment.serviceCharge.setUpdatedBy(currentUser.getEmail());
                }

                fragment.serviceCharge.setStoreUid(fragment.currentStore.getId());
                fragment.serviceCharge.setTimeSaleHourDay(hours);
                fragment.serviceCharge.setTimeSaleDateWeek(days);
                fragment.serviceCharge.setActive(fragment.activeFlag);
                fragment.serviceCharge.setServiceCharge(serviceCharge);
                fragment.serviceCharge.setChargeType(fragment.discountType);
                fragment.serviceCharge.setFromDate(fromDate);
                fragment.serviceCharge.setToDate(toDate);
                fragment.serviceCharge.setBrandUid(appInfo.getBrandUid());
                fragment.serviceCharge.setCompanyUid(appInfo.getCompanyUid());
                // newServiceCharge is the same object as fragment.serviceCharge, with all the
                // fields set above.
                PromotionRule newServiceCharge = fragment.serviceCharge;
                // The progress shown here is dismissed in onSaveSuccess. Create and edit both send
                // createServiceCharge, with CreateServiceChargeCallback passed for both callback
                // parameters of enqueue2.
                fragment.showProgress(fragment.activity);
                (new ApiRequest()).enqueue2(App.getInstance().createPosApi().createServiceCharge(newServiceCharge), new CreateServiceChargeCallback(fragment), new CreateServiceChargeCallback(fragment));
            }
        } else {
            PosHelper.toast(R.string.mess_permission);
        }

    }

    /**
     * Dismisses the progress, shows a success toast and starts the sync service. It then writes
     * response.getData() to the local store (update in edit mode, replace in create mode) and goes
     * back with the keyboard hidden, using rootView.
     */
    public static void onSaveSuccess(CreateServiceChargeFragment fragment, PromotionItemResponse response) {
        fragment.dismissProgress();
        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));
        AppEvents.startSyncService();
        if (fragment.isEdit) {
            fragment.serviceChargeDatabase.updateServiceCharge(response.getData());
        } else {
            fragment.serviceChargeDatabase.replaceServiceCharge(response.getData());
        }

        fragment.activity.onBackPressFinishHidenKey(fragment.rootView);
    }

    public static void onBackClick(CreateServiceChargeFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Swaps the charge field between modes and keeps what was typed in each. For example, with
     * "10" typed in percent mode, switching on saves "10" to percentText and shows amountText.
     * Switching off restores "10", and setSelection puts the cursor at its end.
     */
    public static void onAmountSwitchChanged(CreateServiceChargeFragment fragment, boolean isChecked) {
        if (isChecked) {
            fragment.titleAmount.setText(fragment.getResources().getString(R.string.amount) + " (*)");
            fragment.percentText = fragment.amount.getText().toString();
            fragment.amount.setHint(fragment.getResources().getString(R.string.amount));
            fragment.amount.setText(fragment.amountText);
            fragment.amount.setSelection(fragment.amountText.length());
            fragment.discountType = Promotion.AMOUNT_TYPE;
        } else {
            fragment.titleAmount.setText(fragment.getResources().getString(R.string.percent) + " (*)");
            fragment.amountText = fragment.amount.getText().toString();
            fragment.amount.setHint(fragment.getResources().getString(R.string.percent));
            fragment.amount.setText(fragment.percentText);
            fragment.amount.setSelection(fragment.percentText.length());
            fragment.discountType = Promotion.PERCENT_TYPE;
        }

    }

    /**
     * Runs after the click has toggled the switch, so activeFlag follows the switch's new checked
     * state.
     */
    public static void onActiveChanged(CreateServiceChargeFragment fragment) {
        if (fragment.activeSwitch.isChecked()) {
            fragment.activeFlag = 1;
        } else {
            fragment.activeFlag = 0;
        }

    }
}
