/*
 * Builds the screen for creating a discount promotion or editing an existing one, and sends the
 * result to the POS API. newInstance stores the promotion and sets edit mode. onCreate fetches the
 * store, the data-access objects and the settings. onCreateView binds and labels the views, and
 * onViewCreated attaches listeners, fills the form in edit mode and builds the weekday and hour
 * option lists. The static methods take the fragment as a parameter and read or change its private
 * fields, which lets the listeners built here with this fragment act on the form. saveDiscount
 * validates the form, copies it into the promotion and enqueues the request, and onSaveSuccess
 * stores the returned data locally and closes the screen.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.DayItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DiscountDao;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.area.manage.table.SwitchCheckListener;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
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
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;
import filter.DiscountFilter;
import app.net.response.PromotionResponse;

import java.util.ArrayList;

/**
 * Fields outlive view recreation because onCreate retains the instance, so the option lists are
 * cleared before onViewCreated refills them.
 */
public class CreateDiscountFragment extends BaseFragment {
    public static String TAG = "CreateDiscountFragment";
    private View rootView;
    private ImageView backButton;
    private RecyclerView dayList;
    private RecyclerView hourList;
    private TextView fromDateText;
    private TextView toDateText;
    private TextView promotionText;
    private TextView applyText;
    private TextView storeText;
    private TextView settingMoreText;
    private TextView promotionTitleText;
    private TextView startDateTitleText;
    private TextView endDateTitleText;
    private TextView applyTitleText;
    private TextView sourceText;
    private TextView amountTitleText;
    private EditText amountEdit;
    private SwitchCompat activeSwitch;
    private SwitchButton amountSwitch;
    private TextView headerText;
    /**
     * Null after newInstance(null) until onViewCreated creates a blank promotion; saveDiscount
     * writes every form value into it and sends it as the request body.
     */
    private Promotion promotion;
    /**
     * Supplies the promotion list shown in the popup menu and used to turn a promotion name into
     * its record id.
     */
    private ActionRunnable promotionDao;
    private ItemDao itemDao;
    private ItemTypeDao categoryDao;
    private DiscountDao promotionSaver;
    private StoreInfo store;

    /**
     * Stays empty until updatePromotionId matches a name, and saveDiscount refuses to send while
     * it is empty.
     */
    private String promotionId = "";
    /**
     * Comma-separated ids of the chosen items or categories; saveDiscount requires them only for
     * item and category scope.
     */
    private String selectedIds = "";
    /**
     * Each name is followed by a comma, and updateApplyText cuts the last character off before
     * showing them.
     */
    private String selectedNames = "";
    /**
     * Holds one of the Promotion scope constants or is empty, and an empty value blocks saving.
     */
    private String applyType = "";
    /**
     * The text last typed in each mode, kept so that toggling the amount switch brings back what
     * was entered for that mode.
     */
    private String savedPercentText = "";
    private String savedAmountText = "";
    /**
     * Decides whether saveDiscount divides the entered number by 100 or parses it as a currency
     * amount.
     */
    private String discountType = Promotion.PERCENT_TYPE;
    private PosSettings settings;
    private DayItemAdapter dayAdapter;
    private com.norrevik.fabi.adapter.other.DayItemAdapter hourAdapter;
    private ArrayList<DayPower> dayOptions = new ArrayList<>();
    private ArrayList<HourPower> hourOptions = new ArrayList<>();
    private ArrayList<ItemDetail> selectedItems = new ArrayList<>();
    private ArrayList<ItemType> selectedCategories = new ArrayList<>();
    /**
     * 1 means active and 0 inactive, and the value is passed unchanged to setActive.
     */
    private int activeFlag = 1;
    /**
     * Chooses createdBy or updatedBy while saving, and update or save after the request succeeds.
     */
    private boolean editMode = false;
    private ArrayList<DiscountFilter> discountFilters = new ArrayList<>();
    private String pendingSource = "";

    public CreateDiscountFragment() {
    }

