/*
 * Hosts the order screen on phones. When started with TYPE equal to TYPE_EDIT_SALE, it places an
 * order fragment built for the Sale passed as KEY_DATA. Other TYPE values add nothing beyond the
 * base order activity. It also turns a successful location-pick result into a load-location event.
 */
package com.norrevik.fabi.activities.phone;

import android.content.Intent;
import android.os.Bundle;

import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.order.posclient.phone.OrderPhoneClientFragment;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;

public class OrderPhoneActivity extends OrderActivity {

    public static final int TYPE_EDIT_SALE = 2;

    public int orderType2 = 0;
    public static String KEY_OBJECT_NAME = "keyObject";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK is handled, and the LocationInfo under KEY_DATA is
        // posted for subscribers to load.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("KEY_DATA");
            AppEvents.postLoadLocation(locationInfo);
        }
    }

    public BaseFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing TYPE extra reads as 0, which is not TYPE_EDIT_SALE, so no fragment is added.
        orderType2 = getIntent().getIntExtra("TYPE", 0);
        if (orderType2 == TYPE_EDIT_SALE) {
            // open the client order screen for the passed sale
            Sale sale = (Sale) getIntent().getSerializableExtra("KEY_DATA");

            if (fragment == null) {
                fragment = OrderPhoneClientFragment.newInstanceForSale(sale);
            }
            replaceFragment(com.norrevik.fabi.R.id.content, fragment, false);
        }
    }
}
