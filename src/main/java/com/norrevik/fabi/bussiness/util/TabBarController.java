/*
 * Drives the POS bottom tab bar for a ViewPager that holds a MainPagerAdapter. The constructor
 * shows only the tabs named in the given list, sets the cash drawer and shift tabs from settings,
 * opens the starting page and wires the click listeners. A click goes through a static selector
 * that moves the pager. The page change listener then calls updateTabStyles, which recolors the
 * labels, swaps icons and, for most tabs, checks the open shift through TabShiftListener. Tabs are
 * found by name through adapter.indexOfTab rather than by fixed positions; the one exception is
 * the default first page.
 */
package com.norrevik.fabi.bussiness.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.MainPagerAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;

import app.config.PosSettings;

public class TabBarController {
    private static final String TAG = "InitTabBussiness";
    private final Activity activity;
    private final ViewPager viewPager;
    private View rootView;
    private PrefsHelper tabConfig;
    /**
     * Tab labels whose color and compound icon updateTabStyles resets and highlights. offlineLabel
     * only changes color, and only for PROFILE.
     */
    private final TextView foodbookLabel;
    private final TextView takeAwayLabel;
    private final TextView areaLabel;
    private final TextView offlineLabel;
    /**
     * Image for the PROFILE tab. It depends on POS mode and device type and is swapped to a
     * selected variant when PROFILE is current.
     */
    private final ImageView storeIcon;
    private final MainPagerAdapter adapter;
    /**
     * Clickable tab areas; the constructor decides which ones are visible.
     */
    private View tabFoodbookContainer;
    private View tabAllowContainer;
    private View tabAreaContainer;
    private View tabShiftContainer;
    private View tabProfileContainer;
    private View tabCashDrawerContainer;
    private View tabSoOrderContainer;
    private final TextView soOrderLabel;
    private View tabO2oContainer;
    private final TextView o2oLabel;
    private TextView titleView;

    private final TextView soNotifyBadge;

