/*
 * Hosts an order screen in a single content container. When launched with "TYPE" equal to
 * TYPE_DETAIL, as start does, it reads the Sale from "KEY_DATA" and shows it in a phone or tablet
 * fragment, and any other type leaves the container empty. While a fragment is present, back
 * presses call its reloadData instead of closing the activity. Location results for request code
 * 1001 are forwarded through AppEvents.
 */
package com.norrevik.fabi.activities.posmini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.fragment.app.Fragment;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.order.OrderPosminiFragment;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;
import androidx.core.content.ContextCompat;


public class OrderPosMiniActivity extends BaseActivity {
    public static final int TYPE_DETAIL = 1;

    /**
     * A missing "TYPE" extra reads as 0, so no fragment is added.
     */
    public  int orderType = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

    /**
     * This runs only on API 35 and above. It turns on edge-to-edge and colours overlay views
     * instead of the system bars, and either overlay may be absent from the layout.
     */
    @Override
    public final void setupSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
            final View statusOverlay = findViewById(R.id.statusBarOverlay);
            int colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
            if (statusOverlay != null) {
                setStatusBarColor(statusOverlay, colorPrimary, false);
            }
            final View navigationOverlay = findViewById(R.id.navigationBarOverlay);
            int colorWhite = ContextCompat.getColor(this, R.color.white);
            if (navigationOverlay != null) {
                setNavigationBarColor(colorWhite,navigationOverlay);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSystemBars();

        orderType = getIntent().getIntExtra("TYPE",0);

        if (orderType == TYPE_DETAIL) {
            Sale sale = (Sale) getIntent().getSerializableExtra("KEY_DATA");

            // The result of PosHelper.isPhoneLayout() decides which of the two fragments shows the sale.
            if(PosHelper.isPhoneLayout()){
                replaceFragment(R.id.content, OrderPosminiFragment.newInstance(sale),false);
            }
            else{
                replaceFragment(R.id.content, OrderTaTabletFragment.createForSale(sale),false);
            }
        }
    }

    /**
     * Sets TYPE_DETAIL so that onCreate takes the sale branch. The sale travels as a serializable
     * extra.
     */
    public static void start(Context context, Sale sale) {
        Intent intent = new Intent(context, OrderPosMiniActivity.class);
        intent.putExtra("TYPE", TYPE_DETAIL);
        intent.putExtra("KEY_DATA", sale);
        context.startActivity(intent);
    }

    /**
     * While R.id.content holds a fragment, the press only calls reloadData and never finishes the
     * activity. That fragment must be a BaseFragment or the cast throws, and the activity closes
     * only when the container is empty.
     */
    @Override
    public final void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            (((BaseFragment) fragment)).reloadData();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * For code 1001 with RESULT_OK, the LocationInfo under "KEY_DATA" is posted via
     * AppEvents.postLoadLocation. Cancelled or other results are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("KEY_DATA");
                AppEvents.postLoadLocation(locationInfo);
            }
        }
    }

    /**
     * The toolbar home item goes through the same onBackPressed path, then still falls through to
     * the default handling.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
