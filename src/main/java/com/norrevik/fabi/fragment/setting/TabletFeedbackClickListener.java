/*
 * Opens the feedback and support page for a logged-in user, with company, store and user details
 * filled into the link, and shows the auth_require toast when no one is logged in.
 */
package com.norrevik.fabi.fragment.setting;

import android.net.Uri;
import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.config.SessionInfo;

public class TabletFeedbackClickListener implements View.OnClickListener {

    public TabletFeedbackClickListener(ManagementTabletFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final ManagementTabletFragment fragment;

    @Override
    public final void onClick(View view) {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        UserSession session = App.getInstance().getLocalDataStore();
        boolean loggedIn = session.isLoggedIn();
        // url stays null when not logged in, and that null is what picks the toast branch below.
        String url = null;
        if (loggedIn) {
            String urlTemplate = "https://share.vendor.example/feedback-and-support?productCode=FABI&app=FABI&companyId=#comId&token=#token&email=#email&phone=#phone&name=#name&store_id=#storeid";
            // Each #placeholder is replaced with its Uri-encoded value, so spaces or ampersands in
            // a value cannot break the query; for example a name A&B becomes A%26B.
            url = urlTemplate.replace("#comId", Uri.encode(posConfig.getCompanyId())).replace("#email", Uri.encode(session.getEmail())).replace("#phone", Uri.encode(session.getPhone())).replace("#name", Uri.encode(session.getDisplayName())).replace("#token", Uri.encode(session.getToken())).replace("#storeid", Uri.encode(posConfig.getStoreId()));
        }
        if (url != null) {
            KeyboardUtils.openUrl(ManagementTabletFragment.getCurrentActivity(fragment), url);
        } else {
            ToastUtil.showToastResId(R.string.auth_require);
        }
    }
}
