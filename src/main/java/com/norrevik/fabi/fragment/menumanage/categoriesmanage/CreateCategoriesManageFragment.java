/*
 * Runs the form that creates or edits one category (an ItemType). onViewCreated fills it from the
 * category passed to newInstance, or starts a fresh ItemType when that was null, and hands five
 * click codes to CreateCategoriesClickListener. Chosen items and printer positions are picked in
 * CateApplyToItemFragment and CateApplyToPositionPrinterFragment, each given a
 * CreateCategoriesCallback, and are shown as text by refreshItemsText and refreshPositionsText.
 * onSaveClicked copies the form into category, picks the store scope from permissions and sends it
 * through ApiRequest. onSaveResult then stores the returned data locally, starts sync and leaves
 * the screen.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;

import app.account.SavedSession;
import app.account.UserSession;
import app.config.SessionInfo;
import app.config2.PrinterPosition;
import app.net.response.ItemInfoResponse;
import strings.StringUtils;

import java.util.ArrayList;

public class CreateCategoriesManageFragment extends BaseFragment {

    protected static final String TAG = CreateCategoriesManageFragment.class.getName();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_categories_manage;
    }

    /**
     * Ids sent as the category's item list. They are loaded from the category in edit mode, then
     * cleared and rebuilt from selectedItems at the start of each save so repeated saves do not
     * duplicate ids.
     */
    private ArrayList<String> selectedItemIds = new ArrayList<>();
    /**
     * Active flag passed to setActive on save: 1 for active, 0 for inactive. New categories start
     * at 1, edit mode copies getActive(), and openApplyToItems opens only when it equals 1.
     */
    private int applyType = 1;
    private EditText nameInput, descriptionInput, categoryIdInput;
    private TextView applyItemText, applyPositionText, headerText, titleText, settingMoreText;
    private SwitchCompat activeSwitch;
    private ItemType category;
    private ImageView btnIcon;
    private ArrayList<ItemDetail> selectedItems = new ArrayList<>();
    private ItemDao itemRepo;
    private ItemTypeDao categoryRepo;
    /**
     * True once onViewCreated sees a category was passed in; it picks update over save in
     * onSaveResult and the edit over the create permission path in onSaveClicked.
     */
    private boolean editMode = false;
    private ArrayList<PrinterPosition> selectedPositions = new ArrayList<>();
    /**
     * Comma-separated printer position ids written to the category on save; refreshPositionsText
     * rebuilds it from selectedPositions.
     */
    private String positionIds = "";
    private View rootView;
    private PositionPrinterDao positionRepo;
    private SavedSession savedSession;

    public CreateCategoriesManageFragment() {
    }

    /**
     * The category is held in a field; a null one puts the form in create mode when onViewCreated
     * runs.
     */
    public static CreateCategoriesManageFragment newInstance(ItemType category) {
        CreateCategoriesManageFragment fragment = new CreateCategoriesManageFragment();
        fragment.category = category;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemRepo = ItemDao.getInstance(activity);
        categoryRepo = ItemTypeDao.getInstance();
        positionRepo = PositionPrinterDao.getInstance(activity);
        savedSession = App.getInstance().getLocalDataStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_categories_manage, null);
        headerText = rootView.findViewById(R.id.header_text);
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        settingMoreText = rootView.findViewById(R.id.setting_more);
        descriptionInput = rootView.findViewById(R.id.description);
        nameInput = rootView.findViewById(R.id.category_name);
        activeSwitch = rootView.findViewById(R.id.active);
        applyItemText = rootView.findViewById(R.id.add_apply);
        applyPositionText = rootView.findViewById(R.id.add_apply_position);
        titleText = rootView.findViewById(R.id.title_name);
        categoryIdInput = rootView.findViewById(R.id.category_id);
        // The name label gets a " (*)" suffix, matching onSaveClicked, which refuses an empty
        // name.
        PosHelper.setLabelText(R.string.category_name, new StringBuilder(), " (*)", titleText);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (category != null) {
            UserSession localDataStore = App.getInstance().getLocalDataStore();
            // Without edit or store create/edit permission, every input and both apply buttons are
            // disabled and dimmed to half opacity, yet the fields are still filled below for
            // viewing. The save control stays active, and onSaveClicked checks permission again.
            if (!localDataStore.hasPermission("POS_ITEM_TYPE.EDIT") &&
                    !localDataStore.hasPermission("POS_ITEM_TYPE.STORE_CREATE_EDIT")) {
                nameInput.setEnabled(false);
                nameInput.setAlpha(0.5f);
                descriptionInput.setEnabled(false);
                descriptionInput.setAlpha(0.5f);
                applyItemText.setEnabled(false);
                applyItemText.setAlpha(0.5f);
                activeSwitch.setEnabled(false);
                activeSwitch.setAlpha(0.5f);
                categoryIdInput.setEnabled(false);
                categoryIdInput.setAlpha(0.5f);
                applyPositionText.setEnabled(false);
                applyPositionText.setAlpha(0.5f);
            }

            editMode = true;
            headerText.setText(activity.getString(R.string.edit_categories));
            nameInput.setText(category.getItemTypeName());
            descriptionInput.setText(category.getDescription());
            categoryIdInput.setText(category.getItemTypeId());
            // The id input is locked in edit mode whatever the permission, so onSaveClicked sends
            // back the loaded id.
            categoryIdInput.setEnabled(false);

            if (category.getItemList() != null && category.getItemList().size() > 0) {
                selectedItemIds.addAll(category.getItemList());
                ArrayList<String> list = selectedItemIds;
                if (list != null && list.size() > 0) {
                    // Quoted, comma-separated ids for the item lookup
                    String ids = "";
                    // Each id is quoted by sqlEscapeString, with embedded quotes doubled, and
                    // followed by a comma that is kept. For example, ids a and O'Neil give
                    // 'a','O''Neil', including the trailing comma, as the string passed to
                    // getItemsByIdString.
                    for (String id : list) {
                        ids += DatabaseUtils.sqlEscapeString(id) + ",";
                    }
                    selectedItems.clear();
                    ArrayList loadedItems = itemRepo.getItemsByIdString(ids);
                    // A null result leaves selectedItems empty, so refreshItemsText shows the add
                    // label.
                    if (loadedItems != null) {
                        selectedItems.addAll(loadedItems);
                    }
                    refreshItemsText();
                }
            }

            // Any value other than 1 unchecks the switch, but applyType keeps the raw value, so
            // the item picker stays closed until the switch is turned on.
            applyType = category.getActive();
            if (applyType == 1) {
                activeSwitch.setChecked(true);
            } else {
                activeSwitch.setChecked(false);
            }
            positionIds = category.getPrinterPositionId();
            if (!TextUtils.isEmpty(positionIds)) {
                // Ids are split on commas, e.g. p1,p2 gives two ids to look up.
                // refreshPositionsText then rebuilds positionIds from the positions found, so an
                // id with no match is dropped, and if none match it becomes empty.
                String[] ids = positionIds.split(",");
                selectedPositions.clear();
                selectedPositions.addAll(positionRepo.getByPositionIds(ids));
                refreshPositionsText();
            }

            categoryIdInput.addTextChangedListener(new CategoryNameWatcher(this));
        } else {
            // Create mode relabels the save control and starts from an empty ItemType for
            // onSaveClicked to fill.
            settingMoreText.setText(App.getInstance().getStringRes(R.string.create));
            category = new ItemType();
            headerText.setText(activity.getString(R.string.create_categories));
            editMode = false;
        }

        // Each control gets its own code, 0 to 4, on a new CreateCategoriesClickListener.
        btnIcon.setOnClickListener(new CreateCategoriesClickListener(this, 0));
        settingMoreText.setOnClickListener(new CreateCategoriesClickListener(this, 1));
        activeSwitch.setOnClickListener(new CreateCategoriesClickListener(this, 2));
        applyItemText.setOnClickListener(new CreateCategoriesClickListener(this, 3));
        applyPositionText.setOnClickListener(new CreateCategoriesClickListener(this, 4));
    }

    /**
     * Joins item names as "+ name," lines and cuts the final comma and newline, so items A and B
     * give "+ A," then "+ B" on two lines. With no items, the add label is shown.
     */
    public final void refreshItemsText() {
        if (selectedItems.size() > 0) {
            String itemNames = "";
            for (ItemDetail item : selectedItems) {
                itemNames += "+ " + item.getItemName() + ",\n";
            }
            applyItemText.setText(itemNames.substring(0, itemNames.length() - 2));
        } else {
            selectedItems.clear();
            applyItemText.setText(activity.getResources().getString(R.string.add));
        }
    }

    /**
     * Builds the position label the same way and also rebuilds positionIds from ids, which end in
     * a comma, through StringUtils.cutTail. With no positions, the ids reset to empty and the
     * default label returns.
     */
    public final void refreshPositionsText() {
        if (selectedPositions.size() > 0) {
            String positionNames = "";
            String ids = "";
            for (PrinterPosition position : selectedPositions) {
                positionNames += "+ " + position.getPrinterPositionName() + ",\n";
                ids += position.getPrinterPositionId() + ",";
            }
            positionIds = StringUtils.cutTail(1, 0, ids);
            applyPositionText.setText(positionNames.substring(0, positionNames.length() - 2));
        } else {
            selectedPositions.clear();
            positionIds = "";
            applyPositionText.setText(activity.getResources().getString(R.string.apply_for_position));
        }
    }

    public static void onBackClicked(CreateCategoriesManageFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Reads the switch state after the click: turning it on sets applyType to 1 at once, while
     * turning it off sets 0 and opens CategoryStatusDialog.
     */
    public static void onActiveToggled(CreateCategoriesManageFragment fragment) {
        if (fragment.activeSwitch.isChecked()) {
            fragment.applyType = 1;
        } else {
            fragment.applyType = 0;
            new CategoryStatusDialog(fragment, fragment.activity).show();
        }
    }

    /**
     * The item picker opens only while applyType is 1, receiving the category, editMode and the
     * current selectedItems; otherwise the mess_active toast appears.
     */
    public static void openApplyToItems(CreateCategoriesManageFragment fragment) {
        if (fragment.applyType == 1) {
            ArrayList<ItemDetail> list = fragment.selectedItems;
            CateApplyToItemFragment.newInstance(fragment.category, fragment.editMode, list,
                    new CreateCategoriesCallback(fragment)).show(fragment.activity.getSupportFragmentManager(), TAG);
        } else {
            PosHelper.toast(R.string.mess_active);
        }
    }

    public static void openApplyToPositions(CreateCategoriesManageFragment fragment) {
        // Unlike openApplyToItems, the position picker opens whatever the active state.
        ArrayList<PrinterPosition> list = fragment.selectedPositions;
        CateApplyToPositionPrinterFragment.newInstance(fragment.category, fragment.editMode, list,
                new CreateCategoriesCallback(fragment)).show(fragment.activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Closes the progress, updates or saves the returned data locally depending on editMode, shows
     * a success toast, starts the sync service, leaves the screen and posts the customer event.
     */
    public static void onSaveResult(CreateCategoriesManageFragment fragment, ItemInfoResponse result) {
        fragment.dismissProgress();
        if (fragment.editMode) {
            fragment.categoryRepo.update(result.getData());
        } else {
            fragment.categoryRepo.save(result.getData());
        }
        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));
        AppEvents.startSyncService();
        fragment.activity.onBackPressFinishHidenKey(fragment.rootView);
        AppEvents.postCustomerEvent();
    }

    public static void onSaveClicked(CreateCategoriesManageFragment fragment) {
        // Cleared first so the ids are rebuilt from the current selection on every attempt.
        fragment.selectedItemIds.clear();
        String name = fragment.nameInput.getText().toString();
        String desc = fragment.descriptionInput.getText().toString();
        String code = fragment.categoryIdInput.getText().toString();
        // An empty name only shows a toast; nothing is written to category and no request is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.name) + " "
                    + fragment.getResources().getString(R.string.not_empty));
        } else {
            SessionInfo config = App.getInstance().getPosConfig();
            UserSession localDataStore = App.getInstance().getLocalDataStore();
            String cityUid = config.getCityUid();
            String brandUid = config.getBrandUid();
            String companyUid = config.getCompanyUid();
            fragment.category.setItemTypeName(name);
            // A new category uses the typed id, or a generated one if blank, and records the
            // creator. An edit keeps the id from the locked input and records the updater.
            if (!fragment.editMode) {
                if (TextUtils.isEmpty(code)) {
                    fragment.category.generateItemTypeId();
                } else {
                    fragment.category.setItemTypeId(code);
                }
                fragment.category.setCreatedBy(localDataStore.getEmail());
            } else {
                fragment.category.setItemTypeId(code);
                fragment.category.setUpdatedBy(localDataStore.getEmail());
            }
            fragment.category.setDescription(desc);
            fragment.category.setBrandUid(brandUid);
            fragment.category.setCompanyUid(companyUid);
            fragment.category.setCityUid(cityUid);
            fragment.category.setPrinterPositionId(fragment.positionIds);
            if (fragment.selectedItems.size() > 0) {
                for (ItemDetail item : fragment.selectedItems) {
                    fragment.selectedItemIds.add(item.getItemId());
                }
            }
            fragment.category.setActive(fragment.applyType);
            fragment.category.setItemList(fragment.selectedItemIds);

            ItemType category = fragment.category;
            // Check the permission for this save mode before sending the request
            UserSession userSession = App.getInstance().getLocalDataStore();
            SessionInfo posConfig = App.getInstance().getPosConfig();
            // In edit mode, applyWithStore 0 needs the edit permission; any other value needs
            // store create/edit and becomes 2 with this store's uid. A create gets 0 with the
            // create permission, else 2 with store create/edit, so a user holding both creates
            // with 0. A denial returns after category has already taken the form values, with
            // nothing sent.
            if (fragment.editMode) {
                if (category.getApplyWithStore() == 0) {
                    if (!userSession.hasPermission("POS_ITEM_TYPE.EDIT")) {
                        PosHelper.toast(R.string.mess_permission);
                        return;
                    }
                    category.setApplyWithStore(0);
                } else if (!userSession.hasPermission("POS_ITEM_TYPE.STORE_CREATE_EDIT")) {
                    PosHelper.toast(R.string.mess_permission);
                    return;
                } else {
                    category.setStoreUid(posConfig.getStoreUid());
                    category.setApplyWithStore(2);
                }
            } else if (userSession.hasPermission("POS_ITEM_TYPE.CREATE")) {
                category.setApplyWithStore(0);
            } else if (!userSession.hasPermission("POS_ITEM_TYPE.STORE_CREATE_EDIT")) {
                PosHelper.toast(R.string.mess_permission);
                return;
            } else {
                category.setStoreUid(posConfig.getStoreUid());
                category.setApplyWithStore(2);
            }

            // The progress shown here is dismissed by onSaveResult.
            fragment.showProgress(fragment.activity);

            // Both create and edit go through createItemType, with two CreateCategoriesCallback
            // instances for this fragment handed to enqueue2.
            new ApiRequest().enqueue2(App.createPosApi().createItemType(category),
                    new CreateCategoriesCallback(fragment), new CreateCategoriesCallback(fragment));
        }
    }

    public static BaseActivity getActivityForSave(CreateCategoriesManageFragment fragment) {
        return fragment.activity;
    }

    public static SwitchCompat getActiveSwitch(CreateCategoriesManageFragment fragment) {
        return fragment.activeSwitch;
    }

    public static TextView getApplyItemText(CreateCategoriesManageFragment fragment) {
        return fragment.applyItemText;
    }

    /**
     * Sets applyType alone; the switch is left as it is.
     */
    public static void setApplyType(CreateCategoriesManageFragment fragment, int newType) {
        fragment.applyType = newType;
    }

    /**
     * Returns the selection list field itself, untyped.
     */
    public static ArrayList getSelectedItems(CreateCategoriesManageFragment fragment) {
        return fragment.selectedItems;
    }

    public static BaseActivity getBaseActivity(CreateCategoriesManageFragment fragment) {
        return fragment.activity;
    }
}
