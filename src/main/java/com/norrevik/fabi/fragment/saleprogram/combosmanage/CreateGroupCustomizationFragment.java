/*
 * Dialog that builds or edits one customization group of a combo: its name, minimum and maximum
 * choice counts and its items. newInstance stores the group, or null for a new one, along with the
 * parent's callback; onCreateView binds the views, and onViewCreated copies the group into the
 * fields and attaches listener objects that call back into the static helpers by action code. The
 * item list is shared in place by the adapter and those helpers. saveGroup validates, writes the
 * fields back into the group, passes it to the parent CreateComboManageFragment through the
 * callback and dismisses.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.combo.ComboAddItemAdapter;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.dialog.fragment.EditPriceFragment;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import text.TextJoiner;

import java.util.ArrayList;

public class CreateGroupCustomizationFragment extends BaseDialogFragment {
    private EditText groupNameInput;
    private RecyclerView itemList;
    private TextView addButton;
    private TextView maxChoiceView;
    private TextView minChoiceView;
    private TextView settingMoreButton;
    private TextView headerText;
    private ImageView iconButton;
    private View rootView;
    private ComboAddItemAdapter itemAdapter;
    private ItemDao database;
    /**
     * The adapter is given this very list, so it is only changed in place (clear, addAll, remove);
     * assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<ItemDetail> selectedItems = new ArrayList<>();
    /**
     * 0 matches the id of the "none" menu entry; other values come from the popups as 1 to 10.
     */
    private int minChoice = 0;
    private int maxChoice = 0;
    private CustomizationGroup customization;
    private TextView titleText;
    /**
     * Only a CreateComboCallback is ever stored, through newInstance, and saveGroup relies on that
     * when it casts.
     */
    private ComboManageHandler manageListener;

    /**
     * Values are set straight on the fields, not through fragment arguments. customization may be
     * null, which makes the dialog create a new group.
     */
    public static CreateGroupCustomizationFragment newInstance(
            CustomizationGroup customization, CreateComboCallback callback) {
        CreateGroupCustomizationFragment dialog = new CreateGroupCustomizationFragment();
        dialog.manageListener = callback;
        dialog.customization = customization;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.database = ItemDao.getInstance(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_create_group_manage, null);

        this.headerText        = this.rootView.findViewById(R.id.header_text);
        this.iconButton        = this.rootView.findViewById(R.id.btn_icon1);
        this.groupNameInput    = this.rootView.findViewById(R.id.group_name);
        // Posted so the keyboard is hidden on a later pass of the UI thread, after the view is set
        // up.
        this.groupNameInput.post(() -> hideKeyboard(this));
        this.itemList          = this.rootView.findViewById(R.id.recycle_item);
        this.itemList.setLayoutManager(new LinearLayoutManager(this.activity));
        this.addButton         = this.rootView.findViewById(R.id.add);
        this.maxChoiceView     = this.rootView.findViewById(R.id.max_choice);
        this.minChoiceView     = this.rootView.findViewById(R.id.min_choice);
        this.settingMoreButton = this.rootView.findViewById(R.id.setting_more);
        this.titleText         = this.rootView.findViewById(R.id.title_name);
        // Shows the group-name label followed by " (*)", marking the name as required; saveGroup
        // rejects an empty name.
        PosHelper.setLabelText(R.string.name_group, new StringBuilder(), " (*)", this.titleText);

        this.contentView = this.rootView.findViewById(R.id.parent);
        hookTouchListeners(this.contentView);

        return this.rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard on dismiss so it does not stay open over the parent screen.
        KeyboardUtils.hideKeyboard(this.activity, this.rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.headerText.setText(this.activity.getString(R.string.create_group));

        // Editing copies the group's name, limits and items into the dialog; the items go into the
        // shared list rather than replacing it, keeping the adapter's reference valid. Otherwise a
        // fresh group gives saveGroup an object to fill.
        if (this.customization != null) {
            this.groupNameInput.setText(this.customization.getName());
            this.minChoice = this.customization.getMinPermitted();
            this.maxChoice = this.customization.getMaxPermitted();
            this.minChoiceView.setText("" + this.minChoice);
            this.maxChoiceView.setText("" + this.maxChoice);
            this.selectedItems.clear();
            this.selectedItems.addAll(this.customization.getItems());
        } else {
            this.customization = new CustomizationGroup();
        }

        // These codes must match the switch in CreateGroupClickListener: the icon dismisses and
        // the setting-more button saves.
        this.iconButton.setOnClickListener(new CreateGroupClickListener(this, 0));
        this.addButton.setOnClickListener(new CreateGroupClickListener(this, 1));
        this.settingMoreButton.setOnClickListener(new CreateGroupClickListener(this, 2));
        this.minChoiceView.setOnClickListener(new CreateGroupClickListener(this, 3));
        this.maxChoiceView.setOnClickListener(new CreateGroupClickListener(this, 4));

        // The adapter and ComboItemCallback both work on selectedItems itself, so a removal in the
        // callback shows once the adapter is notified.
        this.itemAdapter = new ComboAddItemAdapter(this.activity, this.selectedItems, new ComboItemCallback(this));
        this.itemList.setAdapter(this.itemAdapter);
        this.itemAdapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar, the popup animation, a translucent dark backdrop, and a tap outside
        // cancels.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Offers "none" with id 0, then values from 1 to 10, each using the value as group, id and
     * order, so a chosen item's id is its value.
     */
    public static void showMinChoicePopup(final CreateGroupCustomizationFragment fragment) {
        PopupMenu popup = new PopupMenu(fragment.activity, fragment.minChoiceView, Gravity.BOTTOM);
        popup.getMenu().add(0, 0, 0, fragment.getResources().getString(R.string.none));

        // values above a chosen maximum are not offered
        for (int i = 1; i <= 10; i++) {
            // With no maximum all ten values are offered; with a maximum of 3 the menu is none, 1,
            // 2, 3.
            if (fragment.maxChoice == 0) {
                popup.getMenu().add(i, i, i, TextJoiner.concat(i, ""));
            } else if (fragment.maxChoice > 0 && i <= fragment.maxChoice) {
                popup.getMenu().add(i, i, i, TextJoiner.concat(i, ""));
            }
        }

        // Action 1 makes CreateGroupMenuListener route the choice to onMinChoiceSelected.
        popup.setOnMenuItemClickListener(new CreateGroupMenuListener(fragment, 1));
        popup.show();
    }

    public static void onMinChoiceSelected(CreateGroupCustomizationFragment fragment, MenuItem item) {
        fragment.minChoiceView.setText(item.getTitle());
        // The item id is the numeric value; "none" stores 0.
        fragment.minChoice = item.getItemId();
    }

    public static void showMaxChoicePopup(final CreateGroupCustomizationFragment fragment) {
        PopupMenu popup = new PopupMenu(fragment.activity, fragment.maxChoiceView, Gravity.BOTTOM);

        // "none" is always offered first, whatever the minimum.
        popup.getMenu().add(0, 0, 0, fragment.getResources().getString(R.string.none));
        // values below the chosen minimum are not offered
        for (int i = 1; i <= 10; i++) {
            // With a minimum of 4 the menu is none, then 4 through 10; with a minimum of 0 every
            // value from 1 to 10 is offered.
            if (i >= fragment.minChoice) {
                popup.getMenu().add(i, i, i, TextJoiner.concat(i, ""));
            }
        }

        // Action 3 reaches the listener's default branch, which routes the choice to
        // onMaxChoiceSelected.
        popup.setOnMenuItemClickListener(new CreateGroupMenuListener(fragment, 3));
        popup.show();
    }

    public static void onMaxChoiceSelected(CreateGroupCustomizationFragment fragment, MenuItem item) {
        fragment.maxChoiceView.setText(item.getTitle());
        fragment.maxChoice = item.getItemId();
    }

    public static void showAddItemDialog(CreateGroupCustomizationFragment fragment) {
        // The picker gets a new list holding the current items, or null when none are chosen, so
        // it never holds selectedItems itself.
        if (fragment.selectedItems.size() > 0) {
            AddItemInComboFragment.newInstance(new ArrayList<ItemDetail>(fragment.selectedItems),
                    new CreateGroupMenuListener(fragment, 2)).
                    show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
        } else {
            AddItemInComboFragment.newInstance(null,
                    new CreateGroupMenuListener(fragment, 2)).
                    show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
        }
    }

    /**
     * Copies first because items may be selectedItems itself: clearing before copying would then
     * erase the source and leave the list empty. Elements are taken as ItemDetail without a check.
     */
    public static void setSelectedItems(CreateGroupCustomizationFragment fragment, ArrayList items) {
        ArrayList<ItemDetail> copiedItems = new ArrayList<>();
        copiedItems.addAll(items);

        fragment.selectedItems.clear();
        fragment.selectedItems.addAll(copiedItems);
        // Notifies the adapter, which holds this same list, so it redraws.
        fragment.itemAdapter.notifyDataSetChanged();
    }

    public static void saveGroup(CreateGroupCustomizationFragment fragment) {
        String groupName = fragment.groupNameInput.getText().toString();
        // An empty name is reported first; only a named group with no items gets the item-list
        // message. A minimum or maximum of 0 is accepted.
        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.name) + " " + fragment.getResources().getString(R.string.not_empty));
        } else if (fragment.selectedItems.size() == 0) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.list_item) + " " + fragment.getResources().getString(R.string.not_empty));
        } else {

            fragment.customization.setName(groupName);
            fragment.customization.setMaxPermitted(fragment.maxChoice);
            fragment.customization.setMinPermitted(fragment.minChoice);
            fragment.customization.setItems(fragment.selectedItems);

            // Hands the filled group to the create-combo fragment held by the callback; the cast
            // holds because newInstance only accepts a CreateComboCallback.
            CreateComboManageFragment.onCustomizationAdded(((CreateComboCallback) fragment.manageListener).fragment, fragment.customization);
            fragment.dismiss();
        }
    }

    public static void hideKeyboard(CreateGroupCustomizationFragment fragment) {
        KeyboardUtils.hideKeyboard(fragment.activity, fragment.groupNameInput);
    }

    public static void editItemPrice(CreateGroupCustomizationFragment fragment, ItemDetail itemDetail) {
        // The price editor reports back through a CreateGroupMenuListener with action 0.
        EditPriceFragment.newInstance(itemDetail,
                new CreateGroupMenuListener(fragment, 0)).
                show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
    }

    /**
     * Returns the live list, not a copy; callers that change it must then notify the adapter, as
     * ComboItemCallback.removeItem does.
     */
    public static ArrayList getSelectedItems(CreateGroupCustomizationFragment fragment) {
        return fragment.selectedItems;
    }

    public static void refreshAdapter(CreateGroupCustomizationFragment fragment) {
        fragment.itemAdapter.notifyDataSetChanged();
    }

    public static ComboAddItemAdapter getItemAdapter(CreateGroupCustomizationFragment fragment) {
        return fragment.itemAdapter;
    }
}
