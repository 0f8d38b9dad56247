/*
 * Shows centered toasts, long or of a custom duration, built from one custom layout inflated with
 * the application context. Each show method inflates a fresh view, sets its text and displays it.
 */
package com.norrevik.fabi.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public class ToastUtil {

    public static View createToastView() {
        Context context = App.getInstance();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // only on API 25
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            inflater = inflater.cloneInContext(new SafeToastContext(context));
        }

        // No parent is passed, so the root view gets no layout params from a container.
        return inflater.inflate(R.layout.toast_layout,  null);
    }

    public static void showToastResId(int stringResId) {
        App.getInstance();
        View layout = createToastView();

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(stringResId);

        Toast toast = new Toast(App.getInstance());
        toast.setView(layout);
        // Centered, then pushed 250 pixels below center.
        toast.setGravity(Gravity.CENTER, 0, 250);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToastWithDuration(int duration, String message) {
        App.getInstance();
        View layout = createToastView();

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(App.getInstance());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 250);
        // Toast.setDuration is meant to receive Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.show();
    }

    public static void showToastText(String message) {
        App.getInstance();
        View layout = createToastView();

        TextView text = layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(App.getInstance());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 250);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
