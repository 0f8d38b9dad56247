/*
 * Builds the screen for creating a new combo or editing an existing one, then saves it through the
 * POS API and into the local package store. newInstance passes in the combo or null. onViewCreated
 * fills the form from that combo or starts a blank ComboDto, and it wires adapters for the
 * customization groups, sale days and sale hours. Dialogs, menus and callback objects edit groups,
 * image, promotion and active state by calling the static methods here, which share the fragment's
 * fields. saveCombo checks permission and input, copies the form into the combo, packs days and
 * hours into bit masks, and onSaveSuccess stores the server's result and closes the screen.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.combo.ComboItemsAdapter;
import com.norrevik.fabi.adapter.order.DayItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PackageDao;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.other.HourPower;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import api.ComboResponse;
import combo.ComboDto;
import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.ArrayList;

/**
 * Most actions are static methods that take the fragment as an argument, so listeners and callback
 * objects call them with this instance. They read and write the same private fields as the
 * instance methods, so any field changed here is seen by all of them.
 */
public class CreateComboManageFragment extends BaseFragment {

    private EditText nameEdit;
    private EditText priceEdit;
    private EditText itemIdEdit;
    private EditText descriptionEdit;

    private TextView promotionText;
    private TextView toDateText;
    private TextView fromDateText;

    private RecyclerView customizeList;
    private SwitchCompat activeSwitch;

    private RecyclerView dayList;
    private RecyclerView hourList;

    private ComboItemsAdapter comboAdapter;
    private ImageView iconButton;
    private TextView headerText;
    private TextView createCustomizationButton;
    /**
     * Holds the groups shown by comboAdapter. saveCombo requires at least one entry and wraps the
     * list in a CustomizationOption. In edit mode this field is replaced by the combo's own list
     * before the adapter is built, so the adapter and the combo share that list.
     */
    private ArrayList<CustomizationGroup> customizations = new ArrayList<>();
    private com.norrevik.fabi.model.store.StoreInfo storeModel;
    /**
     * Source of active promotions for both the popup menu and the name-to-id lookup in
     * updatePromotionId.
     */
    private ActionRunnable promotionDb;
    private PackageDao comboDb;
    /**
     * Record id of the chosen promotion, looked up from its display name. It stays empty until a
     * promotion is picked or loaded, and saveCombo only copies it into a new combo.
     */
    private String promotionId = "";
    private TextView storeText;
    private SimpleDraweeView logoImage;
    private TextView nameTitle;
    private TextView priceTitle;
    private TextView promotionTitle;

    private TextView settingMoreText;
    private View timeLayout;
    private View rootView;
    private PosSettings settings;
    /**
     * Active flag sent with the combo: 1 when the switch is on, 0 when it is off. It is set from
     * the loaded combo and updated by onActiveChanged.
     */
    private int status = 1;
    private final ArrayList<DayPower> dayItems = new ArrayList<>();
    private DayItemAdapter dayAdapter;

    private com.norrevik.fabi.adapter.other.DayItemAdapter hourAdapter;
    private final ArrayList<HourPower> hourItems = new ArrayList<>();

    private EditText vatEdit;
    /**
     * Position where an edited customization group is put back. It is only read when replacing is
     * true.
     */
    private int editIndex;
    /**
     * True while an existing group is being edited, so onCustomizationAdded replaces it in place
     * instead of appending. openNewCustomization resets it to false.
     */
    private Boolean replacing = false;
    /**
     * Picks the permission checked before every action: POS_COMBO.EDIT when true, POS_COMBO.CREATE
     * when false. It also decides between update and save of the local copy after a successful
     * request.
     */
    private Boolean editMode = false;

    /**
     * Logo state copied into the combo on save. When imageId is non-empty the image is used;
     * otherwise colorCode is painted as the background.
     */
    private String imageId = "";
    private String imageUrl = "";
    private String colorCode = "";

    /**
     * The combo being edited. A null value means create mode, and onViewCreated then replaces it
     * with a new ComboDto, so the later steps always have an object to fill.
     */
    private ComboDto combo;

