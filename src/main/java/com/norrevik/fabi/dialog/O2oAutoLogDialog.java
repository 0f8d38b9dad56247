package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.O2oAutoRunLog;
import com.norrevik.fabi.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the last automatic O2O run and the events saved with it, one line per event.
 */
public class O2oAutoLogDialog extends AppDialog {
    public static final int value = 0;

    public O2oAutoLogDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        ((TextView) findViewById(R.id.lbl_dialog_header)).setText(R.string.thongbao);
        ((TextView) findViewById(R.id.lbl_dialog_text)).setText(buildText());
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        TextView closeButton = findViewById(R.id.btn_ok);
        closeButton.setText(R.string.close);
        closeButton.setOnClickListener(new DialogClickListener(this, 19));
        setCanceledOnTouchOutside(true);
    }

    public static void show(Context context) {
        if (context != null) {
            new O2oAutoLogDialog(context).show();
        }
    }

    /**
     * Example line: "09:15:02 confirm OK T5 x3". Malformed saved JSON leaves only the summary.
     */
    public static String buildText() {
        StringBuilder text = new StringBuilder(O2oAutoRunLog.getLastRunStatus().summary);
        PrefsHelper prefs = App.getInstance().getPrefs();
        try {
            JSONArray events = new JSONArray(prefs == null ? "[]" : prefs.getString("O2O_AUTO_EVENT_LOG", "[]"));
            SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                text.append('\n').append(time.format(new Date(e.optLong("t")))).append(' ').append(e.optString("k"))
                        .append(' ').append(e.optString("r")).append(' ').append(e.optString("tb"));
                if (e.optInt("c") > 1) text.append(" x").append(e.optInt("c"));
                if (!e.optString("ex").isEmpty()) text.append(" - ").append(e.optString("ex"));
            }
        } catch (Exception ignored) {
        }
        return text.toString();
    }
}
