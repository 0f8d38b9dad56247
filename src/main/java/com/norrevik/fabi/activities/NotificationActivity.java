/*
 * Handles a tapped notification. It stops any playing sound, reads the NotificationInfo from
 * KEY_DATA and routes by its type to an update dialog, the detail screen, a web view or the splash
 * screen. It then logs the click and finishes. A missing NotificationInfo finishes at once without
 * logging or routing.
 */
package com.norrevik.fabi.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.account.SavedSession;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.NotificationInfo;
import com.norrevik.fabi.util.KeyboardUtils;

public class  NotificationActivity extends AppCompatActivity {
    private SavedSession savedSession = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getSoundManager().stopPlaying();
        NotificationInfo notificationInfo = (NotificationInfo) getIntent().getSerializableExtra("KEY_DATA");
        savedSession =App.getInstance().getLocalDataStore();
        if (notificationInfo == null) {
            finish();
            return;
        }
        Intent intentSplash = new Intent(this, SplashActivity.class);
        switch (notificationInfo.getType()) {
            case "UPDATE":
                if (notificationInfo.hasUrl()) {
                    KeyboardUtils.showUpdateDialogWithLink(this, notificationInfo.getUrl());
                }else {
                    KeyboardUtils.showUpdateDialog(this);
                }


                break;
            // Both request types open the detail screen with TYPE REQUEST_SERVICE_OPEN, and only
            // when logged in; when logged out nothing opens, but the click is still logged.
            case "REQUEST_ORDER_OPEN":
            case "REQUEST_SERVICE_OPEN":
                if (savedSession.isLoggedIn()) {
                    Intent detailsScreenIntent = KeyboardUtils.buildDetailIntent(this);
                    detailsScreenIntent.putExtra("TYPE", "REQUEST_SERVICE_OPEN");
                    startActivity(detailsScreenIntent);
                }
                break;
            case "NEW_ORDER":
                if (savedSession.isLoggedIn()) {
                    Intent requestDetailActivity = KeyboardUtils.buildDetailIntent(this);
                    requestDetailActivity.putExtra("TYPE", "NEW_ORDER");
                    startActivity(requestDetailActivity);
                }
                break;
            // NEW_URL opens the URL in WebViewActivity without checking the login state.
            case "NEW_URL":
                Intent newUrlIntent = new Intent(this, WebViewActivity.class);
                newUrlIntent.putExtra("KEY_DATA", notificationInfo.getUrl());
                this.startActivity(newUrlIntent);
                break;
            // Any other type goes to the splash screen, the only use of intentSplash.
            default:
                startActivity(intentSplash);
                break;
        }
        AnalyticsLogger.logPushEvent("click", notificationInfo.getType());
        finish();
    }
}