    /**
     * Stores the combo directly in a field rather than in an arguments Bundle.
     * setRetainInstance(true) in onCreate keeps this instance, and so the field, across
     * configuration changes.
     */
    public static CreateComboManageFragment newInstance(ComboDto combo) {
        CreateComboManageFragment fragment = new CreateComboManageFragment();
        fragment.combo = combo;
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_combo_manage;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        promotionDb = ActionRunnable.getInstance(activity);
        comboDb = PackageDao.getInstance(activity);
        storeModel = App.getInstance().getPosData();
        settings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        createCustomizationButton = rootView.findViewById(R.id.create_customization);
        customizeList = rootView.findViewById(R.id.recycle_customize);
        customizeList.setLayoutManager(new LinearLayoutManager(activity));
        nameEdit = rootView.findViewById(R.id.name);
        priceEdit = rootView.findViewById(R.id.price);
        PosHelper.formatAmountInput(priceEdit);
        descriptionEdit = rootView.findViewById(R.id.description);
        storeText = rootView.findViewById(R.id.store);
        promotionText = rootView.findViewById(R.id.promotion);
        activeSwitch = rootView.findViewById(R.id.active);
        timeLayout = rootView.findViewById(R.id.layout_time);
        dayList = rootView.findViewById(R.id.list_day);
        hourList = rootView.findViewById(R.id.list_hour);
        fromDateText = rootView.findViewById(R.id.from_date);
        toDateText = rootView.findViewById(R.id.to_date);
        activeSwitch = rootView.findViewById(R.id.active);
        settingMoreText = rootView.findViewById(R.id.setting_more);
        itemIdEdit = rootView.findViewById(R.id.edt_item_id);

        nameTitle = rootView.findViewById(R.id.title_name);
        priceTitle = rootView.findViewById(R.id.title_price);
        promotionTitle = rootView.findViewById(R.id.title_promotion);

        logoImage = rootView.findViewById(R.id.logo);
        TextView editImageText = rootView.findViewById(R.id.edit_img);
        vatEdit = rootView.findViewById(R.id.vat);

        // Appends " (*)" to the name and price labels, marking the two text fields that saveCombo
        // refuses to leave empty.
        PosHelper.setLabelText(R.string.name, new StringBuilder(), " (*)", nameTitle);
        PosHelper.setLabelText(R.string.price, new StringBuilder(), " (*)", priceTitle);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        iconButton.setOnClickListener(v -> goBack(CreateComboManageFragment.this, v));
        createCustomizationButton.setOnClickListener(v -> openNewCustomization(CreateComboManageFragment.this));
        promotionText.setOnClickListener(v -> showPromotionMenu(CreateComboManageFragment.this));

        fromDateText.setOnClickListener(v -> showPopup(fromDateText));

        toDateText.setOnClickListener(v -> showPopup(toDateText));

        activeSwitch.setOnClickListener(v -> onActiveChanged(CreateComboManageFragment.this));
        settingMoreText.setOnClickListener(v -> saveCombo(CreateComboManageFragment.this));
        logoImage.setOnClickListener(v -> pickImage(CreateComboManageFragment.this));
        // Watches the VAT field as it is typed. The field holds a percentage that saveCombo
        // divides by 100.
        vatEdit.addTextChangedListener(new PercentWatcher(this));

        headerText.setText(getResources().getString(R.string.create_combo));
        storeText.setText(storeModel.getStoreName());

        SpannableString contentShowMore = new SpannableString(getString(R.string.show_more));
        UnderlineSpan spanMore = new UnderlineSpan();
        contentShowMore.setSpan(spanMore, 0, contentShowMore.length(), 51);

        SpannableString contentClose = new SpannableString(getString(R.string.close));
        contentClose.setSpan(new UnderlineSpan(), 0, contentClose.length(), 51);

        // Edit mode: the item id is shown but locked, because saveCombo sends it back unchanged as
        // the package id of the combo to update.
        if (combo != null) {
            headerText.setText(getResources().getString(R.string.detail_combo));
            editMode = true;
            itemIdEdit.setText(combo.getPackageId());
            itemIdEdit.setEnabled(false);
            nameEdit.setText(combo.getPackageName());

            // The stored VAT rate is a fraction, so it is shown as a percent. For example, 0.1
            // becomes 10, and saveCombo turns "10" back into 0.1.
            vatEdit.setText(CurrencyFormat.formatPlainAmount(combo.getVatTaxRate() * 100.0));
            priceEdit.setText(CurrencyFormat.formatCurrencyValue(combo.getTaValue()));
            descriptionEdit.setText(combo.getDescription());

            if (!TextUtils.isEmpty(combo.getPromotionName())) {
                promotionText.setText(combo.getPromotionName());
                // Resolves the stored promotion name back to its record id, so promotionId is
                // filled even if the user never opens the menu.
                updatePromotionId(combo.getPromotionName());
            }

            if (combo.getCustomization() != null) {
                customizations.clear();
                customizations = combo.getCustomization().getOptions();
            }
            status = combo.getActive();
            activeSwitch.setChecked(status == 1);

            // Dates are stored as epoch milliseconds and shown in the dash date format that
            // saveCombo parses back.
            fromDateText.setText(com.norrevik.fabi.util.DateUtils.DATE_DASH_FORMAT.format(Long.valueOf(combo.getFromDate())));
            toDateText.setText(com.norrevik.fabi.util.DateUtils.DATE_DASH_FORMAT.format(Long.valueOf(combo.getToDate())));

            // show images
            imageId = combo.getImageId();
            imageUrl = combo.getImagePath();
            colorCode = combo.getItemColor();
            if (!TextUtils.isEmpty(imageUrl)) {
                logoImage.setImageURI(imageUrl);
            }

            // A colour is painted only when there is no image URL, so an image always takes
            // precedence over the colour.
            if (!TextUtils.isEmpty(colorCode) && TextUtils.isEmpty(imageUrl)) {
                logoImage.setBackgroundColor(Color.parseColor(colorCode));
            }
        } else {

            // Create mode only: the item id stays editable and gets a watcher. The save button is
            // relabelled as create.
            itemIdEdit.addTextChangedListener(new ComboIdWatcher(this));

            settingMoreText.setText(App.getInstance().getStringRes(R.string.create));
            combo = new ComboDto();
            editMode = false;
        }

        comboAdapter = new ComboItemsAdapter(activity, customizations, new CustomizationCallback(this));
        customizeList.setAdapter(comboAdapter);
        comboAdapter.notifyDataSetChanged();

        // Small POS and phone layouts show the day grid three columns wide; other layouts use
        // seven columns, one row for the whole week.
        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            dayList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        }
        dayAdapter = new DayItemAdapter(activity, dayItems, new MultiCallbackHandler(11));
        dayList.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();

        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
            hourList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            hourList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        }

        hourAdapter = new com.norrevik.fabi.adapter.other.DayItemAdapter(activity, hourItems, new MultiCallbackHandler(10));

        hourList.setAdapter(hourAdapter);
        hourAdapter.notifyDataSetChanged();

        // Seven day entries starting from typeTwo, with the R.string.chu_nhat entry (typeOne)
        // placed last. When a combo is present, each entry starts selected according to
        // combo.isDaySelected for its type.
        dayItems.clear();
        if (combo != null) {
            dayItems.add(new DayPower(getResources().getString(R.string.thu_2), DayPower.typeTwo, combo.isDaySelected(DayPower.typeTwo)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_3), DayPower.typeThree, combo.isDaySelected(DayPower.typeThree)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_4), DayPower.typeFour, combo.isDaySelected(DayPower.typeFour)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_5), DayPower.typeFive, combo.isDaySelected(DayPower.typeFive)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_6), DayPower.typeSix, combo.isDaySelected(DayPower.typeSix)));
            dayItems.add(new DayPower(getResources().getString(R.string.thu_7), DayPower.typeSeven, combo.isDaySelected(DayPower.typeSeven)));
            dayItems.add(new DayPower(getResources().getString(R.string.chu_nhat), DayPower.typeOne, combo.isDaySelected(DayPower.typeOne)));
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

        hourItems.clear();
        // Builds 24 hour entries labelled "0h" to "23h", each passing its hour as the second
        // constructor value. Selection is taken from combo.isHourSelected when a combo is present.
        for (int hour = 0; hour < 24; hour++) {
            if (combo != null) {
                hourItems.add(new HourPower(hour + "h", hour, combo.isHourSelected(hour)));
            } else {
                hourItems.add(new HourPower(hour + "h", hour));
            }
        }

        hourAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the screen through the activity, passing the clicked view, as onSaveSuccess does with
     * the root view.
     */
    public static void goBack(CreateComboManageFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Adding a new group clears replacing, so the group returned by the editor is appended rather
     * than put in place of an old one.
     */
    public static void openNewCustomization(CreateComboManageFragment fragment) {
        String permission = Boolean.TRUE.equals(fragment.editMode) ? "POS_COMBO.EDIT" : "POS_COMBO.CREATE";
        if (App.getInstance().getLocalDataStore().hasPermission(permission)) {
            fragment.replacing = false;
            fragment.openCustomizationEditor(null);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * Opens the group editor for the given group, or for a new one when null. The editor's result
     * comes back through CreateComboCallback.
     */
    public final void openCustomizationEditor(CustomizationGroup customization) {
        CreateGroupCustomizationFragment.newInstance(
                customization,
                new CreateComboCallback(this)
        ).show(activity.getSupportFragmentManager(), tag);
    }

    public static void showCustomizationDetail(CreateComboManageFragment fragment, CustomizationGroup customization) {
        new DeleteCustomizationDialog(fragment, fragment.activity, customization).show();
    }

    /**
     * Order of steps: permission check, validation (name, price, date order, at least one group),
     * bit masks, copying the form into the combo, and finally the network call. Any failed check
     * shows a toast and returns before the combo is changed.
     */
    public static void saveCombo(CreateComboManageFragment fragment) {

        String permission = Boolean.TRUE.equals(fragment.editMode) ? "POS_COMBO.EDIT" : "POS_COMBO.CREATE";
        if (App.getInstance().getLocalDataStore().hasPermission(permission)) {

            final String name = fragment.nameEdit.getText().toString();
            final String price = fragment.priceEdit.getText().toString();
            final String description = fragment.descriptionEdit.getText().toString();
            final String promotion = fragment.promotionText.getText().toString();

            final String fromDate = fragment.fromDateText.getText().toString();
            String toDateStr = fragment.toDateText.getText().toString();
            final String itemId = fragment.itemIdEdit.getText().toString();

            // Both dates are parsed before validation. The end date is taken at the end of its
            // day, so a combo running from one date to the same date covers that whole day.
            long fromDateTime = com.norrevik.fabi.util.DateUtils.parseDateDash(fromDate).getTime();
            long toDateTime = com.norrevik.fabi.util.DateUtils.parseDateEndOfDay(toDateStr);

            String vat = fragment.vatEdit.getText().toString();

            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.name) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (TextUtils.isEmpty(price)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.price) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }

            // Date order is only checked when both fields have text. A start later than the end is
            // rejected; equal dates pass.
            boolean condition = !TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDateStr) && fromDateTime > toDateTime;
            if (condition) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.mess_format_date));
                return;
            }

            if (fragment.customizations.size() == 0) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.customize) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }

            // Each selected day adds 2 raised to its getPow value. For example, selected entries
            // with pow 0 and 2 give 1 + 4 = 5.
            int dayMask = 0;
            for (DayPower power : fragment.dayItems) {
                if (power.isSelected()) {
                    dayMask += (int) Math.pow(2.0, power.getPow());
                }
            }

            // Hours are packed the same way. For example, with hours 8 and 9 as pow values, the
            // mask is 256 + 512 = 768.
            int hourMask = 0;
            for (HourPower power : fragment.hourItems) {
                if (power.isSelected()) {
                    hourMask += (int) Math.pow(2.0, power.getPow());
                }
            }

            SessionInfo session = App.getInstance().getPosConfig();
            UserSession userSession = App.getInstance().getLocalDataStore();
            fragment.combo.setPackageName(name);

            if (!fragment.editMode) {

                // In create mode an empty item id is sent as null instead of an empty string;
                // otherwise the typed id is used.
                if (TextUtils.isEmpty(itemId)) {
                    fragment.combo.setPackageId(null);
                } else {
                    fragment.combo.setPackageId(itemId);
                }

                fragment.combo.setCreatedBy(userSession.getEmail());
            } else {
                fragment.combo.setUpdatedBy(userSession.getEmail());
                fragment.combo.setPackageId(itemId);
            }
            // The single price field sets both the TA and OTS values to the same amount.
            fragment.combo.setTaValue(CurrencyFormat.parseCurrencyAmount(price));
            fragment.combo.setOtsValue(fragment.combo.getTaValue());
            fragment.combo.setDescription(description);
            fragment.combo.setStoreUid(fragment.storeModel.getId());

            if (!TextUtils.isEmpty(fragment.promotionId) && !fragment.editMode) {
                fragment.combo.setPromotionId(fragment.promotionId);
            }
            fragment.combo.setFromDate(fromDateTime);
            fragment.combo.setToDate(toDateTime);
            fragment.combo.setTimeSaleHourDay(hourMask);
            fragment.combo.setTimeSaleDateWeek(dayMask);
            fragment.combo.setActive(fragment.status);

            // The VAT field holds a percent, so it is divided by 100 to store a fraction.
            fragment.combo.setVatTaxRate(CurrencyFormat.parseCurrencyAmount(vat) / 100.0);
            fragment.combo.setItemColor(fragment.colorCode);
            fragment.combo.setImageId(fragment.imageId);
            fragment.combo.setImagePath(fragment.imageUrl);

            // owner
            fragment.combo.setCompanyUid(session.getCompanyUid());
            fragment.combo.setStoreUid(session.getStoreUid());
            fragment.combo.setBrandUid(session.getBrandUid());

            // add item option
            CustomizationOption option = new CustomizationOption();
            option.setOptions(fragment.customizations);
            fragment.combo.setCustomization(option);

            final ComboDto combo = fragment.combo;

            fragment.showProgress(fragment.activity);
            // The same callback class is given as both the success and the failure handler of the
            // request. Progress was shown just before this call, and onSaveSuccess dismisses it.
            new ApiRequest().enqueue(App.getInstance().createPosApi().savePackage(combo),
                    new CreateComboCallback(fragment), new CreateComboCallback(fragment));
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * Called with the group returned by the editor. For example, with [A, B, C], editing B at
     * editIndex 1 removes the matching B and inserts the result at 1, giving [A, B', C]. When
     * replacing is false the group is appended.
     */
    public static void onCustomizationAdded(CreateComboManageFragment fragment, CustomizationGroup customization) {

        if (fragment.replacing) {
            fragment.customizations.remove(customization);
            fragment.customizations.add(fragment.editIndex, customization);
        } else {
            fragment.customizations.add(customization);
        }
        fragment.comboAdapter.notifyDataSetChanged();
    }

    public static void markReplacing(CreateComboManageFragment fragment) {
        fragment.replacing = true;
    }

    public static void setEditIndex(CreateComboManageFragment fragment, int index) {
        fragment.editIndex = index;
    }

    /**
     * Returns -1 when the group is not in the list, using the group's equals for the match.
     */
    public static int indexOfCustomization(CreateComboManageFragment fragment, CustomizationGroup customizationGroup) {
        return fragment.customizations.indexOf(customizationGroup);
    }

    /**
     * A non-empty image id selects the image and keeps the previous colorCode. An empty id clears
     * the image and switches to the given colour, which must be a string Color.parseColor accepts.
     */
    public static void applyLogo(CreateComboManageFragment fragment, String selectedImageId, String selectedColor, String selectedImageUrl) {

        if (!TextUtils.isEmpty(selectedImageId)) {
            fragment.imageId = selectedImageId;
            fragment.imageUrl = selectedImageUrl;
            fragment.logoImage.setImageURI(selectedImageUrl);
        } else {
            fragment.imageId = "";
            fragment.imageUrl = "";
            fragment.logoImage.setImageURI("");
            fragment.logoImage.setBackgroundColor(Color.parseColor(selectedColor));
            fragment.colorCode = selectedColor;
        }
    }

    /**
     * Reads the switch after the click, so status always matches what the switch now shows.
     */
    public static void onActiveChanged(CreateComboManageFragment fragment) {
        if (fragment.activeSwitch.isChecked()) {
            fragment.status = 1;
        } else {
            fragment.status = 0;
        }
    }

    /**
     * Same action as the click listeners on the date fields: opens the popup anchored on the
     * matching text view.
     */
    public static void pickFromDate(CreateComboManageFragment fragment) {
        fragment.showPopup(fragment.fromDateText);
    }

    public static void pickToDate(CreateComboManageFragment fragment) {
        fragment.showPopup(fragment.toDateText);
    }

    /**
     * Opens the image and colour picker for the current combo. Its choice comes back through
     * CreateComboCallback, which leads to applyLogo.
     */
    public static void pickImage(CreateComboManageFragment fragment) {
        String permission = Boolean.TRUE.equals(fragment.editMode) ? "POS_COMBO.EDIT" : "POS_COMBO.CREATE";

        if (App.getInstance().getLocalDataStore().hasPermission(permission)) {
            ComboImageManageFragment.newInstance(
                    fragment.combo,
                    new CreateComboCallback(fragment)
            ).show(fragment.activity.getSupportFragmentManager(), fragment.tag);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * Every menu item gets id 0, so the selection is identified only by its title, which
     * onPromotionSelected turns back into a record id.
     */
    public static void showPromotionMenu(CreateComboManageFragment fragment) {
        PopupMenu popMenu = new PopupMenu(fragment.activity, fragment.promotionText, Gravity.TOP);

        ArrayList<PromotionRecord> promotions = fragment.promotionDb.getActivePromotions();
        for (PromotionRecord promotion : promotions) {
            popMenu.getMenu().add(0, 0, 0, promotion.getPromotionName());
        }
        popMenu.setOnMenuItemClickListener(new CreateComboCallback(fragment));
        popMenu.show();
    }

    /**
     * Shows the chosen title and resolves it to promotionId through the same active-promotion list
     * used to build the menu.
     */
    public static void onPromotionSelected(CreateComboManageFragment fragment, MenuItem item) {
        fragment.promotionText.setText(item.getTitle());
        fragment.updatePromotionId(String.valueOf(item.getTitle()));
    }

    /**
     * Stores the server's copy of the combo locally, updating it in edit mode and inserting it in
     * create mode. It then starts the sync service, closes the screen and starts the delete sync.
     */
    public static void onSaveSuccess(CreateComboManageFragment fragment, ComboResponse response) {
        fragment.dismissProgress();

        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));
        if (fragment.editMode) {
            fragment.comboDb.update(response.getData());
        } else {
            fragment.comboDb.save(response.getData());
        }
        AppEvents.startSyncService();
        fragment.activity.onBackPressFinishHidenKey(fragment.rootView);
        AppEvents.startSyncServiceForDelete();
    }

    /**
     * Scans all active promotions and keeps the id of the last one whose name equals the title. If
     * none matches, promotionId keeps its previous value.
     */
    public final void updatePromotionId(String title) {
        ArrayList<PromotionRecord> promotions = promotionDb.getActivePromotions();
        for (PromotionRecord promotion : promotions) {
            if (title.equals(promotion.getPromotionName())) {
                promotionId = promotion.getRecordId();
            }
        }
    }

    /**
     * Static accessors expose private views, the list and the adapter to code outside the class.
     * getCustomizations returns the live list, so changes through it show in the adapter after a
     * notify.
     */
    public static EditText getItemIdEdit(CreateComboManageFragment fragment) {
        return fragment.itemIdEdit;
    }

    public static EditText getVatEdit(CreateComboManageFragment fragment) {
        return fragment.vatEdit;
    }

    public static ArrayList getCustomizations(CreateComboManageFragment fragment) {
        return fragment.customizations;
    }

    public static ComboItemsAdapter getComboAdapter(CreateComboManageFragment fragment) {
        return fragment.comboAdapter;
    }
}