    /**
     * The pager must already hold a MainPagerAdapter, because the adapter is cast and used to
     * choose the first page. tabRoot must contain every id looked up below, or the setVisibility
     * calls throw NullPointerException.
     */
    public TabBarController(View tabRoot, final ViewPager pager,
                            final Activity act, ArrayList<String> orderedTabNames) {
        rootView = tabRoot;
        activity = act;
        viewPager = pager;
        tabConfig = App.getInstance().getPrefs();
        foodbookLabel = rootView.findViewById(R.id.text_tabFoodbook);
        takeAwayLabel = rootView.findViewById(R.id.text_tabTakeAway);
        areaLabel = rootView.findViewById(R.id.text_tabArea);
        offlineLabel = rootView.findViewById(R.id.text_tabOffline);
        soOrderLabel = rootView.findViewById(R.id.text_so_order);
        o2oLabel = rootView.findViewById(R.id.o2o);
        tabFoodbookContainer = rootView.findViewById(R.id.tab1);
        tabAllowContainer = rootView.findViewById(R.id.tab3);
        tabAreaContainer = rootView.findViewById(R.id.tab4);
        tabShiftContainer = rootView.findViewById(R.id.tab5);
        tabProfileContainer = rootView.findViewById(R.id.tab6);
        tabCashDrawerContainer = rootView.findViewById(R.id.tab7);
        tabSoOrderContainer = rootView.findViewById(R.id.tab_so_order);
        tabO2oContainer = rootView.findViewById(R.id.tab_o2o);
        soNotifyBadge = rootView.findViewById(R.id.notifi_so);
        // These five order tabs start hidden and appear only when named in orderedTabNames.
        // Profile keeps its layout visibility unless it is listed, and the shift and cash drawer
        // tabs are set from settings further down.
        tabFoodbookContainer.setVisibility(View.GONE);
        tabSoOrderContainer.setVisibility(View.GONE);
        tabAreaContainer.setVisibility(View.GONE);
        tabAllowContainer.setVisibility(View.GONE);
        tabO2oContainer.setVisibility(View.GONE);
        storeIcon = rootView.findViewById(R.id.icon_tab_store);
        // Names must match exactly. Unknown names are ignored and repeats change nothing. The list
        // order affects only visibility, not the order of the bar.
        for (String tabName : orderedTabNames) {
            if ("ALLOW".equals(tabName)) {
                tabAllowContainer.setVisibility(View.VISIBLE);
            } else if ("PROFILE".equals(tabName)) {
                tabProfileContainer.setVisibility(View.VISIBLE);
            } else if ("AREA".equals(tabName)) {
                tabAreaContainer.setVisibility(View.VISIBLE);
            } else if ("SO.ORDER".equals(tabName)) {
                tabSoOrderContainer.setVisibility(View.VISIBLE);
            } else if ("O2O".equals(tabName)) {
                tabO2oContainer.setVisibility(View.VISIBLE);
            } else {
                if ("FOODBOOK".equals(tabName)) {
                    tabFoodbookContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        PosSettings posCfg = PosHelper.settings();
        // The flag from the POS extra data is checked first; the PosSettings flag is consulted
        // only when that one is false.
        boolean cashDrawerTabTurbo = App.getInstance().getPosData().getExtraData().isEnableCashDrawer();
        if (!cashDrawerTabTurbo) {
            if (!posCfg.isEnableCashDrawer()) {
                cashDrawerTabTurbo = false;
            } else {
                cashDrawerTabTurbo = true;
            }
        } else {
            cashDrawerTabTurbo = true;
        }
        // The tab shows if either flag is true. For example, false from extra data and true from
        // settings makes it visible, while false and false hides it.
        if (cashDrawerTabTurbo) {
            tabCashDrawerContainer.setVisibility(View.VISIBLE);
        } else {
            tabCashDrawerContainer.setVisibility(View.GONE);
        }
        // The shift container follows isEnableTabKds. Its click goes to ClickActionListener with
        // code 1 instead of switching pages.
        if(posCfg.isEnableTabKds()){
            tabShiftContainer.setVisibility(View.VISIBLE);
        }else{
            tabShiftContainer.setVisibility(View.GONE);
        }
        // Only onPageSelected does work: it restyles tabs for the new position, so every setCurrentItem that
        // changes page also updates styles.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float offset, int offsetPx) {
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageSelected(int position) {
                updateTabStyles(position);
            }
        });
        // This is assigned before any setCurrentItem below, because onPageSelected calls
        // updateTabStyles, which reads the adapter.
        adapter = (MainPagerAdapter) viewPager.getAdapter();
        // When PosHelper.hasPermission returns true for "MANAGER_PERMISSION" the pager opens on PROFILE, otherwise
        // on page 0. Styles are applied directly because setCurrentItem reports no change for a
        // page that is already current.
        if (PosHelper.hasPermission("MANAGER_PERMISSION")) {
            viewPager.setCurrentItem(adapter.indexOfTab("PROFILE"));
            updateTabStyles(adapter.indexOfTab("PROFILE"));
        } else {
            viewPager.setCurrentItem(0);
            updateTabStyles(0);
        }
        // These numbers are TabClickListener codes, not pager positions: 0 foodbook, 1 allow, 2
        // area, 3 profile, 4 SO order, 5 O2O. The real position comes from indexOfTab when the tab
        // is clicked.
        tabFoodbookContainer.setOnClickListener(new TabClickListener(this, 0));
        tabAllowContainer.setOnClickListener(new TabClickListener(this, 1));
        tabAreaContainer.setOnClickListener(new TabClickListener(this, 2));
        tabShiftContainer.setOnClickListener(new ClickActionListener(activity, 1));
        tabProfileContainer.setOnClickListener(new TabClickListener(this, 3));
        tabCashDrawerContainer.setOnClickListener(new CashDrawerClickListener());
        tabSoOrderContainer.setOnClickListener(new TabClickListener(this, 4));
        tabO2oContainer.setOnClickListener(new TabClickListener(this, 5));
    }

    /**
     * The static selectors are called by TabClickListener with the controller. Each one moves the
     * pager by tab name, logs an analytics event and leaves restyling to the page change listener,
     * so a tab that is already current is not restyled.
     */
    public static void selectSoOrder(TabBarController tabBarController) {
        tabBarController.viewPager.setCurrentItem(tabBarController.adapter.indexOfTab("SO.ORDER"));
        AnalyticsLogger.logSimpleEvent("POS_PRESS_SO");
    }

    public static void selectFoodbook(TabBarController tabBarController) {
        tabBarController.viewPager.setCurrentItem(tabBarController.adapter.indexOfTab("FOODBOOK"));
        AnalyticsLogger.logSimpleEvent("POS_PRESS_DELI");
    }

    public static void selectArea(TabBarController tabBarController) {
        tabBarController.viewPager.setCurrentItem(tabBarController.adapter.indexOfTab("AREA"));
        AnalyticsLogger.logSimpleEvent("POS_PRESS_DINE_AREA");
    }

    // Xử lý sự kiện click vào tab O2O
    public static void selectO2o(TabBarController tabBarController) {
        tabBarController.viewPager.setCurrentItem(tabBarController.adapter.indexOfTab("O2O"));
        AppEvents.postActionAndSync("RELOAD_ORDER");
        AnalyticsLogger.logSimpleEvent("POS_PRESS_O2O");
    }

    public static void selectAllow(TabBarController tabBarController) {
        tabBarController.viewPager.setCurrentItem(tabBarController.adapter.indexOfTab("ALLOW"));
        AnalyticsLogger.logSimpleEvent("POS_PRESS_TAKE_AWAY");
    }

    public static void selectProfile(TabBarController tabBarController) {
        tabBarController.viewPager.setCurrentItem(tabBarController.adapter.indexOfTab("PROFILE"));
        AnalyticsLogger.logSimpleEvent("POS_PRESS_PROFILE");
    }

    /**
     * Static accessor that TabShiftListener uses to move the pager.
     */
    public static ViewPager getViewPager(TabBarController showShiftDialog) {
        return showShiftDialog.viewPager;
    }

    /**
     * Asks the shift manager to check for an open shift, passing false and a TabShiftListener.
     * Confirming that dialog moves the pager to PROFILE. Because PROFILE styling does not call
     * refreshShift, that move starts no further check.
     */
    public final void refreshShift() {
        App.getInstance().getShiftManager().checkShiftOpen(this.activity, false, new TabShiftListener(this));
    }

    /**
     * TabShiftListener uses this position as its target page.
     */
    public final int getProfileIndex() {
        return this.adapter.indexOfTab("PROFILE");
    }

    /**
     * Resets every label to text_36 with its unselected icon, then highlights at most one tab. The
     * tabs are checked in the order foodbook, allow, area, profile, SO order, O2O, and the first
     * whose indexOfTab equals selectedIndex wins. A position that matches none leaves every tab
     * unselected. Every highlight except PROFILE calls refreshShift.
     */
    public final void updateTabStyles(int selectedIndex) {
        PosSettings posCfg = PosHelper.settings();

        // The reset runs on every call, so the previously selected tab loses its highlight before
        // the new one is applied.
        foodbookLabel.setTextColor(rootView.getResources().getColor(R.color.text_36));
        takeAwayLabel.setTextColor(rootView.getResources().getColor(R.color.text_36));
        areaLabel.setTextColor(rootView.getResources().getColor(R.color.text_36));
        offlineLabel.setTextColor(rootView.getResources().getColor(R.color.text_36));
        soOrderLabel.setTextColor(rootView.getResources().getColor(R.color.text_36));
        o2oLabel.setTextColor(rootView.getResources().getColor(R.color.text_36));

        // In mini mode the icons sit in the top slot above the text. In full mode they sit on the
        // start side.
        if (posCfg.isPosMini()) {
            // POS mini: 3 tab chính dùng icon dạng tabbar_order_*
            foodbookLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.tabbar_order_foodbook, 0, 0);
            takeAwayLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.tabbar_order_menu, 0, 0);
            areaLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.tabbar_order_area, 0, 0);
            // In mini mode the store icon ignores device type and always starts from the
            // restaurant image.
            storeIcon.setImageResource(R.drawable.tabbar_order_restauran);

