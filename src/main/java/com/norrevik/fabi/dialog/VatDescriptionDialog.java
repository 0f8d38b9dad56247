/*
 * Abstract dialog listing a sale's item-group amounts under a notice header, with an OK button
 * handled by DialogClickListener code 8. The constructor posts the "DISMISS_EXPIRE" action, and
 * onEventSingleDialog dismisses this dialog when that action arrives on the main thread. A dismiss
 * listener with code 2 and a task with code 4, run 700 ms after construction, are also attached.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.order.PriceRowHolder;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class VatDescriptionDialog extends AppDialog {
    public static final int DEFAULT_VALUE = 0;
    private TextView headerLabel;
    private TextView okButton;
    private LinearLayout itemsLayout;
    private LayoutInflater inflater;
    private Sale sale;
    private Context context;

    public VatDescriptionDialog(Context context, Sale sale) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.sale = sale;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.dialog_des_vat);
        AppEvents.postDialog("DISMISS_EXPIRE");
        headerLabel = findViewById(R.id.lbl_dialog_header);
        itemsLayout = findViewById(R.id.content);
        headerLabel.setText(App.getInstance().getStringRes(R.string.thongbao));
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new DialogClickListener(this, 8));
        setOnDismissListener(new DialogDismissListener(this, 2));
        // Clears any rows defined in the layout, so the list holds only the rows added below; when
        // the voucher amount is 0 or less the list stays empty.
        itemsLayout.removeAllViews();

        if (sale.getVoucherAmount() > 0) {
            HashMap<String, Double> linesMap = sale.getItemGroupMap();

            // HashMap iteration order is unspecified, so the rows follow no fixed order. Each row
            // is inflated with no parent and then added to the content layout.
            for (String desc : linesMap.keySet()) {
                PriceRowHolder lineRow = new PriceRowHolder(this.context);
                lineRow.inflateView(this.inflater, null);
                lineRow.bindText(desc, CurrencyFormat.formatPlainAmount((Double)linesMap.get(desc)));
                itemsLayout.addView(lineRow.getView());
            }
        }
        new Handler().postDelayed(new DialogTaskRunnable(this, 4), 700L);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        String action = event.getAction();

        if ("DISMISS_EXPIRE".equals(action)) {
            this.dismiss();
        }
    }
}