    /**
     * Every entry is added with id 0, so a click can only be told apart by its title;
     * onPromotionSelected turns the title back into a record id through updatePromotionId.
     */
    public static void showPromotionMenu(CreateDiscountFragment fragment) {
        PopupMenu menu = new PopupMenu(fragment.activity, fragment.promotionText, Gravity.TOP);
        ArrayList<PromotionRecord> promotions = fragment.promotionDao.getInvalidPromotions();
        for (PromotionRecord pr : promotions) {
            menu.getMenu().add(0, 0, 0, pr.getPromotionName());
        }
        menu.setOnMenuItemClickListener(new CreateDiscountListener(fragment));
        menu.show();
    }

    /**
     * Passes the end-date field to showPopup, tying the popup to the field that saveDiscount later
     * reads as the end date.
     */
    public static void pickEndDate(CreateDiscountFragment fragment) {
        fragment.showPopup(fragment.toDateText);
    }

    public static void pickStartDate(CreateDiscountFragment fragment) {
        fragment.showPopup(fragment.fromDateText);
    }

    /**
     * Runs when the save request succeeds. It shows a toast, starts the sync service, then writes
     * the returned promotion locally with update in edit mode and save otherwise. Last, it leaves
     * the screen and hides the progress that saveDiscount showed.
     */
    public static void onSaveSuccess(CreateDiscountFragment fragment, PromotionResponse res) {
        ToastUtil.showToastText(fragment.getResources().getString(R.string.success) + "");
        AppEvents.startSyncService();
        if (fragment.editMode) {
            fragment.promotionSaver.update(res.getData());
        } else {
            fragment.promotionSaver.save(res.getData());
        }
        // Back navigation gets the root view so the keyboard is hidden as the screen closes.
        fragment.activity.onBackPressFinishHidenKey(fragment.rootView);
        fragment.dismissProgress();
    }

    public static String getDiscountType(CreateDiscountFragment fragment) {
        return fragment.discountType;
    }

    public static EditText getAmountEdit(CreateDiscountFragment fragment) {
        return fragment.amountEdit;
    }

    /**
     * Null means create mode; a non-null promotion turns on edit mode, which onViewCreated uses to
     * fill in the form.
     */
    public static CreateDiscountFragment newInstance(Promotion temp) {
        CreateDiscountFragment fragment = new CreateDiscountFragment();
        fragment.promotion = temp;
        fragment.editMode = temp != null;
        return fragment;
    }

    /**
     * Shows the picked title and looks up its record id; if no promotion has that name,
     * promotionId keeps its previous value.
     */
    public static void onPromotionSelected(CreateDiscountFragment fragment, MenuItem item) {
        fragment.promotionText.setText(item.getTitle());
        fragment.updatePromotionId(String.valueOf(item.getTitle()));
    }

    /**
     * Copies the active switch into activeFlag, so the flag changes only when this runs.
     */
    public static void toggleActiveFlag(CreateDiscountFragment fragment) {
        if (fragment.activeSwitch.isChecked()) {
            fragment.activeFlag = 1;
        } else {
            fragment.activeFlag = 0;
        }
    }

    /**
     * Needs the POS_DISCOUNT.EDIT permission. The dialog gets the current ids, names and scope so
     * it opens with the existing selection, and it reports back through a CreateDiscountListener.
     */
    public static void openApplyDialog(CreateDiscountFragment fragment) {
        if (PosHelper.hasPermission("POS_DISCOUNT.EDIT")) {
            ApplyDiscountFragment.newInstance(fragment.selectedIds, fragment.selectedNames, fragment.applyType, new CreateDiscountListener(fragment))
                    .show(fragment.activity.getSupportFragmentManager(), TAG);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public static void onBackClick(CreateDiscountFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Checks permission, validates the form, builds the weekday and hour bitmasks, copies
     * everything into the promotion and enqueues the save. The first failing check shows a toast
     * and returns before any promotion field is changed or any request is made.
     */
    public static void saveDiscount(CreateDiscountFragment fragment) {
        if (PosHelper.hasPermission("POS_DISCOUNT.EDIT")) {
            String amountText = fragment.amountEdit.getText().toString();
            String fromDateText = fragment.fromDateText.getText().toString();
            String toDateText = fragment.toDateText.getText().toString();
            long fromDate = DateUtils.parseDateDash(fromDateText).getTime();
            // The end date is taken at the end of its day, so the same start and end date cover
            // that whole day and pass the fromDate > toDate check.
            long toDate = DateUtils.parseDateEndOfDay(toDateText);

            if (fragment.promotionId.isEmpty()) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.promotion) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (TextUtils.isEmpty(amountText)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.percent) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (TextUtils.isEmpty(fromDateText)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.start_day) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (TextUtils.isEmpty(toDateText)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.end_day) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (fromDate > toDate) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.mess_format_date));
                return;
            }
            if (TextUtils.isEmpty(fragment.applyType)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.dk_ap_dung) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            // Item and category scopes need at least one selected id, while all scope needs none.
            if (fragment.applyType.equals(Promotion.CATEGORY_SCOPE) && TextUtils.isEmpty(fragment.selectedIds)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.dk_ap_dung) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (fragment.applyType.equals(Promotion.ITEM_SCOPE) && TextUtils.isEmpty(fragment.selectedIds)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.dk_ap_dung) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }

