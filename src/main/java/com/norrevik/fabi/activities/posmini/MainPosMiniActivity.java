/*
 * Main tablet screen for the mini POS variant. It keeps all behaviour of MainActivity and changes
 * only the layout id and the system bar styling, which it applies right after the parent's
 * onCreate.
 */
package com.norrevik.fabi.activities.posmini;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.MainActivity;
import androidx.core.content.ContextCompat;


public class MainPosMiniActivity extends MainActivity {

    /**
     * Same styling as CatePosMiniActivity: on API 35 or newer it enables edge-to-edge drawing,
     * with a colorPrimary status overlay and a white navigation overlay, each skipped if absent.
     */
    @Override
    public final void setupSystemBars() {
        if (Build.VERSION.SDK_INT >= 35) {
            EdgeToEdge.enable(this);

            View statusBarOverlay = findViewById(R.id.statusBarOverlay);
            int statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
            if (statusBarOverlay != null) {
                setStatusBarColor(statusBarOverlay, statusBarColor, false);
            }

            View navigationBarOverlay = findViewById(R.id.navigationBarOverlay);
            int navigationBarColor = ContextCompat.getColor(this, R.color.white);
            if (navigationBarOverlay != null) {
                setNavigationBarColor(navigationBarColor, navigationBarOverlay);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSystemBars();
    }

    /**
     * Uses the tablet main layout, which may contain the overlay views that setupSystemBars looks
     * up.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.activity_main_tablet;
    }
}