            // Icon SO / O2O đặt phía trên chữ
            soOrderLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_tab_so, 0, 0);
            o2oLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_tab_o2o, 0, 0);

            if (selectedIndex == adapter.indexOfTab("FOODBOOK")) {
                foodbookLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_order_foodbook_a, 0, 0);
                foodbookLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            } else if (selectedIndex == adapter.indexOfTab("ALLOW")) {
                takeAwayLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_order_menu_a, 0, 0);
                takeAwayLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            } else if (selectedIndex == adapter.indexOfTab("AREA")) {
                areaLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_order_area_a, 0, 0);
                areaLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            } else if (selectedIndex == adapter.indexOfTab("PROFILE")) {
                storeIcon.setImageResource(R.drawable.tabbar_order_restauran_a);
                offlineLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
            } else if (selectedIndex == adapter.indexOfTab("SO.ORDER")) {
                soOrderLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_so_a, 0, 0);
                soOrderLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            } else if (selectedIndex == adapter.indexOfTab("O2O")) {
                o2oLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_o2o_a, 0, 0);
                o2oLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            }

        } else {

            foodbookLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tabbar_order_foodbook, 0, 0, 0);
            takeAwayLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tabbar_order_menu, 0, 0, 0);
            areaLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tabbar_order_area, 0, 0, 0);

            // Bên dưới là phần đối với POS full
            if (posCfg.isDeviceTypeOne()) {
                storeIcon.setImageResource(R.drawable.tab_store_server);
            } else if (posCfg.isDeviceTypeTwo()) {
                storeIcon.setImageResource(R.drawable.tab_store_client);
            } else {
                storeIcon.setImageResource(R.drawable.tabbar_order_restauran);
            }

            soOrderLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_tab_so, 0, 0, 0);
            o2oLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_tab_o2o, 0, 0, 0);

            if (selectedIndex == adapter.indexOfTab("FOODBOOK")) {
                foodbookLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tabbar_order_foodbook_a, 0, 0, 0);
                foodbookLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            } else if (selectedIndex == adapter.indexOfTab("ALLOW")) {
                takeAwayLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tabbar_order_menu_a, 0, 0, 0);
                takeAwayLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            } else if (selectedIndex == adapter.indexOfTab("AREA")) {
                areaLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tabbar_order_area_a, 0, 0, 0);
                areaLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            } else if (selectedIndex == adapter.indexOfTab("PROFILE")) {
                // PROFILE has no label icon. Selecting it swaps storeIcon to the selected variant
                // for the same device type and colors offlineLabel.
                if (posCfg.isDeviceTypeOne()) {
                    storeIcon.setImageResource(R.drawable.tab_store_sever_a);
                } else if (posCfg.isDeviceTypeTwo()) {
                    storeIcon.setImageResource(R.drawable.tab_store_client_a);
                } else {
                    storeIcon.setImageResource(R.drawable.tabbar_order_restauran_a);
                }
                offlineLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
            } else if (selectedIndex == adapter.indexOfTab("SO.ORDER")) {
                soOrderLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_so_a, 0, 0, 0);
                soOrderLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            } else if (selectedIndex == adapter.indexOfTab("O2O")) {
                o2oLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_o2o_a, 0, 0, 0);
                o2oLabel.setTextColor(rootView.getResources().getColor(R.color.blue_one));
                refreshShift();
            }
        }

    }

    /**
     * Styles are applied directly, so selecting the current tab still restyles it. When the page
     * does change, onPageSelected applies the same styles as well.
     */
    public final void selectTab(String title) {
        this.viewPager.setCurrentItem(this.adapter.indexOfTab(title));
        updateTabStyles(this.adapter.indexOfTab(title));
    }
}
