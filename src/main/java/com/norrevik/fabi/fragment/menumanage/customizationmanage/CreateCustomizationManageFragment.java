/*
 * Lets the user create a customization or edit an existing one: a name, a description, an ordered
 * list of option groups and the items it applies to. In edit mode the passed customization is
 * loaded, its item ids are resolved to ItemDetail rows through ItemDao, and its fields are copied
 * into the inputs; otherwise an empty WrappedCustomization is made. Group edits come back from
 * CreateGroupManageFragment through addOrReplaceGroup, which relies on isReplacing and
 * selectedIndex being set beforehand. saveCustomization validates the form, fills the
 * customization, checks permissions and posts it to the API; onSaveSuccess stores the reply
 * locally, starts sync and leaves the screen.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserSession;
import app.config.SessionInfo;
import app.net.response.CustomizationItemResponse;
import com.norrevik.fabi.fragment.FragmentFlagDispatcher;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.customize.CustomizeItemsAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.CustomizationDao;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.customization.WrappedCustomization;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.other.CityEntity;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import text.TextJoiner;

import java.util.ArrayList;

/**
 * Most helpers are static and take the fragment explicitly; they read and write its private fields
 * such as isEditMode, groups and selectedItems.
 */
public class CreateCustomizationManageFragment extends BaseFragment {
    private ImageView btnIcon;
    private TextView headerText;
    private TextView createGroupButton;
    private ItemDao itemDatabase;
    private RecyclerView recyclerItems;
    private EditText nameInput;
    private TextView settingMoreButton;
    private TextView cityText;
    private EditText descriptionInput;
    private TextView addApplyText;
    /**
     * Ordered option groups. The adapter is given this same list instance, so changes to it appear
     * after notifyDataSetChanged.
     */
    private ArrayList<CustomizationGroup> groups = new ArrayList<>();
    private CustomizeItemsAdapter adapter;
    private CustomizationDao customizationDatabase;
    private TextView titleName;
    /**
     * True when a customization was passed to newInstance. It chooses update over create when
     * saving, both for the API and for the local DAO.
     */
    private boolean isEditMode = false;
    /**
     * Held in a field rather than in the arguments bundle. In create mode onViewCreated replaces
     * it with an empty object.
     */
    private WrappedCustomization customization;
    private View rootView;
    /**
     * When true, addOrReplaceGroup moves the returned group to selectedIndex instead of appending
     * it. Only onAddGroupClick sets it back to false.
     */
    private boolean isReplacing = false;
    private int selectedIndex;
    private CityEntity storeInfo;
    private View includedView;
    /**
     * The items the customization applies to. On save their ids become listItem, and their names
     * form the summary text.
     */
    private ArrayList<ItemDetail> selectedItems = new ArrayList<>(); // item detail
    /**
     * Cleared and refilled from selectedItems on each save, then handed to setListItem.
     */
    private ArrayList<String> itemNames = new ArrayList<>(); // item id
    private int status = 0;

