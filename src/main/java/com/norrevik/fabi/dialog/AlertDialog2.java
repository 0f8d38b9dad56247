/*
 * Base confirmation dialog with a header, a message supplied by the subclass, and OK and Cancel
 * buttons whose clicks are routed to onOk and onCancel. The constructor builds every view and
 * posts the "PARTNER_DIALOG" action through AppEvents. onEventSingleDialog closes this dialog
 * whenever that same action arrives on the main thread. onCreate then schedules a delayed task to
 * run 700 ms later.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.util.AppEvents;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AlertDialog2 extends AppDialog implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    TextView headerLabel;
    TextView textLabel;
    TextView cancelButton;
    TextView okButton;

    /**
     * Called from the constructor before any subclass constructor body runs, so an implementation
     * cannot rely on subclass fields being set yet.
     */
    public abstract String getMessage();

    public abstract void onOk();

    public abstract void onCancel();

    public AlertDialog2(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        AppEvents.postDialog("PARTNER_DIALOG");
        headerLabel = findViewById(R.id.lbl_dialog_header);
        textLabel = findViewById(R.id.lbl_dialog_text);
        headerLabel.setText(R.string.thongbao);
        textLabel.setText(getMessage());
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new DialogDismissListener(this, 0));
    }

    /**
     * Turns the two-button row into a single centered OK button. Cancel is removed from the layout
     * (GONE, not INVISIBLE), and OK gets wrap-content size, centered gravity and horizontal
     * padding equal to the action_bar_height_40 dimension in pixels.
     */
    public final void applyOkOnlyLayout() {
        cancelButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonLayout.gravity = Gravity.CENTER;
        okButton.setLayoutParams(buttonLayout);
        okButton.setGravity(Gravity.CENTER);
        int PADDING = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        okButton.setPadding(PADDING, 0, PADDING, 0);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            onOk();
        } else if (id == R.id.btn_cancel) {
            onCancel();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler() binds to the looper of the calling thread, which is the main thread for
        // onCreate; the task runs once, 700 ms after creation.
        new Handler().postDelayed(new DialogTaskRunnable(this, 0), 700L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        String action = event.getAction();

        if ("PARTNER_DIALOG".equals(action)) {
            this.dismiss();
        }
    }
}
