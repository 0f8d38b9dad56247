/*
 * Shows one membership discount in a form. When a discount is handed in through newInstance, it
 * fills the name, dates, scope, active switch, daily and birthday amounts, and the weekday and
 * hour grids from it. Otherwise it switches to create mode with a blank MembershipPromotion.
 * onCreate gathers the store info, DAOs and device settings, onCreateView binds the views and
 * marks the required labels, and onViewCreated does all the filling, so the DAOs exist before any
 * lookup runs. The switch and both grids are disabled after filling, and showApplySummary turns
 * the collected scope names into the apply-for text.
 */
package com.norrevik.fabi.fragment.saleprogram.discountmember;

import static com.norrevik.fabi.model.promotion.Promotion.ALL_SCOPE;
import static com.norrevik.fabi.model.promotion.Promotion.CATEGORY_SCOPE;
import static com.norrevik.fabi.model.promotion.Promotion.ITEM_SCOPE;
import static com.norrevik.fabi.model.promotion.Promotion.PERCENT_TYPE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.PosSettings;
import app.source.ClickDispatcher;
import selection.SelectionItem;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.DayItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DiscountDao;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.other.HourPower;
import com.norrevik.fabi.model.promotion.MembershipPromotion;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import java.util.ArrayList;

public class CreateDiscountMemberFragment extends BaseFragment {
    public static String TAG = "CreateDiscountMemberFragment";
    private ImageView btnBack;
    private TextView headerText;
    private View rootView;
    private RecyclerView dayList;
    private RecyclerView hourList;
    private DayItemAdapter dayAdapter;
    /**
     * Weekday cells shown by dayAdapter; the adapter keeps this same list, so it is refilled in
     * place and then notified rather than replaced.
     */
    private ArrayList<DayPower> dayItems = new ArrayList<>();
    private com.norrevik.fabi.adapter.other.DayItemAdapter hourAdapter;
    /**
     * Hour cells shown by hourAdapter, shared with it by reference in the same way as dayItems.
     */
    private ArrayList<HourPower> hourItems = new ArrayList<>();
    private MembershipPromotion promotion;
    private TextView applyText;
    private TextView settingMoreText;
    private SwitchCompat activeSwitch;
    private TextView promotionText;
    private TextView storeText;

    private TextView fromDate;
    private TextView toDate;

    private TextView sourceText;
    /**
     * Record id of the PromotionRecord whose name matches the discount's name; stays empty when
     * none matches or the discount has no promotion uid.
     */
    private String promotionCode = "";
    /**
     * Comma-separated item or category ids copied from the discount, depending on which scope
     * applyType holds.
     */
    private String itemIds = "";
    /**
     * Names of the selected items or categories, each followed by a comma; showApplySummary drops
     * the final one before display.
     */
    private String selectedNames = "";
    /**
     * One of ALL_SCOPE, ITEM_SCOPE or CATEGORY_SCOPE, or empty when the discount's flags match no
     * scope or showApplySummary finds no names.
     */
    private String applyType = "";
    private String pendingName = "";
    private String pendingCode = "";
    private String defaultStatus = PERCENT_TYPE;

    private ArrayList<ItemDetail> selectedItems = new ArrayList();
    private ArrayList<ItemType> selectedCategories = new ArrayList();
    private StoreInfo storeInfo;
    private ActionRunnable promotionDao;
    private ItemDao itemDao;
    private ItemTypeDao categoryDao;
    private DiscountDao discountDao;
    private SourceDao posConfigDao;
    /**
     * Mirrors the discount's active flag: 1 checks the active switch, and any other value leaves
     * it unchecked.
     */
    private int discountStatus = 1;
    private PosSettings settings;
    private TextView applyBeforeAfterBirthdayText;
    private TextView dailyDiscountText;
    private TextView birthdayDiscountText;
    private boolean isEditMode = false;
    /**
     * Set once create mode has put a blank MembershipPromotion into promotion. Because the
     * fragment is retained, a rebuilt view then still opens in create mode instead of treating
     * that blank as a discount to edit.
     */
    private boolean isEmptyPromotion = false;
    private TextView titleStartDate;
    private TextView titleEndDate;
    private TextView titleApply;