    /**
     * The customization is kept by reference. Passing null opens the screen in create mode.
     */
    public static CreateCustomizationManageFragment newInstance(WrappedCustomization customization) {
        CreateCustomizationManageFragment fragment = new CreateCustomizationManageFragment();
        fragment.customization = customization;
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_customize_manage;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps customization, groups and selectedItems across
        // configuration changes, because they are not in the arguments bundle.
        setRetainInstance(true);
        itemDatabase = ItemDao.getInstance(activity);
        customizationDatabase = CustomizationDao.getInstance(activity);
        storeInfo = App.getInstance().getPosData().getCity();
        isEditMode = customization != null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        createGroupButton = rootView.findViewById(R.id.create_group);
        includedView = rootView.findViewById(R.id.include7);
        recyclerItems = rootView.findViewById(R.id.recycle_item);
        recyclerItems.setLayoutManager(new LinearLayoutManager(activity));
        nameInput = rootView.findViewById(R.id.name);
        settingMoreButton = rootView.findViewById(R.id.setting_more);
        descriptionInput = rootView.findViewById(R.id.description);
        addApplyText = rootView.findViewById(R.id.add_apply);
        titleName = rootView.findViewById(R.id.title_name);
        PosHelper.setLabelText(R.string.customize_name, new StringBuilder(), " (*)", titleName);
        // Posted so the keyboard is hidden after the view is attached and laid out.
        titleName.post(() -> KeyboardUtils.hideKeyboard(activity, titleName));
        cityText = rootView.findViewById(R.id.city);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The int tells the shared listener class which view was clicked; the handling for each
        // view is in that class.
        btnIcon.setOnClickListener(new CreateCustomizationClickListener(this, 0));
        createGroupButton.setOnClickListener(new CreateCustomizationClickListener(this, 1));
        settingMoreButton.setOnClickListener(new CreateCustomizationClickListener(this, 2));
        addApplyText.setOnClickListener(new CreateCustomizationClickListener(this, 3));
        cityText.setText(storeInfo.getCityName());
        headerText.setText(activity.getString(R.string.customize));

        if (isEditMode) {
            isEditMode = true;
            UserSession session = App.getInstance().getLocalDataStore();
            // Editing needs either the general edit permission or the store create/edit
            // permission. Without both, the inputs, the apply text, the add-group button and the
            // group list are disabled and dimmed to half opacity.
            if (!session.hasPermission("POS_CUS.EDIT") && !session.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
                nameInput.setEnabled(false);
                nameInput.setAlpha(0.5f);

                descriptionInput.setEnabled(false);
                descriptionInput.setAlpha(0.5f);

                addApplyText.setEnabled(false);
                addApplyText.setAlpha(0.5f);

                createGroupButton.setEnabled(false);
                createGroupButton.setAlpha(0.5f);

                recyclerItems.setEnabled(false);
                recyclerItems.setAlpha(0.5f);
            }
            // editmode
            if (customization.getListItem() != null) {
                // The stored ids are joined into one string, each quoted and followed by a comma.
                // getItemsByIdString uses that string to fetch the matching ItemDetail rows.
                ArrayList<String> itemIds = customization.getListItem();
                if (itemIds.size() > 0) {
                    String ids = "";
                    for (String s : itemIds) {
                        ids = TextJoiner.concat(ids, "'", s, "',");
                    }
                    ArrayList<ItemDetail> items = itemDatabase.getItemsByIdString(ids);
                    // A null lookup leaves selectedItems unchanged; the summary is refreshed in
                    // either case.
                    if (items != null) {
                        selectedItems.clear();
                        selectedItems.addAll(items);
                    }

                    refreshItemSummary();
                }
            }

            nameInput.setText(customization.getName());
            descriptionInput.setText(customization.getDescription());

            CustomizationOption option = customization.getData();
            if (option != null) {
                ArrayList<CustomizationGroup> customizationGroups = option.getOptions();
                // Each loaded group carries only item ids. The same lookup fills its ItemDetail
                // list so the group editor can show and edit the items.
                for (int i = 0; i < customizationGroups.size(); i++) {
                    ArrayList<String> groupItemIds = customizationGroups.get(i).getItemIds();
                    String groupItemIdsString = "";
                    for (String s : groupItemIds) {
                        groupItemIdsString = TextJoiner.concat(groupItemIdsString, "'", s, "',");
                    }
                    customizationGroups.get(i).setItems(itemDatabase.getItemsByIdString(groupItemIdsString));
                }
                // Cleared and refilled rather than reassigned, so the instance given to the
                // adapter below stays the same.
                groups.clear();
                groups.addAll(option.getOptions());
            }

            status = customization.getApplyWithStore();

        } else {
            settingMoreButton.setText(App.getInstance().getStringRes(R.string.create));
            // A fresh object for saveCustomization to fill; createdBy is set on it only at save
            // time.
            customization = new WrappedCustomization();
            isEditMode = false;
        }

        // Built after groups is filled, so the first draw already shows the loaded groups.
        adapter = new CustomizeItemsAdapter(activity, groups, new CreateCustomizationItemListener(this));
        recyclerItems.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public static void onBackClick(CreateCustomizationManageFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Example: groups are [A, B, C], selectedIndex is 1, and B was edited in place. remove gives
     * [A, C], and add at 1 gives [A, B, C]. remove matches by equals, so the group must be the
     * object that was handed to the editor. selectedIndex must not exceed the list size after
     * removal.
     */
    public final void addOrReplaceGroup(CustomizationGroup group) {
        if (isReplacing) {
            groups.remove(group);
            groups.add(selectedIndex, group);
        } else {
            groups.add(group);
        }

        adapter.notifyDataSetChanged();
    }

    public static void hideKeyboard(CreateCustomizationManageFragment fragment) {
        KeyboardUtils.hideKeyboard(fragment.activity, fragment.titleName);
    }

    /**
     * The name is checked first, then that at least one group exists. The first failure shows a
     * toast and returns before anything is sent.
     */
    public static void saveCustomization(CreateCustomizationManageFragment fragment) {
        fragment.itemNames.clear();
        String cusName = fragment.nameInput.getText().toString();
        String cusDescription = fragment.descriptionInput.getText().toString();

        if (TextUtils.isEmpty(cusName)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.name) + " " + fragment.getResources().getString(R.string.not_empty));
            return;
        }

        if (fragment.groups.size() == 0) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.group) + " " + fragment.getResources().getString(R.string.not_empty));
            return;
        }

        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        UserSession session = App.getInstance().getLocalDataStore();

        // The name fills both language fields. The options are the fragment's groups list itself.
        CustomizationOption data = new CustomizationOption();
        data.setNameEn(cusName);
        data.setNameDe(cusName);
        data.setOptions(fragment.groups);

        // Only one of creator or updater email is set, depending on the mode.
        if (!fragment.isEditMode)
            fragment.customization.setCreatedBy(session.getEmail());
        else
            fragment.customization.setUpdatedBy(session.getEmail());
        fragment.customization.setName(cusName);
        fragment.customization.setDescription(cusDescription);
        fragment.customization.setData(data);
        fragment.customization.setStoreUid(sessionInfo.getStoreUid());
        fragment.customization.setBrandUid(sessionInfo.getBrandUid());
        fragment.customization.setCompanyUid(sessionInfo.getCompanyUid());

        // itemNames was cleared at the start, so the saved id list matches selectedItems exactly,
        // in the same order.
        if (fragment.selectedItems.size() > 0) {
            for (ItemBase item : fragment.selectedItems) {
                fragment.itemNames.add(item.getItemId());
            }
        }

        fragment.customization.setListItem(fragment.itemNames);

        if (fragment.isEditMode) {
            fragment.editCustomization(fragment.customization);
        } else {
            fragment.createCustomization(fragment.customization);
        }
    }

    public static void enableReplacing(CreateCustomizationManageFragment fragment) {
        fragment.isReplacing = true;
    }

    /**
     * The scope is set before sending. With POS_CUS.CREATE the customization is general (0). With
     * only the store permission it is bound to the current store (2). With neither, a toast is
     * shown and no progress or request follows.
     */
    private void createCustomization(WrappedCustomization customization) {
        UserSession userSession = App.getInstance().getLocalDataStore();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        // permission

        if (userSession.hasPermission("POS_CUS.CREATE")) {
            customization.setApplyWithStore(0);
        } else {
            if (!userSession.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
                PosHelper.toast(R.string.mess_permission);
                return;
            }
            customization.setStoreUid(sessionInfo.getStoreUid());
            customization.setApplyWithStore(2);
        }

        showProgress(activity);
        ApiRequest request = new ApiRequest();
        // The same callback class handles both outcomes of the request.
        request.enqueue(App.createPosApi().saveCustomization(customization),
                new CreateCustomizationCallback(this), new CreateCustomizationCallback(this));
    }

    /**
     * The scope the customization already has is kept. A general one (0) needs POS_CUS.EDIT. Any
     * other value needs POS_CUS.STORE_CREATE_EDIT and is rebound to the current store as 2. A
     * missing permission shows a toast and stops before any request.
     */
    private void editCustomization(WrappedCustomization customization) {
        UserSession userSession = App.getInstance().getLocalDataStore();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();

        // permission; 0 = general customization, 2 = bound to the current store
        if (customization.getApplyWithStore() == 0) {
            if (!userSession.hasPermission("POS_CUS.EDIT")) {
                PosHelper.toast(R.string.mess_permission);
                return;
            }

            customization.setApplyWithStore(0);
        } else {
            if (!userSession.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
                PosHelper.toast(R.string.mess_permission);
                return;
            }

            customization.setStoreUid(sessionInfo.getStoreUid());
            customization.setApplyWithStore(2);
        }

        showProgress(activity);
        ApiRequest request = new ApiRequest();
        request.enqueue(App.createPosApi().saveCustomization(customization),
                new CreateCustomizationCallback(this), new CreateCustomizationCallback(this));
    }

    public static WrappedCustomization getCustomization(CreateCustomizationManageFragment fragment) {
        return fragment.customization;
    }

    /**
     * The customization returned by the API, not the local object, is written to the DAO: update
     * in edit mode, save otherwise. Sync starts before the screen is left.
     */
    public static void onSaveSuccess(CreateCustomizationManageFragment fragment, CustomizationItemResponse response) {
        fragment.dismissProgress();
        WrappedCustomization newCustomization = response.getData();
        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));

        if (fragment.isEditMode) {
            fragment.customizationDatabase.update(newCustomization);
        } else {
            fragment.customizationDatabase.save(newCustomization);
        }

        AppEvents.startSyncService();
        fragment.activity.onBackPressFinishHidenKey(fragment.rootView);
    }

    public static ArrayList getGroups(CreateCustomizationManageFragment fragment) {
        return fragment.groups;
    }

    /**
     * indexOf compares by equals and returns -1 when the group is not in the list.
     */
    public static int indexOfGroup(CreateCustomizationManageFragment fragment, CustomizationGroup group) {
        return fragment.groups.indexOf(group);
    }

    public static void setSelectedIndex(CreateCustomizationManageFragment fragment, int i) {
        fragment.selectedIndex = i;
    }

    public static CustomizeItemsAdapter getAdapter(CreateCustomizationManageFragment fragment) {
        return fragment.adapter;
    }

    /**
     * The dispatcher carries this fragment as its owner and the edit flag.
     * CreateGroupManageFragment.saveGroup reads both back and calls addOrReplaceGroup on the
     * owner.
     */
    public final void showGroupEditor(WrappedCustomization customization, boolean isEditMode, CustomizationGroup group) {
        CreateGroupManageFragment.newInstance(customization, isEditMode, group, new FragmentFlagDispatcher(isEditMode, 1, this))
                .show(activity.getSupportFragmentManager(), tag);
    }

    private void showDeleteGroup(CustomizationGroup group) {
        new DeleteCustomizationDialog(this, activity, group).show();
    }

    /**
     * Uses the same permission pairs as the group dialog's save. Editing needs POS_CUS.EDIT or the
     * store permission; creating needs POS_CUS.CREATE or the store permission.
     */
    public static void onAddGroupClick(CreateCustomizationManageFragment fragment) {
        UserSession session = App.getInstance().getLocalDataStore();
        if (fragment.isEditMode) {
            //Cap nhap
            if (!session.hasPermission("POS_CUS.EDIT") && !session.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
                PosHelper.toast(R.string.mess_permission);
                return;
            }
        } else {
            //Tao moi
            if (!session.hasPermission("POS_CUS.CREATE") && !session.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
                PosHelper.toast(R.string.mess_permission);
                return;
            }
        }

        // Resetting isReplacing makes the new group append. The null group makes the editor start
        // an empty one.
        fragment.isReplacing = false;
        fragment.showGroupEditor(fragment.customization, fragment.isEditMode, null);
    }

    public static boolean isEditMode(CreateCustomizationManageFragment fragment) {
        return fragment.isEditMode;
    }

    public static void showGroupDialog(CreateCustomizationManageFragment fragment, CustomizationGroup group) {
        fragment.showDeleteGroup(group);
    }

    /**
     * The selectedItems list itself is passed, not a copy.
     */
    public static void showApplyItems(CreateCustomizationManageFragment fragment) {
        ArrayList<ItemDetail> items = fragment.selectedItems;
        CusApplyToItemFragment applyFragment = CusApplyToItemFragment.newInstance(fragment.customization, fragment.isEditMode, items, new CreateCustomizationCallback(fragment));
        applyFragment.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Each item name is followed by a comma and a newline. Cutting the last two characters drops
     * the trailing pair. With no items, the view shows the add label instead.
     */
    public final void refreshItemSummary() {
        if (selectedItems.size() > 0) {
            String summary = "";
            for (ItemBase s : selectedItems) {
                summary = TextJoiner.join(summary, "+ ").append(s.getItemName()).append(",\n").toString();
            }

            addApplyText.setText(summary.substring(0, summary.length() - 2));
        } else {
            selectedItems.clear();
            addApplyText.setText(activity.getResources().getString(R.string.add));
        }
    }
}
