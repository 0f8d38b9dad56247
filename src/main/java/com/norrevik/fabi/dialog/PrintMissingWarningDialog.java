/*
 * Warns that some order items are missing from printing and lets the user tick the ones to ignore.
 * The constructor only stores the items and the order. onCreate builds an optional order summary
 * line, one checkbox per item, and listeners for the confirm, skip, disable-all and clear-all
 * buttons, while onStart sizes the window. The confirm listener reads the items back through
 * getItems and matches them to the checkboxes by position.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;
import java.util.Iterator;

public class PrintMissingWarningDialog extends AppDialog {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "n2";
    private final ArrayList<SaleDetail2> items;
    private final Sale order;

    public PrintMissingWarningDialog(Context context, ArrayList<SaleDetail2> items, Sale order) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_print_miss_warning);
        this.items = items;
        this.order = order;
    }

    /**
     * Static accessor that MissingItemsConfirmListener uses to read the private list; because it
     * returns a raw type, callers cast each element.
     */
    public static ArrayList getItems(PrintMissingWarningDialog dialog) {
        return dialog.items;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            TextView infoText = findViewById(R.id.tv_print_miss_info);
            if (order != null && infoText != null) {
                // Joins table name, order id and currency with " · ", skipping empty parts; table
                // "T5" with currency "EUR" and no id gives "T5 · EUR".
                StringBuilder infoBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(order.getTableNameOrEmpty())) {
                    infoBuilder.append(order.getTableNameOrEmpty());
                }

                if (!TextUtils.isEmpty(order.getFoodbookOrderId())) {
                    if (infoBuilder.length() > 0) {
                        infoBuilder.append(" · ");
                    }

                    infoBuilder.append(order.getFoodbookOrderId());
                }

                if (!TextUtils.isEmpty(order.getCurrency())) {
                    if (infoBuilder.length() > 0) {
                        infoBuilder.append(" · ");
                    }

                    infoBuilder.append(order.getCurrency());
                }

                // If every part is empty, the info view keeps the visibility set in its layout.
                if (infoBuilder.length() > 0) {
                    infoText.setText(infoBuilder.toString());
                    infoText.setVisibility(View.VISIBLE);
                }
            }

            LinearLayout self = findViewById(R.id.ll_print_miss_items);
            ArrayList<CheckBox> checkBoxes = new ArrayList<>();
            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin_half);
            TextView confirmButton = findViewById(R.id.btn_print_miss_ignore);
            // The confirm button starts disabled and dimmed to 40% opacity; each checkbox gets a
            // CheckBoxEnabler that holds the shared list and this button.
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.4F);
            Iterator<SaleDetail2> iterator = this.items.iterator();

            // Boxes are added to checkBoxes in the same order as the items, the pairing
            // MissingItemsConfirmListener depends on. Each label reads "• name  (xQ)", with Q
            // taken from CurrencyFormat.toPlainNumber.
            while (iterator.hasNext()) {
                SaleDetail item = iterator.next();
                CheckBox checkBox = new CheckBox(getContext());
                StringBuilder line = new StringBuilder();
                line.append("• ").append(item.getItemName()).append("  (x").append(CurrencyFormat.toPlainNumber(item.getQuantity())).append(")");
                checkBox.setText(line.toString());
                checkBox.setChecked(false);
                checkBox.setTextSize(15.0F);
                checkBox.setPadding(checkBox.getPaddingLeft(), margin, checkBox.getPaddingRight(), margin);
                // Every enabler gets the same list object, so boxes added later in this loop are
                // also in it by the time a user clicks.
                checkBox.setOnCheckedChangeListener(new CheckBoxEnabler(checkBoxes, confirmButton));
                self.addView(checkBox);
                checkBoxes.add(checkBox);
            }

            TextView disableAll = findViewById(R.id.btn_print_miss_disable_all);
            // The disable-all and clear-all buttons are wired only when the layout contains them;
            // the skip and confirm buttons are looked up without a null check.
            if (disableAll != null) {
                disableAll.setOnClickListener(new ConfirmDisablePrintListener(this));
            }

            TextView clearWarning = findViewById(R.id.btn_print_miss_clear_all);
            if (clearWarning != null) {
                clearWarning.setOnClickListener(new ClearPrintWarningListener(this));
            }

            TextView skipButton = findViewById(R.id.btn_print_miss_skip);
            skipButton.setOnClickListener(new DismissClickListener2(this));

            confirmButton.setOnClickListener(new MissingItemsConfirmListener(this, checkBoxes));
        } catch (Exception e) {
        }

        // Logged after the try, so the event is recorded even if building the views threw.
        AnalyticsLogger.logSimpleEvent("POS_PRINT_MISSING_WARNING");
    }

    @Override
    public final void onStart() {
        super.onStart();

        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }

            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // The width is 92% of the screen, capped at 600dp. At density 2 and 1080 px wide,
            // min(993, 1200) gives 993 px; at 2560 px wide, min(2355, 1200) gives 1200 px.
            int maxWidth = (int)(600.0F * metrics.density);
            int screenWidth = (int)((float)metrics.widthPixels * 0.92F);
            window.setLayout(Math.min(screenWidth, maxWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
    }
}
