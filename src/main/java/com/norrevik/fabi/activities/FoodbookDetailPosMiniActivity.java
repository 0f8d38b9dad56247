package com.norrevik.fabi.activities;

import android.os.Bundle;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.foodbook.FoodbookOrderDetaillPosMiniFragment;
import com.norrevik.fabi.model.foodbook.OrderDetail;

/**
 * Shows one online order, passed as the "KEY_DATA" extra, on phone-style layouts.
 */
public class FoodbookDetailPosMiniActivity extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderDetail order = (OrderDetail) getIntent().getSerializableExtra("KEY_DATA");
        replaceFragment(R.id.content, FoodbookOrderDetaillPosMiniFragment.newInstance(order), false);
    }
}