    private ArrayList<SelectionItem> selectionList = new ArrayList<>();
    private String pendingSummary = "";

    public static void onBackClicked(final CreateDiscountMemberFragment fragment, final View v) {
        fragment.activity.onBackPressFinishHidenKey(v);
    }

    /**
     * Creates the fragment for the given discount; with null it opens in create mode.
     *
     * @param currentData discount to show, or null.
     * @return A new instance of CreateDiscountMemberFragment.
     */
    public static CreateDiscountMemberFragment newInstance(MembershipPromotion currentData) {
        CreateDiscountMemberFragment fragment = new CreateDiscountMemberFragment();
        // The discount is kept only on this field, not in an arguments Bundle; onCreate retains
        // the instance across configuration changes, which keeps it alive then.
        fragment.promotion = currentData;
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_discount_member;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining keeps promotion and the selection fields when the activity is recreated, which
        // is why onViewCreated also checks isEmptyPromotion.
        setRetainInstance(true);
        storeInfo = App.getInstance().getPosData();
        promotionDao = ActionRunnable.getInstance(activity);
        itemDao = ItemDao.getInstance(activity);
        categoryDao = ItemTypeDao.getInstance();
        discountDao = DiscountDao.getInstance(activity);
        posConfigDao = SourceDao.getInstance(activity);
        settings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        btnBack = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);

        dayList = rootView.findViewById(R.id.list_day);
        hourList = rootView.findViewById(R.id.list_hour);
        fromDate = rootView.findViewById(R.id.from_date);
        toDate = rootView.findViewById(R.id.to_date);
        promotionText = rootView.findViewById(R.id.promotion);
        storeText = rootView.findViewById(R.id.store);
        applyText = rootView.findViewById(R.id.add_apply);
        settingMoreText = rootView.findViewById(R.id.setting_more);
        settingMoreText.setVisibility(View.GONE);
        activeSwitch = rootView.findViewById(R.id.active);
        sourceText = rootView.findViewById(R.id.source);
        TextView tvTitlePromotion = (TextView) rootView.findViewById(R.id.title_promotion);
        titleStartDate = (TextView) rootView.findViewById(R.id.title_start_date);
        titleEndDate = (TextView) rootView.findViewById(R.id.title_end_date);
        titleApply = (TextView) rootView.findViewById(R.id.title_apply);
        // Required fields get the " (*)" marker
        PosHelper.setLabelText(R.string.promotion_name, new StringBuilder(), " (*)", tvTitlePromotion);
        PosHelper.setLabelText(R.string.start_day, new StringBuilder(), " (*)", titleStartDate);
        PosHelper.setLabelText(R.string.end_day, new StringBuilder(), " (*)", titleEndDate);
        PosHelper.setLabelText(R.string.apply_for, new StringBuilder(), " (*)", titleApply);
        dailyDiscountText = rootView.findViewById(R.id.daily_discount);
        birthdayDiscountText = rootView.findViewById(R.id.birthday_discount);
        applyBeforeAfterBirthdayText = rootView.findViewById(R.id.apply_before_after_birthday);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        btnBack.setOnClickListener(new ClickDispatcher(this, 10));
        storeText.setText(storeInfo.getStoreName());

