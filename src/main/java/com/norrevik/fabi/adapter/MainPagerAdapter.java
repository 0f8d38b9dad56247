/*
 * Builds the main screen's tab pages. The constructor decides once, from the store config,
 * session, settings and user permissions, which tab keys go into tabs and in what order. getItem
 * then maps each key to a fragment class using the settings read at that moment. getItemPosition
 * marks every page as changed, so reloadTabs rebuilds all fragments while keeping the same keys.
 * indexOfTab and getPageTitle work directly on those keys.
 */
package com.norrevik.fabi.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.foodbook.FoodbookFragment;
import com.norrevik.fabi.fragment.foodbook.FoodbookOrderTabletFragment;
import com.norrevik.fabi.fragment.o2o.NotifiO2OFragment;
import com.norrevik.fabi.fragment.order.OrderPosminiFragment;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.fragment.order.area.AreaFragment;
import com.norrevik.fabi.fragment.order.area.AreaPositionFragment;
import com.norrevik.fabi.fragment.order.base.ChoseSourceFragment;
import com.norrevik.fabi.fragment.order.net.AreaClientNetFragment;
import com.norrevik.fabi.fragment.order.net.AreaClientNetPositionFragment;
import com.norrevik.fabi.fragment.order.net.OrderTaTabletClientNetFragment;
import com.norrevik.fabi.fragment.order.posclient.AreaClientFragment;
import com.norrevik.fabi.fragment.order.posclient.AreaClientPositionFragment;
import com.norrevik.fabi.fragment.order.posclient.OrderTaTabletClientFragment;
import com.norrevik.fabi.fragment.order.posclient.phone.OrderPhoneClientFragment;
import com.norrevik.fabi.fragment.setting.ManagementFragment;
import com.norrevik.fabi.fragment.setting.ManagementPhoneFragment;
import com.norrevik.fabi.fragment.setting.ManagementTabletFragment;
import com.norrevik.fabi.fragment.setting.NewManagementTabletFragment;
import com.norrevik.fabi.fragment.so.SoOrderClientLanFragment;
import com.norrevik.fabi.fragment.so.SoOrderFragment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.KeyboardUtils;
import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Tab keys. They are stored in tabs, switched on in getItem, and returned as page titles.
     */
    public final static String TAB_FOODBOOK = "FOODBOOK";
    public final static String TAB_PROFILE = "PROFILE";
    public final static String TAB_AREA = "AREA";
    public final static String TAB_ALLOW = "ALLOW";
    public final static String TAB_SO_ORDER = "SO.ORDER";
    public final static String TAB_O2O = "O2O";
    private final SourceDao sourceRepo;
    /**
     * Filled only in the constructor. The order here is the page order.
     */
    protected ArrayList<String> tabs = new ArrayList<>();
    protected Context context;
    public MainPagerAdapter(FragmentManager fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
        this.sourceRepo = SourceDao.getInstance(context);
        StoreConfig storeConfig = PosHelper.storeConfig();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        PosSettings posSettings = PosHelper.settings();
        UserSession localDataStore = App.getInstance().getLocalDataStore();
        // getDeviceCode() must be non-null, because equals is called on it. FOODBOOK also needs
        // hasPermission("SHIFT.VIEW") to be true, and the device must not be type two in net
        // mode.
        if (sessionInfo.getDeviceCode().equals(storeConfig.getDeviceReceiveOnline())) {
            if (localDataStore.hasPermission("SHIFT.VIEW") && !(posSettings.isDeviceTypeTwo() && KeyboardUtils.isNetMode())) {
                tabs.add(TAB_FOODBOOK);
            }
        }
        // O2O and AREA depend only on settings, with no permission check. ALLOW and SO.ORDER also
        // need SHIFT.VIEW.
        if (posSettings.isEnableO2o()) {
            tabs.add(TAB_O2O);
        }
        if (posSettings.isEnableTabOrderTa()) {
            if (localDataStore.hasPermission("SHIFT.VIEW")) {
                tabs.add(TAB_ALLOW);
            }
        }
        if (posSettings.isAreaManagerEnable()) {
            tabs.add(TAB_AREA);
        }
        if (posSettings.isSoDisplayOrderOne()) {
            if (localDataStore.hasPermission("SHIFT.VIEW")) {
                tabs.add(TAB_SO_ORDER);
            }
        }
        // PROFILE is always added last, so the adapter always has at least one page. With every
        // condition met, the order is FOODBOOK, O2O, ALLOW, AREA, SO.ORDER, PROFILE.
        tabs.add(TAB_PROFILE);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * Settings are read again on each call, so the fragment class depends on the settings when the
     * page is built, not when the tab list was made.
     */
    @Override
    public BaseFragment getItem(int position) {
        switch (tabs.get(position)) {
            case TAB_FOODBOOK: {
                PosSettings info = PosHelper.settings();
                // The phone-style list is used on a mini POS, or on a type-two device with the
                // phone UI. Otherwise the tablet order screen is used.
                if (info.isPosMini() || (info.isDeviceTypeTwo() && info.isEnableUiPhone())) {
                    return new FoodbookFragment();
                } else {
                    return new FoodbookOrderTabletFragment();
                }
            }
            case TAB_PROFILE: {
                PosSettings info = PosHelper.settings();
                // The checks run in order: mini POS wins, then a type-two device with the phone
                // UI, then the new restaurant interface, and the plain tablet screen is the
                // fallback.
                if (info.isPosMini()) {
                    return new ManagementFragment();
                } else if (info.isDeviceTypeTwo() && info.isEnableUiPhone()) {
                    return new ManagementPhoneFragment();
                } else if (info.isNewRestaurantInterface()) {
                    return new NewManagementTabletFragment();
                } else {
                    return new ManagementTabletFragment();
                }

            }
            case TAB_AREA: {
                PosSettings info = PosHelper.settings();
                // Type-two devices choose between net and non-net client fragments, and draw-table
                // mode picks the position version in each case. For example, type two with net
                // mode and draw table gives AreaClientNetPositionFragment.
                if (info.isDeviceTypeTwo()) {
                    if (KeyboardUtils.isNetMode()) {
                        if (info.isEnableDrawTable()) {
                            return new AreaClientNetPositionFragment();
                        }
                        return new AreaClientNetFragment();
                    }
                    if (info.isEnableDrawTable()) {
                        return new AreaClientPositionFragment();
                    }
                    return new AreaClientFragment();
                } else {
                    if (info.isEnableDrawTable()) {
                        return new AreaPositionFragment();
                    }
                    return new AreaFragment();
                }
            }
            case TAB_ALLOW: {
                // With more than one visible source, a source chooser is shown first, whatever the
                // device type.
                if (sourceRepo.getVisibleSources().size() > 1) {
                    return new ChoseSourceFragment();
                } else {
                    PosSettings info = PosHelper.settings();
                    if (info.isDeviceTypeTwo()) {
                        if (KeyboardUtils.isNetMode()) {
                            return new OrderTaTabletClientNetFragment();
                        }
                        if (info.isEnableUiPhone()) {
                            return OrderPhoneClientFragment.newInstance();
                        } else {
                            return new OrderTaTabletClientFragment();
                        }
                    } else {
                        if (info.isPosMini()) {
                            return new OrderPosminiFragment();
                        } else {
                            return new OrderTaTabletFragment();
                        }
                    }
                }
            }
            case TAB_SO_ORDER:
                if (PosHelper.isClientDevice()) {
                    return new SoOrderClientLanFragment();
                } else {
                    return new SoOrderFragment();
                }
            case TAB_O2O:
                return new NotifiO2OFragment();
        }
        // Reached only for a key that none of the cases handle. The constructor adds only the six
        // keys handled above.
        throw new UnsupportedOperationException();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the raw tab key, such as "SO.ORDER".
        return tabs.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, which tells the pager to drop the existing fragment
        // for every page.
        return -2;
    }

    /**
     * Returns the adapter's own list, so changes made through it change getCount and getItem.
     */
    public ArrayList getTabs() {
        return tabs;
    }

    /**
     * Builds the pages again; getItemPosition answers POSITION_NONE, so every page is replaced.
     */
    public final void reloadTabs() {
        // Does not rebuild tabs. The tab keys stay the same, and only their fragments are created
        // again through getItem.
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when the key is not among the tabs. tab must be non-null, because equals is
     * called on it.
     */
    public int indexOfTab(String tab) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tab.equals(tabs.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
