/*
 * Opens the order screen in one of three forms and hosts the matching fragment. The static
 * starters read the POS config. A POS client goes to the net or tablet client order, depending on
 * KeyboardUtils.isNetMode. A POS mini goes to OrderPosMiniActivity, and anything else gets a new
 * order here. The chosen form travels as the int TYPE extra, and onCreate maps it back to a
 * fragment. While a fragment is shown, back presses go to its reloadData instead of closing the
 * screen.
 */
package com.norrevik.fabi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.config.SessionInfo;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.order.OrderPosminiFragment;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.fragment.order.net.OrderTaTabletClientNetFragment;
import com.norrevik.fabi.fragment.order.posclient.OrderTaTabletClientFragment;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SalePosUtil;

public class OrderActivity extends BaseActivity {

    public int orderType = 0;
    /**
     * TYPE values carried in the launch intent; onCreate checks only these three, so any other
     * value, including the default 0, leaves the content area empty.
     */
    public static final int TYPE_CLIENT_TABLET = 49;
    public static final int TYPE_CLIENT_NET = 50;
    public static final int TYPE_NEW_ORDER = 17;
    private static String TAG = "com.norrevik.fabi.activities.OrderActivity";
    /**
     * Key used only for the new-order sale; the client forms store their sale under KEY_DATA, so
     * each branch in onCreate must read the key that matches its TYPE.
     */
    public static String EXTRA_KEY_OBJECT = "keyObject";

    public static void startOrderScreen(Activity activity, Sale sale) {
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        if (sessionInfo.isPosClient()) {
            if (KeyboardUtils.isNetMode()) startClientNetOrder(activity, sale);
            else startClientOrder(activity, sale);
            return;
        }
        if (sessionInfo.isPosMini()) {
            OrderPosMiniActivity.start(activity, sale);
            return;
        }
        startNewOrder(activity, sale);
    }

    public static void startClientOrder(Context context, Sale sale) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("TYPE", TYPE_CLIENT_TABLET);
        intent.putExtra("KEY_DATA", sale);
        context.startActivity(intent);
    }

    public static void startClientNetOrder(Context context, Sale sale) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("TYPE", TYPE_CLIENT_NET);
        intent.putExtra("KEY_DATA", sale);
        context.startActivity(intent);
    }

    /**
     * Follows the same routing as startOrderScreen, but logs POS_COPY_SALE first, and each branch
     * passes a sale built by SalePosUtil.createAttachedTable from the given one.
     */
    public static void startCopySale(Activity activity, Sale sale) {
        AnalyticsLogger.logSimpleEvent("POS_COPY_SALE");
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        if (sessionInfo.isPosClient()) {
            if (KeyboardUtils.isNetMode()) startClientNetOrder(activity, SalePosUtil.createAttachedTable(sale));
            else startClientOrder(activity, SalePosUtil.createAttachedTable(sale));
            return;
        }
        if (sessionInfo.isPosMini()) {
            OrderPosMiniActivity.start(activity, SalePosUtil.createAttachedTable(sale));
            return;
        }
        startNewOrder(activity, SalePosUtil.createAttachedTable(sale));
    }

    public static void startNewOrder(Context context, Sale sale) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("TYPE", TYPE_NEW_ORDER);
        intent.putExtra(EXTRA_KEY_OBJECT, sale);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderType = getIntent().getIntExtra("TYPE", 0);
        if (orderType == TYPE_NEW_ORDER) {
            Sale orderSale = (Sale) getIntent().getSerializableExtra(EXTRA_KEY_OBJECT);
            Fragment orderFragment;
            // When PosHelper.isPhoneLayout() is true, a new order is hosted by the posmini fragment instead of the
            // tablet one.
            if (PosHelper.isPhoneLayout()) {
                orderFragment = OrderPosminiFragment.newInstance(orderSale);
            } else {
                orderFragment = OrderTaTabletFragment.createForSale(orderSale);
            }
            replaceFragment(R.id.content, orderFragment, false);
        } else if (orderType == TYPE_CLIENT_TABLET) {
            replaceFragment(R.id.content, OrderTaTabletClientFragment.newInstance((Sale) getIntent().getSerializableExtra("KEY_DATA")), false);
        } else if (orderType == TYPE_CLIENT_NET) {
            replaceFragment(R.id.content, OrderTaTabletClientNetFragment.newInstance((Sale) getIntent().getSerializableExtra("KEY_DATA")), false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imagePath) {
        super.onActivityResult(requestCode, resultCode, imagePath);
        // As in MainActivity, only request 1001 with RESULT_OK posts the returned LocationInfo
        // through AppEvents.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            LocationInfo locationInfo = (LocationInfo) imagePath.getSerializableExtra("KEY_DATA");
            AppEvents.postLoadLocation(locationInfo);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, and the super result is still
        // returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // Any fragment in R.id.content is cast to BaseFragment, has reloadData called, and the
        // activity stays open; super.onBackPressed runs only when the container is empty.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            ((BaseFragment) fragment).reloadData();
            return;
        }
        super.onBackPressed();
    }
}