            // Bitmask of the selected weekdays
            int weekdayMask = 0;
            // Each selected day adds 2 raised to its pow, which sets its own bit; days with pow 1
            // and 3, for example, give 2 + 8 = 10.
            for (DayPower dp : fragment.dayOptions) {
                if (dp.isSelected()) {
                    weekdayMask += (int) Math.pow(2, dp.getPow());
                }
            }

            // Bitmask of the selected hours
            int hourMask = 0;
            // The hour number is the pow, so 8h and 9h give 256 + 512 = 768, and all 24 hours give
            // 16777215, which still fits in an int.
            for (HourPower hp : fragment.hourOptions) {
                if (hp.isSelected()) {
                    hourMask += (int) Math.pow(2, hp.getPow());
                }
            }

            double discountValue = 0;
            // A percent is stored as a fraction, so an entry of 15 becomes 0.15; any other type
            // parses the text through CurrencyFormat.
            if (fragment.discountType.equals(Promotion.PERCENT_TYPE)) {
                double percent = Double.parseDouble(amountText);
                discountValue = percent / 100;
            } else {
                discountValue = CurrencyFormat.parseCurrencyAmount(amountText);
            }

            // The session config supplies the brand and company uids set on the promotion below.
            SessionInfo config = App.getInstance().getPosConfig();
            UserSession session = App.getInstance().getLocalDataStore();
            // A new promotion records the user's email as its creator, and an edited one records
            // it as the updater.
            if (!fragment.editMode) {
                fragment.promotion.setCreatedBy(session.getEmail());
            } else {
                fragment.promotion.setUpdatedBy(session.getEmail());
            }

            fragment.promotion.setPromotionUid(fragment.promotionId);
            fragment.promotion.setDiscountType(fragment.discountType);
            // The same discount value goes to both the Ta and the Ots discount.
            fragment.promotion.setTaDiscount(discountValue);
            fragment.promotion.setOtsDiscount(discountValue);
            fragment.promotion.setStoreUid(fragment.store.getId());
            fragment.promotion.setScope(fragment.applyType, fragment.selectedIds);
            fragment.promotion.setTimeSaleHourDay(hourMask);
            fragment.promotion.setTimeSaleDateWeek(weekdayMask);
            fragment.promotion.setActive(fragment.activeFlag);
            fragment.promotion.setFromDate(fromDate);
            fragment.promotion.setToDate(toDate);
            fragment.promotion.setBrandUid(config.getBrandUid());
            fragment.promotion.setCompanyUid(config.getCompanyUid());

            Promotion requestBody = fragment.promotion;