        // A non-null discount passed in means edit mode. The else branch below replaces null with
        // an empty MembershipPromotion.
        if (promotion != null && !isEmptyPromotion) {
            isEditMode = true;
            headerText.setText(getResources().getString(R.string.edit_discount));
            fromDate.setText(DateUtils.DATE_DASH_FORMAT.format(promotion.getFromDate()));
            toDate.setText(DateUtils.DATE_DASH_FORMAT.format(promotion.getToDate()));
            if (promotion.getPromotionUid() != null) {
                promotionText.setText(promotion.getPromotionName());
                String name = promotion.getPromotionName();
                // Looks the name up among the DAO's invalid promotions; if several share the name,
                // the last one in the list wins.
                ArrayList<PromotionRecord> listPromotion = promotionDao.getInvalidPromotions();
                for (PromotionRecord promotion : listPromotion) {
                    if (name.equals(promotion.getPromotionName())) {
                        promotionCode = promotion.getRecordId();
                    }
                }
            }
            // Stays empty when no scope applies, so no ids are looked up.
            String[] listItems = new String[0];
            // A scope is chosen only when exactly one of the three flags is 1. For example,
            // isAll=1 with isItem=1 matches no branch, and applyType stays empty.
            if (promotion.getIsAll() == 1 && promotion.getIsItem() == 0 && promotion.getIsType() == 0) {
                applyType = ALL_SCOPE;
            } else if (promotion.getIsItem() == 1 && promotion.getIsAll() == 0 && promotion.getIsType() == 0) {
                // Apply for Item
                applyType = ITEM_SCOPE;
                itemIds = promotion.getItemId();
                // For example, "12,15" gives ["12","15"]; String.split drops trailing empty
                // strings, so a final comma adds no empty id.
                listItems = itemIds.split(",");
            } else if (promotion.getIsType() == 1 && promotion.getIsItem() == 0 && promotion.getIsAll() == 0) {
                // Apply for Category
                applyType = CATEGORY_SCOPE;
                itemIds = promotion.getTypeId();
                listItems = itemIds.split(",");
            }
            discountStatus = promotion.getActive();
            if (discountStatus == 1) {
                activeSwitch.setChecked(true);
            } else {
                activeSwitch.setChecked(false);
            }

            selectedNames = "";
            if (applyType.equals(ITEM_SCOPE)) {
                selectedItems.clear();
                // The DAO result replaces the list. A null result skips the summary and leaves the
                // apply text as laid out.
                selectedItems = itemDao.getItemsByIdArray(listItems);
                if (selectedItems != null) {
                    for (ItemDetail item : selectedItems) {
                        selectedNames += item.getItemName() + ",";
                    }
                    showApplySummary(applyType, selectedNames);
                }

            } else if (applyType.equals(CATEGORY_SCOPE)) {
                selectedCategories.clear();
                selectedCategories = categoryDao.findByTypeIds(listItems);
                if (selectedCategories != null) {
                    for (ItemType type : selectedCategories) {
                        selectedNames += type.getItemTypeName() + ",";
                    }
                    showApplySummary(applyType, selectedNames);
                }
            } else if (applyType.equals(ALL_SCOPE)) {
                // The all scope uses the plain "all" string without a trailing comma, which
                // showApplySummary prints unchanged.
                selectedNames = getResources().getString(R.string.all);
                showApplySummary(applyType, selectedNames);
            }

            // The switch only reflects the stored state here; the user cannot toggle it.
            activeSwitch.setEnabled(false);

            String type = promotion.getDiscountType();
            if (PERCENT_TYPE.equals(type)) {
                // Percent values are stored as fractions. 0.15 × 100 = 15.0 rounds to 15 and shows
                // "15%", and 0.125 gives 12.5, which Math.round turns into 13.
                dailyDiscountText.setText(String.valueOf(Math.round(promotion.getTaDiscount() * 100.0)) + "%");
                birthdayDiscountText.setText(String.valueOf(Math.round(promotion.getBirthTaDiscount() * 100.0)) + "%");
            } else {
                // Any type other than PERCENT_TYPE is shown as a plain formatted amount, with no
                // percent sign.
                dailyDiscountText.setText(CurrencyFormat.formatPlainAmount(promotion.getTaDiscount()));
                birthdayDiscountText.setText(CurrencyFormat.formatPlainAmount(promotion.getBirthTaDiscount()));
            }

            // Number of days around the birthday during which the birthday discount applies,
            // followed by the day label.
            applyBeforeAfterBirthdayText.setText(promotion.getBirthTimeRangeApply() + App.getInstance().getStringRes(R.string.day));
        } else {
            settingMoreText.setText(App.getInstance().getStringRes(R.string.create));
            // From here on promotion is non-null, so the grids below read its weekday and hour
            // permissions.
            promotion = new MembershipPromotion();
            isEmptyPromotion = true;
            headerText.setText(getResources().getString(R.string.create_discount));
            isEditMode = false;
        }
        // Narrower grid on POS mini and phone layouts
        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        }
        // The adapter is attached before the list is filled. It holds dayItems by reference, so
        // the later notifyDataSetChanged shows the filled list.
        dayAdapter = new DayItemAdapter(activity, dayItems, new MultiCallbackHandler(11));
        dayList.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();
        // Disabled like the switch, so the grid only displays the stored weekdays.
        dayList.setEnabled(false);
        dayItems.clear();
        if (promotion != null) {
            // Seven cells with typeTwo first and typeOne last, each checked according to
            // promotion.isWeekdayAllowed for its type.
            dayItems.add(new DayPower(getResources().getString(R.string.thu_2), DayPower.typeTwo, promotion.isWeekdayAllowed(DayPower.typeTwo)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_3), DayPower.typeThree, promotion.isWeekdayAllowed(DayPower.typeThree)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_4), DayPower.typeFour, promotion.isWeekdayAllowed(DayPower.typeFour)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_5), DayPower.typeFive, promotion.isWeekdayAllowed(DayPower.typeFive)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_6), DayPower.typeSix, promotion.isWeekdayAllowed(DayPower.typeSix)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_7), DayPower.typeSeven, promotion.isWeekdayAllowed(DayPower.typeSeven)));
            dayItems.add(new DayPower(getResources().getString(R.string.chu_nhat), DayPower.typeOne, promotion.isWeekdayAllowed(DayPower.typeOne)));
        } else {
            dayItems.add(new DayPower(getResources().getString(R.string.thu_2), DayPower.typeTwo));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_3), DayPower.typeThree));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_4), DayPower.typeFour));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_5), DayPower.typeFive));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_6), DayPower.typeSix));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_7), DayPower.typeSeven));
            dayItems.add(new DayPower(getResources().getString(R.string.chu_nhat), DayPower.typeOne));
        }
        dayAdapter.notifyDataSetChanged();

        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            hourList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            hourList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        }
        hourAdapter = new com.norrevik.fabi.adapter.other.DayItemAdapter(activity, hourItems, new MultiCallbackHandler(10));
        hourList.setAdapter(hourAdapter);
        hourAdapter.notifyDataSetChanged();
        hourList.setEnabled(false);
        hourItems.clear();
        // One cell per hour from 0 to 23, labelled "0h" to "23h", each checked by
        // promotion.isHourAllowed.
        for (int i = 0; i < 24; i++) {
            if (promotion != null) {
                hourItems.add(new HourPower(i + "h", i, promotion.isHourAllowed(i)));
            } else {
                hourItems.add(new HourPower(i + "h", i));
            }
        }
        hourAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the apply-for line from a name list in which every entry ends in a comma. For
     * example, ITEM_SCOPE with "Tea,Coffee," shows the items label followed by ": Tea,Coffee". An
     * empty list shows the add label instead and clears applyType, so a scope with no matching
     * names counts as unset.
     */
    public void showApplySummary(String type, String nameList) {
        if (!nameList.isEmpty()) {
            if (type.equals(CATEGORY_SCOPE)) {
                applyText.setText(getResources().getString(R.string.categories) + ": " + nameList.substring(0, nameList.length() - 1));
            } else if (type.equals(ITEM_SCOPE)) {
                applyText.setText(getResources().getString(R.string.items) + ": " + nameList.substring(0, nameList.length() - 1));
            } else {
                // Other types, such as ALL_SCOPE, show the text as given without trimming.
                applyText.setText(nameList);
            }
        } else {
            applyText.setText(activity.getResources().getString(R.string.add));
            applyType = "";
        }
    }
}
