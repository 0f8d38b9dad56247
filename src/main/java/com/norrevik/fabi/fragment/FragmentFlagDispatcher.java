package com.norrevik.fabi.fragment;

import com.norrevik.fabi.fragment.menumanage.customizationmanage.GroupListenerMarker;
import com.norrevik.fabi.fragment.o2o.OrderO2OFragment;
import com.norrevik.fabi.fragment.o2o.client.OrderO2OClientFragment;
import com.norrevik.fabi.fragment.order.posclient.phone.OrderPhoneClientFragment;
import com.norrevik.fabi.fragment.setting.SettingNewFragment;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.restful.SuccessListener;

import app.viewholder.ItemListener;
import app.net.response.DmItemResponse;

/**
 * Shared callback holding an owner and a flag; kind selects what each interface method does with
 * them. Kind 1 only carries the CreateCustomizationManageFragment and its edit mode for
 * CreateGroupManageFragment.
 */
public final class FragmentFlagDispatcher implements ItemListener, SuccessListener, GroupListenerMarker {

    public final boolean flag;
    public final int kind;
    public final Object owner;

    public FragmentFlagDispatcher(boolean flag, int kind, Object owner) {
        this.flag = flag;
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Settings save: the saved settings are already in the session, so only the fragment and its
     * exit flag are kept.
     */
    public FragmentFlagDispatcher(SettingNewFragment fragment, Object setting, boolean exitAfterSave) {
        this(exitAfterSave, 0, fragment);
    }

    /** A category was tapped; flag tells whether the list scrolls to it with animation. */
    @Override
    public void onItemSelected(SectionItemType item) {
        switch (kind) {
            case 2:
                OrderO2OFragment.selectCategory((OrderO2OFragment) owner, flag, item);
                break;
            case 3:
                OrderO2OClientFragment.onCategorySelected((OrderO2OClientFragment) owner, flag, item);
                break;
            default:
                OrderPhoneClientFragment.selectSection((OrderPhoneClientFragment) owner, flag, item);
                break;
        }
    }

    @Override
    public void onResponse(Object response) {
        SettingNewFragment.onSaveSettingSuccess((SettingNewFragment) owner, flag, (DmItemResponse) response);
    }
}