            // The progress shown here is dismissed in onSaveSuccess, and a CreateDiscountListener
            // fills both callback arguments of enqueue.
            fragment.showProgress(fragment.activity);
            new ApiRequest().enqueue(App.getInstance().createPosApi().saveDiscount(requestBody), new CreateDiscountListener(fragment), new CreateDiscountListener(fragment));
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * Switching to amount saves the percent text and shows the last amount text, and switching
     * back does the reverse. In both cases the cursor moves to the end of the restored text, and
     * the hint, the title and discountType follow the new mode.
     */
    public static void onAmountSwitchChanged(CreateDiscountFragment fragment, boolean checked) {
        if (checked) {
            fragment.savedPercentText = fragment.amountEdit.getText().toString();
            fragment.amountEdit.setHint(fragment.getResources().getString(R.string.amount));
            fragment.amountTitleText.setText(fragment.getResources().getString(R.string.amount) + " (*)");
            fragment.discountType = PromotionDetail.AMOUNT_TYPE;
            fragment.amountEdit.setText(fragment.savedAmountText);
            fragment.amountEdit.setSelection(fragment.savedAmountText.length());
        } else {
            fragment.savedAmountText = fragment.amountEdit.getText().toString();
            if (fragment.amountEdit.getText().toString().length() >= 3) {
                fragment.amountEdit.setText("100");
            }
            fragment.amountEdit.setHint(fragment.getResources().getString(R.string.percent));
            fragment.amountTitleText.setText(fragment.getResources().getString(R.string.percent) + " (*)");
            fragment.discountType = PromotionDetail.PERCENT_TYPE;
            fragment.amountEdit.setText(fragment.savedPercentText);
            fragment.amountEdit.setSelection(fragment.savedPercentText.length());
        }
    }

    /**
     * Stores the dialog's selection and refreshes the label, which also clears applyType when
     * names is empty, then hides the keyboard.
     */
    public static void onApplySelected(CreateDiscountFragment fragment, String ids, String names, String applyType) {
        fragment.selectedIds = ids;
        fragment.selectedNames = names;
        fragment.applyType = applyType;
        fragment.updateApplyText(applyType, names);
        KeyboardUtils.hideKeyboard(fragment.activity, fragment.rootView);
    }

    /**
     * Scans getInvalidPromotions for a record with this name; if several share the name, the last
     * match wins.
     */
    public final void updatePromotionId(String promotionName) {
        ArrayList<PromotionRecord> promotions = promotionDao.getInvalidPromotions();
        for (PromotionRecord pr : promotions) {
            if (promotionName.equals(pr.getPromotionName())) {
                promotionId = pr.getRecordId();
            }
        }
    }

