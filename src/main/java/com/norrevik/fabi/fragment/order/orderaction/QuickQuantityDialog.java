/*
 * Lets the user type a quantity on an on-screen keypad and choose add or subtract before
 * confirming. The quantity constructor inflates the layout, builds the title, and hooks four
 * buttons to QuantityButtonListener and the keypad to a FragmentHost. addMode is shared by
 * selectAddMode, selectSubtractMode and updateModeButtons, which recolours the pair.
 * confirmQuantity parses the field, hands the number and mode to the subclass's
 * onQuantityConfirmed, then dismisses.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.dialog.AppDialog;

import callback.FragmentHost;
import app.config.PosSettings;

public abstract class QuickQuantityDialog extends AppDialog
{
    public static final int ACTION_CLOSE = 0;
    private TextView headerText;
    private ImageView iconButton;
    private EditText quantityInput;
    protected KeypadView numberKeyboard;
    private TextView moreButton;
    private TextView addButton;
    private TextView subButton;
    private Context context;
    private PosSettings settings;
    /**
     * Only used to build the title.
     */
    private double quantity;
    /**
     * Starts true and is never set back to true, so the field is cleared at most once per dialog.
     */
    private boolean firstInput = true;
    /**
     * Mode passed to onQuantityConfirmed; it starts true, so add is highlighted when the dialog
     * opens.
     */
    private boolean addMode = true;

    /**
     * This constructor and the next one skip the layout and bind no views; only the quantity
     * constructor does both.
     */
    public QuickQuantityDialog(Context context, int i)
    {
        super(context, i);
    }

    public QuickQuantityDialog(Context context, boolean z, DialogInterface.OnCancelListener onCancelListener)
    {
        super(context, z, onCancelListener);
    }

    /**
     * currentQuantity is shown in brackets in the title, for example "(3.0)". Input starts in add mode with the
     * next key press replacing the prefilled text.
     */
    public QuickQuantityDialog(Context context, double currentQuantity)
    {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is set before every findViewById below, which would return null without it.
        this.setContentView(R.layout.popup_quick_quantity);

        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        boolean isTablet = !settings.isEnableUiPhone();
        // True when the phone UI setting is on; the root then gets a minimum width from the
        // height500 dimension.
        if (!isTablet)
        {
            this.findViewById(R.id.root).setMinimumWidth(App.getInstance().getResources().getDimensionPixelSize(R.dimen.height500));
        }
        this.context = context;
        this.quantity = currentQuantity;
        this.numberKeyboard = new KeypadView(this.findViewById(R.id.number_keyboard));

        this.headerText = this.findViewById(R.id.header_text);
        this.iconButton = this.findViewById(R.id.btn_icon1);
        this.moreButton = this.findViewById(R.id.setting_more);
        this.quantityInput = this.findViewById(R.id.content);

        double quantity = this.quantity;
        StringBuilder sb;
        // this sentinel quantity shows the plain title without a number
        boolean equals = quantity == 2.000012E06;
        TextView textView = this.findViewById(R.id.header_text);
        String string = this.getContext().getString(R.string.quantity_change);
        if (equals)
        {
            textView.setText(string);
        }
        else
        {
            // For a current quantity of 3, the title becomes the quantity_change string followed
            // by " (3.0)".
            sb = new StringBuilder();
            sb.append(string);
            sb.append(" (");
            sb.append(quantity);
            sb.append(")");
            textView.setText(sb.toString());
        }

        // Indices map to QuantityButtonListener actions: 0 on the icon dismisses, 1 on the more
        // button confirms, and 2 and 3 on add and sub pick the mode.
        this.iconButton.setOnClickListener(new QuantityButtonListener(this, 0));
        this.addButton = this.findViewById(R.id.add);
        this.subButton = this.findViewById(R.id.sub);
        this.moreButton.setOnClickListener(new QuantityButtonListener(this, 1));
        this.addButton.setOnClickListener(new QuantityButtonListener(this, 2));
        this.subButton.setOnClickListener(new QuantityButtonListener(this, 3));
        // TYPE_NULL stops the system keyboard from editing the field, leaving the keypad as the
        // input path.
        this.quantityInput.setInputType(InputType.TYPE_NULL);
        this.numberKeyboard.setKeyListener(new FragmentHost(this, 29));

        // Must follow the add and sub lookups above, since it styles both buttons.
        this.updateModeButtons();
    }

    public static void selectSubtractMode(QuickQuantityDialog dialog)
    {
        dialog.addMode = false;
        dialog.updateModeButtons();
    }

    /**
     * An empty field closes without calling onQuantityConfirmed. Text that does not parse, such as
     * ".", is reported as 0.0 because the exception is swallowed.
     */
    public static void confirmQuantity(QuickQuantityDialog dialog)
    {
        String text = dialog.quantityInput.getText().toString();
        if (TextUtils.isEmpty(text))
        {
            dialog.dismiss();
        }
        else
        {
            double d = 0.0;
            try
            {
                d = Double.parseDouble(dialog.quantityInput.getText().toString());
            }
            catch (Exception ignored)
            {
            }

            dialog.onQuantityConfirmed(d, dialog.addMode);
            dialog.dismiss();
        }
    }

    /**
     * quantity is the parsed value, or 0.0 if parsing failed; addMode is true for add and false
     * for subtract.
     */
    public abstract void onQuantityConfirmed(double quantity, boolean addMode);

    public static void selectAddMode(QuickQuantityDialog dialog)
    {
        dialog.addMode = true;
        dialog.updateModeButtons();
    }

    /**
     * Ignores keys while the field is not focusable; otherwise the keypad applies the key to the
     * field.
     */
    public static void onKeypadInput(QuickQuantityDialog dialog, int key)
    {
        if (dialog.quantityInput.isFocusable())
        {
            // the first key press replaces the prefilled text
            if (dialog.firstInput)
            {
                dialog.firstInput = false;
                dialog.quantityInput.setText("");
            }
            dialog.numberKeyboard.applyKey(dialog.quantityInput, key);
        }
    }

    /**
     * Gives the active mode's button white text on colorPrimary, and the other button black_title
     * text on a transparent background.
     */
    public final void updateModeButtons()
    {
        if (this.addMode)
        {
            this.subButton.setTextColor(this.getContext().getResources().getColor(com.norrevik.fabi.R.color.black_title));
            this.subButton.setBackgroundColor(Color.TRANSPARENT);
            this.addButton.setTextColor(this.getContext().getResources().getColor(com.norrevik.fabi.R.color.white));
            this.addButton.setBackgroundColor(this.getContext().getResources().getColor(com.norrevik.fabi.R.color.colorPrimary));
        }
        else
        {
            this.addButton.setTextColor(this.getContext().getResources().getColor(com.norrevik.fabi.R.color.black_title));
            this.addButton.setBackgroundColor(Color.TRANSPARENT);
            this.subButton.setTextColor(this.getContext().getResources().getColor(com.norrevik.fabi.R.color.white));
            this.subButton.setBackgroundColor(this.getContext().getResources().getColor(com.norrevik.fabi.R.color.colorPrimary));
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }
}
