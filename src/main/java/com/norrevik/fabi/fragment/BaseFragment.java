package com.norrevik.fabi.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.PickDateDialog;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Base of the app's fragments: inflates the layout named by getLayoutId, keeps the host
 * BaseActivity, a main-thread handler and the preferences, and shows a progress dialog.
 */
public abstract class BaseFragment extends Fragment {

    public final String tag = getClass().getSimpleName();
    public Handler handler = new Handler(Looper.getMainLooper());
    public BaseActivity activity;
    public PrefsHelper preferences;

    private ProgressDialog progressDialog;

    public int getLayoutId() {
        return 0;
    }

    /**
     * Loads the screen's data again; the base has nothing to load.
     */
    public void reloadData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
        preferences = App.getInstance().getPrefs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutId() == 0 ? null : inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        dismissProgress();
        super.onDestroy();
    }

    public void showProgress(Context context) {
        if (context == null || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, false);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * 00:00:00.000 today.
     */
    public static Date getStartOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 23:59:59.999 today.
     */
    public static Date getEndOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Opens the date picker; the confirmed date is written into the label.
     */
    public void showPopup(final TextView label) {
        new PickDateDialog(activity) {
            @Override
            public void onConfirm(String date) {
                label.setText(date);
            }
        }.show();
    }
}