    /**
     * Names end with a comma, so one character is cut, and Tea,Coffee, shows as Tea,Coffee after
     * the category or item prefix. Other scopes, such as all, show the names unchanged.
     */
    public final void updateApplyText(String applyType, String names) {
        if (!names.isEmpty()) {
            if (applyType.equals(Promotion.CATEGORY_SCOPE)) {
                applyText.setText(getResources().getString(R.string.categories) + ": " + names.substring(0, names.length() - 1));
            } else if (applyType.equals(Promotion.ITEM_SCOPE)) {
                applyText.setText(getResources().getString(R.string.items) + ": " + names.substring(0, names.length() - 1));
            } else {
                applyText.setText(names);
            }
        } else {
            // Clearing applyType here makes saveDiscount reject the form until a new selection is
            // made.
            applyText.setText(activity.getResources().getString(R.string.add));
            this.applyType = "";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_discount;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so promotion, editMode and the
        // selection fields survive while the views are rebuilt.
        setHasOptionsMenu(true);
        setRetainInstance(true);
        store = App.getInstance().getPosData();
        // Each data-access object is fetched once per instance and reused by the static methods
        // and the edit-mode lookups.
        promotionDao = ActionRunnable.getInstance(activity);
        itemDao = ItemDao.getInstance(activity);
        categoryDao = ItemTypeDao.getInstance();
        promotionSaver = DiscountDao.getInstance(activity);
        settings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        dayList = rootView.findViewById(R.id.list_day);
        hourList = rootView.findViewById(R.id.list_hour);
        fromDateText = rootView.findViewById(R.id.from_date);
        toDateText = rootView.findViewById(R.id.to_date);
        promotionText = rootView.findViewById(R.id.promotion);
        storeText = rootView.findViewById(R.id.store);
        applyText = rootView.findViewById(R.id.add_apply);
        settingMoreText = rootView.findViewById(R.id.setting_more);
        amountSwitch = rootView.findViewById(R.id.switch_amount);
        amountEdit = rootView.findViewById(R.id.amount);
        activeSwitch = rootView.findViewById(R.id.active);
        sourceText = rootView.findViewById(R.id.source);
        amountTitleText = rootView.findViewById(R.id.title_amount);

        PosHelper.formatAmountInput(amountEdit);

        promotionTitleText = rootView.findViewById(R.id.title_promotion);
        startDateTitleText = rootView.findViewById(R.id.title_start_date);
        endDateTitleText = rootView.findViewById(R.id.title_end_date);
        applyTitleText = rootView.findViewById(R.id.title_apply);

        // Required fields get a " (*)" suffix; the amount title starts as percent to match the
        // default discount type.
        PosHelper.setLabelText(R.string.percent, new StringBuilder(), " (*)", amountTitleText);
        PosHelper.setLabelText(R.string.promotion_name, new StringBuilder(), " (*)", promotionTitleText);
        PosHelper.setLabelText(R.string.start_day, new StringBuilder(), " (*)", startDateTitleText);
        PosHelper.setLabelText(R.string.end_day, new StringBuilder(), " (*)", endDateTitleText);
        PosHelper.setLabelText(R.string.apply_for, new StringBuilder(), " (*)", applyTitleText);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Indexes 0 to 6 go to the back, start date, end date, promotion, apply, setting-more and
        // active controls, in that order.
        backButton.setOnClickListener(new CreateDiscountClickListener(this, 0));
        fromDateText.setOnClickListener(new CreateDiscountClickListener(this, 1));
        toDateText.setOnClickListener(new CreateDiscountClickListener(this, 2));
        promotionText.setOnClickListener(new CreateDiscountClickListener(this, 3));
        applyText.setOnClickListener(new CreateDiscountClickListener(this, 4));
        settingMoreText.setOnClickListener(new CreateDiscountClickListener(this, 5));
        activeSwitch.setOnClickListener(new CreateDiscountClickListener(this, 6));
        amountEdit.addTextChangedListener(new CreateDiscountTextWatcher(this));
        amountSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, 6));
        storeText.setText(store.getStoreName());
        // A promotion passed to newInstance means edit mode, and this flag decides update versus
        // save after the request succeeds.
        if (editMode) {
            headerText.setText(getResources().getString(R.string.edit_discount));
            fromDateText.setText(DateUtils.DATE_DASH_FORMAT.format(promotion.getFromDate()));
            toDateText.setText(DateUtils.DATE_DASH_FORMAT.format(promotion.getToDate()));
            // The promotion name is shown and resolved to an id only when the promotion has a uid.
            if (promotion.getPromotionUid() != null) {
                promotionText.setText(promotion.getPromotionName());
                updatePromotionId(promotion.getPromotionName());
            }

            String[] ids = new String[0];
            // A scope is chosen only when exactly one of the isAll, isItem and isType flags is 1;
            // any other mix leaves applyType as it was and ids empty.
            if (promotion.getIsAll() == 1 && promotion.getIsItem() == 0 && promotion.getIsType() == 0) {
                applyType = Promotion.ALL_SCOPE;
            } else if (promotion.getIsItem() == 1 && promotion.getIsAll() == 0 && promotion.getIsType() == 0) {
                applyType = Promotion.ITEM_SCOPE;
                selectedIds = promotion.getItemId();
                ids = selectedIds.split(",");
            } else if (promotion.getIsType() == 1 && promotion.getIsItem() == 0 && promotion.getIsAll() == 0) {
                applyType = Promotion.CATEGORY_SCOPE;
                selectedIds = promotion.getTypeId();
                ids = selectedIds.split(",");
            }

            // The switch is set from the stored flag so it starts in step with activeFlag.
            activeFlag = promotion.getActive();
            if (activeFlag == 1) {
                activeSwitch.setChecked(true);
            } else {
                activeSwitch.setChecked(false);
            }
            // Names are rebuilt with a comma after each entry, matching the trailing character
            // that updateApplyText trims.
            selectedNames = "";
            if (applyType.equals(Promotion.ITEM_SCOPE)) {
                selectedItems.clear();
                selectedItems = itemDao.getItemsByIdArray(ids);
                // If the lookup returns null, the apply label keeps its previous text.
                if (selectedItems != null) {
                    for (ItemBase item : selectedItems) {
                        selectedNames += item.getItemName() + ",";
                    }
                    updateApplyText(applyType, selectedNames);
                }
            } else if (applyType.equals(Promotion.CATEGORY_SCOPE)) {
                selectedCategories.clear();
                selectedCategories = categoryDao.findByTypeIds(ids);
                if (selectedCategories != null) {
                    for (ItemType category : selectedCategories) {
                        selectedNames += category.getItemTypeName() + ",";
                    }
                    updateApplyText(applyType, selectedNames);
                }
            } else if (applyType.equals(Promotion.ALL_SCOPE)) {
                // All scope shows the plain label with no prefix and no trimming.
                selectedNames = getResources().getString(R.string.all);
                updateApplyText(applyType, selectedNames);
            }

            String type = promotion.getDiscountType();
            if (type.equals(PromotionDetail.PERCENT_TYPE)) {
                amountTitleText.setText(getResources().getString(R.string.percent) + " (*)");
                // A stored fraction is shown as a whole percent, so 0.15 appears as 15.
                amountEdit.setText(String.valueOf(Math.round(promotion.getTaDiscount() * 100)));
                amountSwitch.setChecked(false);
            } else if (type.equals(PromotionDetail.AMOUNT_TYPE)) {
                amountTitleText.setText(getResources().getString(R.string.amount) + " (*)");
                amountSwitch.setChecked(true);
                amountEdit.setText(CurrencyFormat.formatWithCurrency(promotion.getTaDiscount()));
            }
        } else {
            // Create mode gets a blank promotion, which saveDiscount fills later.
            settingMoreText.setText(App.getInstance().getStringRes(R.string.create));
            promotion = new Promotion();
            headerText.setText(getResources().getString(R.string.create_discount));
            editMode = false;
        }

