/*
 * Runs the screen for creating a new menu item or editing an existing one, then sends the result
 * to the POS API and stores the returned item locally. newInstance hands in the item; null means
 * create mode. onCreate gets the DAO singletons and the current city, and onCreateView binds the
 * views. onViewCreated attaches listener objects, each built with this fragment and an integer
 * code, then fills the form from the item or sets create-mode defaults. Menu, dialog and switch
 * callbacks update shared fields such as itemClassId, itemGroupId, unitId, active and showOnMenu,
 * and saveItem reads those fields back into the item.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.graphics.Color;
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.adapter.item.CustomizationItemAdapter;
import com.norrevik.fabi.adapter.item.PriceBySourceAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.NumberTextWatcher;
import com.norrevik.fabi.database.CityDao;
import com.norrevik.fabi.database.CustomizationDao;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.ItemClassDao;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.UnitDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogUnitFragment;
import com.norrevik.fabi.model.customization.WrappedCustomization;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemClass;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemExtraData;
import com.norrevik.fabi.model.item.ItemPrice;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.other.CityEntity;
import com.norrevik.fabi.model.other.UnitInfo;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.ValidationUtil;

import app.config.SessionInfo;
import app.net.response.ItemDataResponse;
import app.account.UserSession;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CreateItemManageFragment extends BaseFragment {

    /**
     * Item-type store behind the category menu; the chosen type's id is kept in itemClassId.
     */
    private ItemTypeDao itemClassDatabase;

    /**
     * Backing list shared with customizationAdapter; the adapter's selected field holds the one
     * customization chosen for the item.
     */
    private ArrayList<WrappedCustomization> customizationList = new ArrayList<>();
    private CustomizationDao customizationDatabase;
    private CustomizationItemAdapter customizationAdapter;

    private ItemDao itemDatabase;
    /**
     * Set by newInstance. In create mode onViewCreated replaces null with a blank ItemDetail.
     * saveItem changes this object in place and sends it.
     */
    private ItemDetail item;
    private CityEntity cityInfo;

    /**
     * Decided in onViewCreated. Chooses between EDIT and CREATE permission checks, update and
     * replace on save, and whether the item id is validated or taken as is.
     */
    private boolean isEditMode = false;
    /**
     * Set once a blank item has been made. Because the instance is retained, a recreated view
     * would otherwise see a non-null item and treat the generated one as an existing item.
     */
    private boolean isNewItem = false;
    /**
     * Image id and thumbnail URL are both emptied when a plain background colour is chosen instead
     * of an image.
     */
    private String imageId = "";
    private String imageUrl = "";
    private String backgroundColor = "";

    private String ownerId = "";
    /**
     * Resolved from the label chosen in the menu; null when the "none" entry is picked.
     */
    private String itemClassId;
    private String itemGroupId;
    private String unitId = "";

    private UnitDao unitDatabase;
    /**
     * Both flags are 1 or 0, mirror their switches, and are copied into the item by saveItem.
     */
    private int active = 1;

    private int showOnMenu = 0;

    private ItemClassDao itemGroupDatabase;

    /**
     * One list instance shared by sourceAdapter, the price-by-source dialog and the item's extra
     * data on save.
     */
    private ArrayList<ItemPrice> sourceList = new ArrayList<>();

    private PriceBySourceAdapter sourceAdapter;

    /**
     * Scans every non-material type for one whose name matches; if several match, the last id
     * wins. A name that matches none leaves itemClassId unchanged. The "none" check sits inside
     * the loop, so it only clears the id when at least one type exists.
     */
    public final void updateItemClassId(String name) {
        ArrayList<ItemType> items = itemClassDatabase.findNonMaterialTypes();
        for (ItemType city : items) {
            if (name.equals(city.getItemTypeName())) {
                itemClassId = city.getItemTypeId();
            }
            if (name.equals(App.getInstance().getStringRes(R.string.none))) {
                itemClassId = null;
            }
        }
    }

    /**
     * Same lookup as updateItemClassId, over all item classes, writing itemGroupId.
     */
    public final void updateItemGroupId(String name) {
        ArrayList<ItemClass> items = itemGroupDatabase.getAll();
        for (ItemClass city : items) {
            if (name.equals(city.getItemClassName())) {
                itemGroupId = city.getItemClassId();
            }

            if (name.equals(App.getInstance().getStringRes(R.string.none))) {
                itemGroupId = null;
            }
        }
    }

    /**
     * Passes the shared sourceList and the entry being edited, so the dialog works on the same
     * list the adapter shows.
     */
    public final void openItemPriceDialog(ItemPrice item) {
        ItemPriceBySourceFragment.newInstance(sourceList, item, new CreateItemManageAdapterListener(this))
                .show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_item_manage;
    }

    /**
     * Retaining the instance keeps item, the chosen ids and both lists through configuration
     * changes, and the view is rebuilt around them. cityInfo supplies the city label and the
     * cityUid written on save.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        DataLogDataSource.getInstance();
        itemClassDatabase = ItemTypeDao.getInstance();
        itemDatabase = ItemDao.getInstance(activity);
        CityDao.getInstance(activity);
        unitDatabase = UnitDao.getInstance(activity);
        itemGroupDatabase = ItemClassDao.getInstance(activity);
        customizationDatabase = CustomizationDao.getInstance(activity);
        cityInfo = App.getInstance().getPosData().getCity();
    }

    /**
     * The base class inflates the layout; this method only looks up and stores the views. Every
     * view field is null until it runs.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        backIcon = v.findViewById(R.id.btn_icon1);
        headerText = v.findViewById(R.id.header_text);
        logoImage = v.findViewById(R.id.logo);
        nameField = v.findViewById(R.id.edt_item_name);
        settingMore = v.findViewById(R.id.setting_more);
        categoryFilter = v.findViewById(R.id.filter_category);

        priceField = v.findViewById(R.id.edt_price);
        // Formats the price text as it is typed; saveItem parses it back with CurrencyFormat.
        priceField.addTextChangedListener(new NumberTextWatcher(priceField));

        activeSwitch = v.findViewById(R.id.active);

        includeView = v.findViewById(R.id.include7);

        cityText = v.findViewById(R.id.city);
        unitText = v.findViewById(R.id.unit);
        notification = v.findViewById(R.id.notifi);

        vatField = v.findViewById(R.id.vat);
        descriptionField = v.findViewById(R.id.description);
        accountingCodeField = v.findViewById(R.id.code_accounting);

        customizeRecycler = v.findViewById(R.id.recycle_customize);
        customizeRecycler.setLayoutManager(new LinearLayoutManager(activity));

        createCustomize = v.findViewById(R.id.create_customize);
        showOnMenuSwitch = v.findViewById(R.id.showing_on_menu);
        editImage = v.findViewById(R.id.edit_img);
        itemIdField = v.findViewById(R.id.edt_item_id);
        titleName = v.findViewById(R.id.title_name);
        titlePrice = v.findViewById(R.id.title_price);
        titleCategory = v.findViewById(R.id.title_cate);
        titleUnit = v.findViewById(R.id.title_unit);
        itemClassFilter = v.findViewById(R.id.filter_item_class);
        addSourceButton = v.findViewById(R.id.add_source);
        sourceRecycler = v.findViewById(R.id.recycle_source);
        barcodeField = v.findViewById(R.id.barcode);
        sourceRecycler.setLayoutManager(new LinearLayoutManager(activity));

        // mark required fields
        PosHelper.setLabelText(R.string.name, new StringBuilder(), " (*)", titleName);
        PosHelper.setLabelText(R.string.price, new StringBuilder(), " (*)", titlePrice);
        PosHelper.setLabelText(R.string.categories, new StringBuilder(), " (*)", titleCategory);
        PosHelper.setLabelText(R.string.unit, new StringBuilder(), " (*)", titleUnit);

        return v;

    }

    /**
     * Runs after onViewCreated, so customizationAdapter already exists. Reloading here brings in
     * customizations added while the screen was away, such as from the screen opened by
     * onAddCategoryClicked.
     */
    @Override
    public final void onResume() {
        super.onResume();
        reloadCustomizations();
    }

    /**
     * Locks the fields that a restricted user may not change. Price and the customization list are
     * not touched here; the caller disables them separately when needed. The edit-image label is
     * only dimmed, while the logo itself is disabled.
     */
    public final void disableEditFields() {
        showOnMenuSwitch.setEnabled(false);
        showOnMenuSwitch.setAlpha(0.5f);
        nameField.setEnabled(false);
        categoryFilter.setEnabled(false);
        categoryFilter.setAlpha(0.5f);
        descriptionField.setEnabled(false);
        cityText.setEnabled(false);
        cityText.setAlpha(0.5f);
        accountingCodeField.setEnabled(false);
        unitText.setEnabled(false);
        unitText.setAlpha(0.5f);
        createCustomize.setEnabled(false);
        createCustomize.setAlpha(0.5f);
        editImage.setAlpha(0.5f);
        logoImage.setEnabled(false);
        logoImage.setAlpha(0.5f);

    }


    /**
     * Each click listener gets a distinct code from 0 to 9, which tells it which action this view
     * triggers. The same class serves all ten views.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        categoryFilter.setOnClickListener(new CreateItemManageClickListener(this, 0));
        itemClassFilter.setOnClickListener(new CreateItemManageClickListener(this, 1));
        backIcon.setOnClickListener(new CreateItemManageClickListener(this, 2));
        logoImage.setOnClickListener(new CreateItemManageClickListener(this, 3));
        settingMore.setOnClickListener(new CreateItemManageClickListener(this, 4));
        activeSwitch.setOnClickListener(new CreateItemManageClickListener(this, 5));
        unitText.setOnClickListener(new CreateItemManageClickListener(this, 6));
        createCustomize.setOnClickListener(new CreateItemManageClickListener(this, 7));
        showOnMenuSwitch.setOnClickListener(new CreateItemManageClickListener(this, 8));

        vatField.addTextChangedListener(new CreateItemManagePriceWatcher(this));
        addSourceButton.setOnClickListener(new CreateItemManageClickListener(this, 9));
        // The adapter keeps the sourceList reference, so the later clear and refill in edit mode
        // shows without creating a new adapter.
        sourceAdapter = new PriceBySourceAdapter(activity, sourceList, new CreateItemManageItemListener(this));
        sourceRecycler.setAdapter(sourceAdapter);
        sourceAdapter.notifyDataSetChanged();


        cityText.setText(cityInfo.getCityName());
        UserSession sessionInfo = App.getInstance().getLocalDataStore();
        // Users with city-level permission get the owner notice. Everyone else gets the manager
        // notice and cannot create customizations.
        if (sessionInfo.hasPermission("POS_ITEM.CITY")) {
            PosHelper.setText(notification, R.string.mess_owner_add_item);
        } else if (!sessionInfo.hasPermission("POS_ITEM.CITY")) {
            PosHelper.setText(notification, R.string.mess_manager_add_item);
            createCustomize.setEnabled(false);
            createCustomize.setAlpha(0.5f);
        } else {
            PosHelper.setText(notification, R.string.mess_permission);
        }
        // A non-null item means edit mode, as passed to newInstance. A null item means create
        // mode, which is remembered across configuration changes.
        if (item != null && !isNewItem) {
            // A user who may create but not edit sees every field locked, including price and the
            // customization list.
            UserSession userRank = App.getInstance().getLocalDataStore();
            if (!userRank.hasPermission("POS_ITEM.EDIT") && userRank.hasPermission("POS_ITEM.CREATE")) {
                disableEditFields();
                priceField.setEnabled(false);
                priceField.setAlpha(0.5f);
                customizeRecycler.setEnabled(false);
                customizeRecycler.setAlpha(0.5f);
            } else {
                // applyWithStore 0 locks fields unless the user has city permission; 1 locks them
                // for everyone. Any other value, such as 2, leaves the fields editable.
                if (item.getApplyWithStore() == 0) {
                    if (!userRank.hasPermission("POS_ITEM.CITY")) {
                        disableEditFields();
                    }
                }
                if (item.getApplyWithStore() == 1) {
                    disableEditFields();
                }
            }

            isEditMode = true;
            // Tax is stored as a fraction and shown as a percent, so 0.1 shows as 10. saveItem
            // divides by 100 to go back. A tax of zero leaves the field empty.
            if (item.getTaTax() > 0) {
                double vatValue = item.getTaTax() * 100;
                vatField.setText(CurrencyFormat.formatPlainAmount(vatValue));
            }
            barcodeField.setText(item.getItemIdBarcode());
            itemIdField.setText(item.getItemId());
            itemIdField.setEnabled(false);
            headerText.setText(getResources().getString(R.string.edit_item));
            descriptionField.setText(item.getDescription());
            accountingCodeField.setText(item.getItemIdMapping());
            priceField.setText(CurrencyFormat.formatCurrencyValue(item.getTaPrice()));
            nameField.setText(item.getItemName());
            // Only the stored id is known, so the name is looked up, shown, and then passed to
            // updateItemClassId to set itemClassId again by name.
            if (!TextUtils.isEmpty(item.getItemTypeId())) {
                ItemType category = itemClassDatabase.findById(item.getItemTypeId());
                if (category != null) {
                    categoryFilter.setText(category.getItemTypeName());
                    updateItemClassId(category.getItemTypeName());
                }

            }

            if (!TextUtils.isEmpty(item.getItemClassUid())) {

                ItemClass category = itemGroupDatabase.getById(item.getItemClassUid());
                if (category != null) {
                    itemClassFilter.setText(category.getItemClassName());
                    updateItemGroupId(category.getItemClassName());
                }

            }

            // unitId is found by matching the unit name against every unit. If two units share a
            // name, the last one's id is used, not necessarily the one looked up.
            if (!TextUtils.isEmpty(item.getUnitUid())) {
                UnitInfo unitInfo = unitDatabase.getUnitById(item.getUnitUid());
                if (unitInfo != null) {
                    unitText.setText(unitInfo.getUnitName());
                    String unitName = unitInfo.getUnitName();
                    ArrayList<UnitInfo> items = unitDatabase.getAllUnits();
                    for (UnitInfo city : items) {
                        if (unitName.equals(city.getUnitName())) {
                            unitId = city.getId();
                        }
                    }
                }
            }
            active = item.getActive();
            if (active == 1) {
                activeSwitch.setChecked(true);
            } else {
                activeSwitch.setChecked(false);
            }

            showOnMenu = item.getEatWith();
            if (showOnMenu == 1) {
                showOnMenuSwitch.setChecked(true);
            } else {
                showOnMenuSwitch.setChecked(false);
            }

            imageId = item.getImagePath();
            imageUrl = item.getImagePathThumb();
            backgroundColor = item.getItemColor();

            // A thumbnail takes priority; the background colour is applied only when there is no
            // thumbnail. Color.parseColor throws IllegalArgumentException on a string it cannot
            // parse.
            if (!TextUtils.isEmpty(imageUrl)) {
                logoImage.setImageURI(imageUrl);

            }

            if (!TextUtils.isEmpty(backgroundColor) && TextUtils.isEmpty(imageUrl)) {
                logoImage.setBackgroundColor(Color.parseColor(backgroundColor));
            }
            ItemExtraData extraData = item.getExtraData();

            // Clearing first stops entries from piling up when the retained list is filled again
            // on view recreation.
            sourceList.clear();
            sourceList.addAll(extraData.getPriceBySource());
        } else {
            // If the default unit is not found, its code is shown as the label but unitId stays
            // empty, so saveItem rejects the form until a unit is picked.
            headerText.setText(getResources().getString(R.string.create_item));
            settingMore.setText(App.getInstance().getStringRes(R.string.create));

            item = new ItemDetail();
            isNewItem = true;
            UnitInfo unitInfo = unitDatabase.getUnitByUnitId(ItemDetail.mondayCode);
            if (unitInfo != null) {

                unitText.setText(unitInfo.getUnitName());
                unitId = unitInfo.getId();
            } else {
                unitText.setText(ItemDetail.mondayCode);
            }

            isEditMode = false;

        }


        // Code 0 routes taps on a customization row back to this fragment; reloadCustomizations
        // then fills the shared list.
        customizationAdapter = new CustomizationItemAdapter(activity, customizationList, new CreateItemManageActionHandler(this, 0));
        customizeRecycler.setAdapter(customizationAdapter);
        customizationAdapter.notifyDataSetChanged();
        reloadCustomizations();
    }

    /**
     * Replaces the list contents rather than the list, so the adapter's reference stays valid. In
     * edit mode every call sets the selection back to the item's stored customization.
     */
    public final void reloadCustomizations() {

        customizationList.clear();
        ArrayList<WrappedCustomization> customization = customizationDatabase.getAll();
        customizationList.addAll(customization);
        if (isEditMode && item != null) {
            customizationAdapter.selected = customizationDatabase.getById(item.getCustomizationUid());
        }
        customizationAdapter.notifyDataSetChanged();
    }

    /**
     * The menu gives no id, so the clicked title is both the label text and the key for
     * updateItemGroupId.
     */
    public static void onItemGroupMenuClick(CreateItemManageFragment fragment, MenuItem menuItem) {
        fragment.itemClassFilter.setText(menuItem.getTitle());
        fragment.updateItemGroupId(String.valueOf(menuItem.getTitle()));
    }

    /**
     * Lists only active classes and adds "none" last. Every entry uses menu id 0, so the handler
     * with code 4 tells choices apart by title alone.
     */
    public static void showItemGroupMenu(CreateItemManageFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.itemClassFilter, Gravity.TOP);
        ArrayList<ItemClass> items = fragment.itemGroupDatabase.getAll();
        for (ItemClass itemClass : items) {
            if (itemClass.getActive() == 1) {
                popupMenu.getMenu().add(0, 0, 0, itemClass.getItemClassName());
            }
        }
        popupMenu.getMenu().add(0, 0, 0, App.getInstance().getStringRes(R.string.none));
        popupMenu.setOnMenuItemClickListener(new CreateItemManageActionHandler(fragment, 4));
        popupMenu.show();
    }

    /**
     * Title-based like onItemGroupMenuClick, here setting the category label and itemClassId.
     */
    public static void onItemClassMenuClick(CreateItemManageFragment fragment, MenuItem menuItem) {
        fragment.categoryFilter.setText(menuItem.getTitle());
        fragment.updateItemClassId(String.valueOf(menuItem.getTitle()));
    }

    /**
     * Saving requires EDIT in edit mode or CREATE in create mode; otherwise only the permission
     * toast at the end runs. Checks stop at the first failure and return before the item is
     * changed.
     */
    public static void saveItem(CreateItemManageFragment fragment) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        UserSession userSession = App.getInstance().getLocalDataStore();
        if (fragment.isEditMode && userSession.hasPermission("POS_ITEM.EDIT")
                || !fragment.isEditMode && userSession.hasPermission("POS_ITEM.CREATE")) {
            // Even with the right permission, a store whose config forbids changing items in store
            // blocks anyone without city permission.
            if (!storeConfig.isEnableChangeItemInStore() && !userSession.hasPermission("POS_ITEM.CITY")) {
                PosHelper.toast(R.string.store_permission);
                return;
            }
            String price = PosHelper.text(fragment.priceField);
            String name = fragment.nameField.getText().toString();
            String description = fragment.descriptionField.getText().toString();
            String accountingCode = fragment.accountingCodeField.getText().toString();
            String itemId = PosHelper.text(fragment.itemIdField);
            String vat = PosHelper.text(fragment.vatField);
            String itemClassName = fragment.itemClassFilter.getText().toString();
            String barcode = PosHelper.text(fragment.barcodeField);
            // Name, price and unit are checked in that order, and each empty value shows its own
            // "not empty" toast.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.name) + " "
                        + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (TextUtils.isEmpty(price)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.price) + " "
                        + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            if (TextUtils.isEmpty(fragment.unitId)) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.unit) + " "
                        + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            UserSession currentUser = App.getInstance().getLocalDataStore();
            fragment.item.setImagePath(fragment.ownerId);
            fragment.item.setItemName(name);
            // In create mode an empty id is generated. A typed id may hold only letters, digits,
            // underscores and hyphens: "COF-01" passes, while "COF 01" is rejected. In edit mode
            // the id comes from the disabled field unchanged.
            if (!fragment.isEditMode) {
                if (TextUtils.isEmpty(itemId)) {
                    fragment.item.generateItemId();
                } else {
                    Pattern codePattern = ValidationUtil.CODE_PATTERN;
                    if (!itemId.matches("^[a-zA-Z0-9_-]*$")) {
                        PosHelper.toastLabels(R.string.item_id, R.string.not_valid, " ", new StringBuilder());
                        return;
                    }
                    fragment.item.setItemId(itemId);
                }
                fragment.item.setCreatedBy(currentUser.getId());
            } else {
                fragment.item.setItemId(itemId);
                fragment.item.setUpdatedBy(currentUser.getId());
            }
            // The dine-in price always mirrors the take-away price, since otsPrice is copied from
            // taPrice.
            fragment.item.setTaPrice(CurrencyFormat.parseCurrencyAmount(price));
            ItemBase itemBase = fragment.item;
            itemBase.setOtsPrice(itemBase.getTaPrice());
            fragment.item.setActive(fragment.active);
            fragment.item.setItemTypeId(fragment.itemClassId);
            // The group name is taken from the label text, and it is kept only when a group id was
            // resolved.
            if (!TextUtils.isEmpty(fragment.itemGroupId)) {
                fragment.item.setItemClassUid(fragment.itemGroupId);
                fragment.item.setItemClassName(itemClassName);
            } else {
                fragment.item.setItemClassUid(null);
                fragment.item.setItemClassName(null);
            }
            // An empty barcode field leaves the item's existing barcode in place rather than
            // clearing it.
            if (!TextUtils.isEmpty(barcode)) {
                fragment.item.setItemIdBarcode(barcode);
            }
            fragment.item.setCityUid(fragment.cityInfo.getId());
            fragment.item.setDescription(description);
            fragment.item.setItemColor(fragment.backgroundColor);
            fragment.item.setImagePath(fragment.imageId);
            fragment.item.setImagePathThumb(fragment.imageUrl);
            fragment.item.setEatWith(fragment.showOnMenu);
            fragment.item.setItemIdMapping(accountingCode);
            // The percent is turned back into a fraction for both tax fields. If the text parses
            // to 10, both are set to 0.1.
            fragment.item.setTaTax(CurrencyFormat.parseCurrencyAmount(vat) / 100.0);
            fragment.item.setOtsTax(CurrencyFormat.parseCurrencyAmount(vat) / 100.0);
            fragment.item.setStoreUid(sessionInfo.getStoreUid());
            fragment.item.setBrandUid(sessionInfo.getBrandUid());
            fragment.item.setCompanyUid(sessionInfo.getCompanyUid());
            fragment.item.setUnitUid(fragment.unitId);
            // With no customization selected, both the uid and the customization list are cleared,
            // so the item goes out with none.
            WrappedCustomization selected = fragment.customizationAdapter.selected;
            if (selected != null) {
                fragment.item.setCustomizationUid(selected.getId());
            } else {
                fragment.item.setCustomizationUid(null);
                fragment.item.setCustomizations(null);
            }
            fragment.item.getExtraData().setPriceBySource(fragment.sourceList);
            ItemDetail request = fragment.item;
            // The progress indicator shown here is dismissed by onSaveSuccess.
            fragment.showProgress(fragment.activity);
            ApiRequest apiRequest = new ApiRequest();
            PosApiService apiService = PosHelper.posApi();
            // the store scope sent with the item depends on the city-level permission
            if (PosHelper.hasPermission("POS_ITEM.CITY")) {
                // With city permission, edit mode keeps an applyWithStore of 0, 1 or 2 and turns
                // any other value into 0, while create mode sends 0. Without it, the item is tied
                // to the POS store and sent with 2 in both modes.
                if (fragment.isEditMode) {
                    if (request.getApplyWithStore() == 2) {
                        request.setApplyWithStore(2);
                    } else if (request.getApplyWithStore() == 1) {
                        request.setApplyWithStore(1);
                    } else {
                        request.setApplyWithStore(0);
                    }
                } else {
                    request.setApplyWithStore(0);
                }
            } else {
                request.setStoreUid(App.getInstance().getPosConfig().getStoreUid());
                if (fragment.isEditMode) {
                    request.setApplyWithStore(2);
                } else {
                    request.setApplyWithStore(2);
                }
            }
            // Both create and edit go through createItem. Handler code 2 receives success and code
            // 3 failure.
            apiRequest.enqueue2(apiService.createItem(request), new CreateItemManageActionHandler(fragment, 2),
                    new CreateItemManageActionHandler(fragment, 3));
            return;
        }
        PosHelper.toast(R.string.mess_permission);
    }

    /**
     * Same shape as showItemGroupMenu, over active non-material item types, with handler code 1.
     */
    public static void showItemClassMenu(CreateItemManageFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.categoryFilter, Gravity.TOP);
        ArrayList<ItemType> items = fragment.itemClassDatabase.findNonMaterialTypes();
        for (ItemType itemType : items) {
            if (itemType.getActive() == 1) {
                popupMenu.getMenu().add(0, 0, 0, itemType.getItemTypeName());
            }
        }
        popupMenu.getMenu().add(0, 0, 0, App.getInstance().getStringRes(R.string.none));
        popupMenu.setOnMenuItemClickListener(new CreateItemManageActionHandler(fragment, 1));
        popupMenu.show();
    }

    /**
     * Edit mode updates the local row, while create mode uses replaceItem for the new one. The
     * returned item, not the sent one, is stored. Then an event is posted, sync is started, and
     * the screen closes.
     */
    public static void onSaveSuccess(CreateItemManageFragment fragment, ItemDataResponse response) {
        fragment.dismissProgress();
        if (fragment.isEditMode) {
            fragment.itemDatabase.updateItem(response.getData());
        } else {
            fragment.itemDatabase.replaceItem(response.getData());
        }
        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));
        AppEvents.postCustomerEvent();
        AppEvents.startSyncService();
        fragment.activity.onBackPressed();
    }

    /**
     * Uses the same EDIT/CREATE gate as saveItem. The picker gets the live item, and its result
     * comes back through handler code 6.
     */
    public static void openItemImagePicker(CreateItemManageFragment fragment) {
        UserSession userSession = App.getInstance().getLocalDataStore();
        if (fragment.isEditMode && userSession.hasPermission("POS_ITEM.EDIT")
                || !fragment.isEditMode && userSession.hasPermission("POS_ITEM.CREATE")) {
            ItemImageManageFragment.newInstance(fragment.item, new CreateItemManageActionHandler(fragment, 6))
                    .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
            return;
        }
        PosHelper.toast(R.string.mess_permission);
    }

    /**
     * A non-empty image id means an image was picked. An empty one means a colour was picked: the
     * image is cleared and the colour is parsed (which throws if invalid) and stored. Picking an
     * image leaves backgroundColor as it was.
     */
    public static void onImageSelected(CreateItemManageFragment fragment, String imageId, String backgroundColor, String imageUrl) {
        if (!TextUtils.isEmpty(imageId)) {
            fragment.imageId = imageId;
            fragment.imageUrl = imageUrl;
            fragment.logoImage.setImageURI(imageUrl);
        } else {
            fragment.imageId = "";
            fragment.imageUrl = "";
            fragment.logoImage.setImageURI("");
            fragment.logoImage.setBackgroundColor(Color.parseColor(backgroundColor));
            fragment.backgroundColor = backgroundColor;
        }
    }

    /**
     * Blocked when applyWithStore is 1. Tapping the selected customization (compared by id)
     * deselects it; tapping another replaces it, so at most one is selected.
     */
    public static void onCustomizationToggled(CreateItemManageFragment fragment, WrappedCustomization payload) {
        if (fragment.item.getApplyWithStore() != 1) {
            if ((fragment.customizationAdapter.selected != null) && fragment.customizationAdapter.selected.getId().equals(payload.getId())) {
                fragment.customizationAdapter.selected = null;
            } else {
                fragment.customizationAdapter.selected = payload;
            }
            fragment.customizationAdapter.notifyDataSetChanged();
        } else {
            PosHelper.toast(R.string.mess_permission);
        }

    }

    /**
     * Needs EDIT permission; the new customization shows up through the reload in onResume.
     */
    public static void onAddCategoryClicked(CreateItemManageFragment fragment) {
        if (PosHelper.hasPermission("POS_ITEM.EDIT")) {
            CateActivity.openCreateCustomization(fragment.activity, null);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }

    }

    /**
     * Reads the switch after the click and stores 1 or 0 for saveItem.
     */
    public static void onShowOnMenuChanged(CreateItemManageFragment fragment) {
        if (fragment.showOnMenuSwitch.isChecked()) {
            fragment.showOnMenu = 1;
        } else {
            fragment.showOnMenu = 0;
        }
    }

    public static void onActiveChanged(CreateItemManageFragment fragment) {
        if (fragment.activeSwitch.isChecked()) {
            fragment.active = 1;
        } else {
            fragment.active = 0;
        }
    }

    /**
     * The chosen unit comes back through handler code 5 into onUnitSelected.
     */
    public static void openUnitDialog(CreateItemManageFragment fragment) {
        DialogUnitFragment.newInstance(new CreateItemManageActionHandler(fragment, 5))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Sets both the label and unitId, which is the value saveItem validates and sends.
     */
    public static void onUnitSelected(CreateItemManageFragment fragment, UnitInfo unit) {
        fragment.unitText.setText(unit.getUnitName());
        fragment.unitId = unit.getId();
    }

    /**
     * The item is held in a field, not in arguments; a null item selects create mode.
     * setRetainInstance keeps it across configuration changes.
     */
    public static CreateItemManageFragment newInstance(ItemDetail item) {
        CreateItemManageFragment fragment = new CreateItemManageFragment();
        fragment.item = item;
        return fragment;
    }

    public static void onBackClicked(CreateItemManageFragment createItemManageFragment, View payload) {
        createItemManageFragment.activity.onBackPressFinishHidenKey(payload);
    }


    /**
     * These static accessors give outside code the VAT field, the shared price list and its
     * adapter. The list is the same instance saveItem writes into the item, so changes made
     * through it are saved.
     */
    public static EditText getVatField(CreateItemManageFragment reference) {
        return reference.vatField;
    }

    public static ArrayList getSourceList(CreateItemManageFragment fragment) {
        return fragment.sourceList;
    }


    public static PriceBySourceAdapter getSourceAdapter(CreateItemManageFragment fragment) {
        return fragment.sourceAdapter;
    }

    /**
     * View fields are bound in onCreateView and are null before it runs.
     */
    private EditText vatField;
    private View addSourceButton;
    private TextView headerText;
    private TextView titleName;
    private EditText nameField;
    private TextView titlePrice;
    private EditText priceField;
    private TextView titleCategory;
    private TextView categoryFilter;
    private TextView itemClassFilter;
    private TextView titleUnit;
    private EditText descriptionField;
    private TextView settingMore;
    private EditText accountingCodeField;
    private TextView cityText;
    private TextView unitText;
    private TextView notification;
    private TextView editImage;
    private View includeView;
    private SwitchCompat showOnMenuSwitch;
    private EditText itemIdField;
    private TextView createCustomize;
    private ImageView backIcon;
    private RecyclerView customizeRecycler;
    private SimpleDraweeView logoImage;
    private RecyclerView sourceRecycler;
    private SwitchCompat activeSwitch;
    private EditText barcodeField;
}
