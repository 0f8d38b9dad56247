/*
 * A dialog that edits one customization group: its name, the minimum and maximum number of
 * choices, and its items. An existing group is filled in and mutated in place; null starts a new
 * CustomizationGroup. Min and max are picked from popup menus whose choices limit each other.
 * Items arrive from AddItemFragment through setSelectedItems and leave through removeItem.
 * saveGroup validates the input, writes it into the group and hands the group to the owning
 * CreateCustomizationManageFragment through addOrReplaceGroup, then closes.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserSession;
import com.norrevik.fabi.fragment.FragmentFlagDispatcher;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.customize.CustomizeAddItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.customization.WrappedCustomization;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import text.TextJoiner;

import java.util.ArrayList;

public class CreateGroupManageFragment extends BaseDialogFragment {

    /**
     * Must be a FragmentFlagDispatcher whose owner is a CreateCustomizationManageFragment, because
     * saveGroup casts it to both.
     */
    private GroupListenerMarker callback;
    private ImageView btnIcon;
    private EditText groupNameInput;
    private TextView maxChoiceText;
    private TextView minChoiceText;
    private TextView settingMoreButton;
    private TextView addButton;
    private TextView headerText;
    private TextView titleName;
    private ItemDao itemDatabase;
    /**
     * Working list of the group's items, shared with the item adapter.
     */
    private ArrayList<ItemDetail> selectedItems = new ArrayList<>();
    private CustomizeAddItemAdapter itemAdapter;
    private RecyclerView recyclerItems;
    private WrappedCustomization customization;
    private boolean isEditMode;
    private CustomizationGroup group;
    private View rootView;

    /**
     * Choice counts from the popups, with 0 meaning none. For a new group both stay 0 until a
     * value is picked.
     */
    private int maxChoice, minChoice;

    public static CreateGroupManageFragment newInstance(WrappedCustomization customization, boolean isEditMode, CustomizationGroup group, FragmentFlagDispatcher callback) {
        CreateGroupManageFragment fragment = new CreateGroupManageFragment();
        fragment.callback = callback;
        fragment.group = group;
        fragment.customization = customization;
        fragment.isEditMode = isEditMode;

        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemDatabase = ItemDao.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_group_manage, null);

        headerText = rootView.findViewById(R.id.header_text);
        btnIcon = rootView.findViewById(R.id.btn_icon1);
        groupNameInput = rootView.findViewById(R.id.group_name);
        // Posted so the keyboard is hidden once the input is laid out.
        groupNameInput.post(() -> KeyboardUtils.hideKeyboard(activity, groupNameInput));
        recyclerItems = rootView.findViewById(R.id.recycle_item);
        recyclerItems.setLayoutManager(new LinearLayoutManager(activity));
        addButton = rootView.findViewById(R.id.add);
        maxChoiceText = rootView.findViewById(R.id.max_choice);
        minChoiceText = rootView.findViewById(R.id.min_choice);
        settingMoreButton = rootView.findViewById(R.id.setting_more);
        titleName = rootView.findViewById(R.id.title_name);
        PosHelper.setLabelText(R.string.name_group, new StringBuilder(), " (*)", titleName);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard that the name input may have left open.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(activity.getString(R.string.create_group));
        // For an existing group, the inputs and the working list are filled from it. The list is
        // copied with addAll, so removals here leave the group's own list untouched until save.
        if (group != null) {
            groupNameInput.setText(group.getName());

            minChoice = group.getMinPermitted();
            maxChoice = group.getMaxPermitted();
            minChoiceText.setText(minChoice + "");
            maxChoiceText.setText(maxChoice + "");

            selectedItems.clear();
            selectedItems.addAll(group.getItems());
        } else {
            // A new group is created here so saveGroup always has an object to fill.
            group = new CustomizationGroup();
        }

        // The int tells the shared listener class which view was clicked.
        btnIcon.setOnClickListener(new CreateGroupClickListener(this, 0));
        addButton.setOnClickListener(new CreateGroupClickListener(this, 1));
        settingMoreButton.setOnClickListener(new CreateGroupClickListener(this, 2));

        minChoiceText.setOnClickListener(new CreateGroupClickListener(this, 3));
        maxChoiceText.setOnClickListener(new CreateGroupClickListener(this, 4));

        itemAdapter = new CustomizeAddItemAdapter(activity, selectedItems, new CreateGroupMenuItemListener(this, 0));
        recyclerItems.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * A name and at least one item are required. Each failure shows a toast and returns with the
     * dialog still open.
     */
    public static void saveGroup(CreateGroupManageFragment form) {
        String groupName = form.groupNameInput.getText().toString();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.showToastText(form.getResources().getString(R.string.name) + " " + form.getResources().getString(R.string.not_empty));
            return;
        }

        if (form.selectedItems.size() == 0) {
            ToastUtil.showToastText(form.getResources().getString(R.string.list_item) + " " + form.getResources().getString(R.string.not_empty));
            return;
        }

        // The ids are derived from the items, so the group holds both forms.
        // CreateCustomizationManageFragment resolves ids back to items when it loads a
        // customization.
        ArrayList<String> itemIds = new ArrayList<>();
        for (ItemDetail i : form.selectedItems) {
            itemIds.add(i.getItemId());
        }
        form.group.setName(groupName);
        form.group.setMaxPermitted(form.maxChoice);
        form.group.setMinPermitted(form.minChoice);
        // From here the group shares the dialog's working list.
        form.group.setItems(form.selectedItems);
        form.group.setItemIds(itemIds);

        // the listener carries the owning fragment and its edit mode
        FragmentFlagDispatcher listener = (FragmentFlagDispatcher) form.callback;
        // The flag carries the edit mode given to the dispatcher. The permission pairs match
        // CreateCustomizationManageFragment.onAddGroupClick.
        CreateCustomizationManageFragment parent = (CreateCustomizationManageFragment) listener.owner;
        boolean editMode = listener.flag;
        UserSession session = App.getInstance().getLocalDataStore();
        if (editMode) {
            if (!session.hasPermission("POS_CUS.EDIT") && !session.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
                PosHelper.toast(R.string.mess_permission);
            } else {
                parent.addOrReplaceGroup(form.group);
            }
        } else if (!session.hasPermission("POS_CUS.CREATE") && !session.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
            PosHelper.toast(R.string.mess_permission);
        } else {
            parent.addOrReplaceGroup(form.group);
        }
        // Reached after either a permission toast or a successful hand-off, so the dialog closes
        // in both cases.
        form.dismiss();
    }

    /**
     * Menu item ids equal the numbers, with 0 for none. Min choices stop at the current max: a max
     * of 3 gives none, 1, 2 and 3, while a max of 0 offers 1 through 10.
     */
    public static void showMinPopup(CreateGroupManageFragment fragment) {
        PopupMenu minPopupMenu = new PopupMenu(fragment.activity, fragment.minChoiceText, Gravity.BOTTOM);
        String none = fragment.getResources().getString(R.string.none);
        Menu menu = minPopupMenu.getMenu();
        menu.add(0, 0, 0, none);
        for (int i = 1; i <= 10; i++) {
            if (fragment.maxChoice == 0) {
                menu.add(i, i, i, TextJoiner.concat(i, ""));
            } else if (fragment.maxChoice > 0 && i <= fragment.maxChoice) {
                menu.add(i, i, i, TextJoiner.concat(i, ""));
            }

        }
        minPopupMenu.setOnMenuItemClickListener(new CreateGroupMenuItemListener(fragment, 3));
        minPopupMenu.show();
    }

    /**
     * The item id is stored as the count, so choosing none stores 0.
     */
    public static void onMinSelected(CreateGroupManageFragment fragment, MenuItem menuItem) {
        fragment.minChoiceText.setText(menuItem.getTitle());
        fragment.minChoice = menuItem.getItemId();
    }

    /**
     * Max choices start at the current min: a min of 4 gives none and 4 through 10, and a min of 0
     * gives none and 1 through 10. None is always offered.
     */
    public static void showMaxPopup(CreateGroupManageFragment fragment) {
        PopupMenu maxPopupMenu = new PopupMenu(fragment.activity, fragment.maxChoiceText, Gravity.BOTTOM);
        String none = fragment.getResources().getString(R.string.none);
        Menu menu = maxPopupMenu.getMenu();
        menu.add(0, 0, 0, none);
        for (int i = 1; i <= 10; i++) {
            if (i >= fragment.minChoice) {
                menu.add(i, i, i, TextJoiner.concat(i, ""));
            }
        }
        maxPopupMenu.setOnMenuItemClickListener(new CreateGroupMenuItemListener(fragment, 2));
        maxPopupMenu.show();
    }

    public static void onMaxSelected(CreateGroupManageFragment fragment, MenuItem menuItem) {
        fragment.maxChoiceText.setText(menuItem.getTitle());
        fragment.maxChoice = menuItem.getItemId();
    }

    public static void removeItem(CreateGroupManageFragment fragment, ItemDetail item) {
        fragment.selectedItems.remove(item);
        fragment.itemAdapter.notifyDataSetChanged();
    }

    /**
     * The items are copied to a temporary list first. If the given list is the same object as
     * selectedItems, clearing first would empty it before the copy.
     */
    public static void setSelectedItems(CreateGroupManageFragment fragment, ArrayList items) {
        ArrayList<ItemDetail> selectedItems = new ArrayList<>();
        selectedItems.addAll(items);
        fragment.selectedItems.clear();
        fragment.selectedItems.addAll(selectedItems);
        fragment.itemAdapter.notifyDataSetChanged();
    }

    /**
     * An empty selection is passed as null; otherwise the working list itself is passed.
     */
    public static void showAddItems(CreateGroupManageFragment fragment) {
        if (fragment.selectedItems.size() > 0) {
            AddItemFragment addItemFragment = AddItemFragment.newInstance(fragment.customization, fragment.isEditMode, fragment.selectedItems, new CreateGroupMenuItemListener(fragment, 1));
            addItemFragment.show(fragment.activity.getSupportFragmentManager(), className);
        } else {
            AddItemFragment addItemFragment = AddItemFragment.newInstance(fragment.customization, fragment.isEditMode, null, new CreateGroupMenuItemListener(fragment, 1));
            addItemFragment.show(fragment.activity.getSupportFragmentManager(), className);
        }
    }

    public static void hideKeyboard(CreateGroupManageFragment fragment) {
        KeyboardUtils.hideKeyboard(fragment.activity, fragment.groupNameInput);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets no title bar, the popup animation and a translucent dark backdrop, and a tap
        // outside cancels the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