        // Compact layouts use three columns and others use seven, so a full week fits on one row.
        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        }

        // The adapter holds this same list object, so the list is cleared and refilled in place
        // and then announced with notifyDataSetChanged.
        dayAdapter = new DayItemAdapter(activity, dayOptions, new MultiCallbackHandler(11));
        dayList.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();
        // Clearing stops a retained instance from adding the days a second time when its view is
        // recreated.
        dayOptions.clear();
        if (promotion != null) {
            // Each day is preselected from the promotion's weekday rules, and the list runs from
            // DayPower.typeTwo to typeSeven, then typeOne.
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_2), DayPower.typeTwo, promotion.isWeekdayAllowed(DayPower.typeTwo)));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_3), DayPower.typeThree, promotion.isWeekdayAllowed(DayPower.typeThree)));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_4), DayPower.typeFour, promotion.isWeekdayAllowed(DayPower.typeFour)));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_5), DayPower.typeFive, promotion.isWeekdayAllowed(DayPower.typeFive)));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_6), DayPower.typeSix, promotion.isWeekdayAllowed(DayPower.typeSix)));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_7), DayPower.typeSeven, promotion.isWeekdayAllowed(DayPower.typeSeven)));
            dayOptions.add(new DayPower(getResources().getString(R.string.chu_nhat), DayPower.typeOne, promotion.isWeekdayAllowed(DayPower.typeOne)));
        } else {
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_2), DayPower.typeTwo));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_3), DayPower.typeThree));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_4), DayPower.typeFour));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_5), DayPower.typeFive));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_6), DayPower.typeSix));
            dayOptions.add(new DayPower(getResources().getString(R.string.thu_7), DayPower.typeSeven));
            dayOptions.add(new DayPower(getResources().getString(R.string.chu_nhat), DayPower.typeOne));
        }
        dayAdapter.notifyDataSetChanged();

        // Follows the same column rule as the days, written as nested checks; 24 hours fill four
        // rows at seven columns or eight rows at three.
        if (!settings.isPosMini()) {
            if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
                hourList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            } else {
                hourList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
            }
        } else {
            hourList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
        hourAdapter = new com.norrevik.fabi.adapter.other.DayItemAdapter(activity, hourOptions, new MultiCallbackHandler(10));
        hourList.setAdapter(hourAdapter);
        hourAdapter.notifyDataSetChanged();
        // Cleared for the same reason as the day list, so a recreated view does not hold 48 hours.
        hourOptions.clear();
        // Hours 0 to 23 are labelled 0h to 23h, and the hour number is also the pow that
        // saveDiscount uses for hourMask.
        for (int i = 0; i < 24; i++) {
            if (promotion != null) {
                hourOptions.add(new HourPower(i + "h", i, promotion.isHourAllowed(i)));
            } else {
                hourOptions.add(new HourPower(i + "h", i));
            }
        }
        hourAdapter.notifyDataSetChanged();
    }
}
