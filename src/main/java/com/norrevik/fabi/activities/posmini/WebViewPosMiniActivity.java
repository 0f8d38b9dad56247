/*
 * Full-screen host that puts a WebViewChatBotFragment into the content container and hands it the
 * link from the launching intent.
 */
package com.norrevik.fabi.activities.posmini;

import android.os.Bundle;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.fragment.WebViewChatBotFragment;

public class WebViewPosMiniActivity extends BaseActivity {
    @Override
    public final int getLayoutId() {
        // Uses the same no-homebar single-container layout as OrderPosMiniActivity.
        return R.layout.activity_fragment_no_homebar;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL comes from "KEY_DATA". A missing extra hands null to WebViewChatBotFragment.
        String link = getIntent().getStringExtra("KEY_DATA");
        replaceFragment(R.id.content, new WebViewChatBotFragment(link), false);
    }
}
