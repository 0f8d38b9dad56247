/*
 * Abstract pickup-time dialog: the cashier taps one of nine preset durations from 5 to 60 minutes,
 * and OK passes the choice in seconds to the subclass. The first constructor inflates the layout,
 * binds the views, and wires OK and Cancel to this class's onClick. It also wires each preset to a
 * PickupTimeClickListener whose index leads to one of the static select methods. Each select
 * method clears every preset's marker, marks the tapped view and stores the duration in
 * selectedDuration, which onClick checks before confirming. Subclasses supply the header text and
 * the onConfirm and onCancel actions.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AppDialog;
import com.norrevik.fabi.util.PosHelper;

/** Dialog that lets the cashier pick a pickup time offset for an order. */
public abstract class OrderPickupDialog extends AppDialog implements View.OnClickListener
{

    /**
     * Shows the text from getHeaderText. When that returns null, it keeps the text the layout
     * gives it.
     */
    private TextView header;
    private TextView fiveMinute;
    private TextView tenMinute;
    private TextView fifteenMinute;
    private TextView twentyMinute;
    private TextView twentyFiveMinute;
    private TextView thirtyMinute;
    private TextView fortyMinute;
    private TextView fiftyMinute;
    private TextView sixtyMinute;

    private TextView cancelButton;
    private TextView okButton;
    /**
     * Chosen pickup offset in seconds. 0 means nothing has been picked yet, and OK will not
     * confirm until a preset sets it.
     */
    private long selectedDuration=0;

    private Context context;

	/**
	 * Only this constructor sets up views and listeners. The other two just call the super
	 * constructor, which leaves every view field null and no listener set.
	 */
	public OrderPickupDialog(Context context) {
        super(context, R.style.style_dialog2);
        // requestWindowFeature is called before setContentView because Android requires window
        // features to be set before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_order_pickup);
        
        this.context = context;
        // components
        header = (TextView)findViewById(R.id.lbl_dialog_header);

        fiveMinute = (TextView)findViewById(R.id.five_minute);
        tenMinute = (TextView)findViewById(R.id.ten_minute);
        fifteenMinute = (TextView)findViewById(R.id.fivteen_minute);
        twentyMinute = (TextView)findViewById(R.id.twenty_minute);
        twentyFiveMinute = (TextView)findViewById(R.id.twenty_five_minute);
        thirtyMinute = (TextView)findViewById(R.id.thirty_minute);
        fortyMinute = (TextView)findViewById(R.id.forty_minute);
        fiftyMinute = (TextView)findViewById(R.id.fifty_minute);
        sixtyMinute = (TextView)findViewById(R.id.sixty_minute);

        cancelButton = (TextView)findViewById(R.id.btn_cancel);
        okButton = (TextView)findViewById(R.id.btn_ok);
        
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // handle
        fiveMinute.setOnClickListener(new PickupTimeClickListener(this,0));
        tenMinute.setOnClickListener(new PickupTimeClickListener(this,1));
        fifteenMinute.setOnClickListener(new PickupTimeClickListener(this,2));
        twentyMinute.setOnClickListener(new PickupTimeClickListener(this,3));
        twentyFiveMinute.setOnClickListener(new PickupTimeClickListener(this,4));
        thirtyMinute.setOnClickListener(new PickupTimeClickListener(this,5));
        fortyMinute.setOnClickListener(new PickupTimeClickListener(this,6));
        fiftyMinute.setOnClickListener(new PickupTimeClickListener(this,7));
        sixtyMinute.setOnClickListener(new PickupTimeClickListener(this,8));

        // set dynamic text
        if (getHeaderText() == null) {
			return;
		}
        header.setText(getHeaderText());
    }

    public OrderPickupDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OrderPickupDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Marked final so subclasses cannot hook onCreate; all set-up happens in the constructor
     * instead.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * On confirm.
     *
     * @param second the second
     */
    public abstract void onConfirm(long second);

    /**
     * Gets the header text.
     *
     * @return the text
     */
    public abstract String getHeaderText();

    /**
     * On cancel.
     */
    public abstract void onCancel();

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
    public final void onClick(View view) {
		// Only OK and Cancel use this listener. Any other id falls through with no action.
		int id = view.getId();
		if (id == R.id.btn_cancel) {
			onCancel();
		} else if (id == R.id.btn_ok) {
            // Example: tapping 15 minutes sets 900, so OK calls onConfirm(900). With no preset
            // tapped the value stays 0, a toast asks for a valid time, and the dialog stays open.
            if(selectedDuration == 0){
                PosHelper.toast(R.string.valid_time_orderonline);
                return;
            }

			onConfirm(selectedDuration);
		}
	}

	/**
	 * Each select method follows the same three steps: reset all nine markers, mark v, then store
	 * minutes times 60. Twenty minutes gives 1200 seconds.
	 */
	public static void selectTwentyMinute(OrderPickupDialog f, View v){
        f.resetTimeButtons();
        highlightSelected((TextView) v);
        f.selectedDuration = 60*20;
    }

    public static void selectFiveMinute(OrderPickupDialog f, View v){
        f.resetTimeButtons();
        highlightSelected((TextView) v);
        f.selectedDuration = 60*5;
    }

    /**
     * 60*60 gives 3600 seconds, the largest preset.
     */
    public static void selectSixtyMinute(OrderPickupDialog f, View v){
        f.resetTimeButtons();
        highlightSelected((TextView) v);
        f.selectedDuration = 60*60;
    }

    public static void selectFortyMinute(OrderPickupDialog f, View v){
        f.resetTimeButtons();
        highlightSelected((TextView) v);
        f.selectedDuration = 60*40;
    }

    public static void selectTenMinute(OrderPickupDialog f, View v){
        f.resetTimeButtons();
        highlightSelected((TextView) v);
        f.selectedDuration = 60*10;
    }

    public static void selectFiftyMinute(OrderPickupDialog f, View v){
        f.resetTimeButtons();
        highlightSelected((TextView) v);
        f.selectedDuration = 60*50;
    }

    public static void selectTwentyFiveMinute(OrderPickupDialog f, View v){
        f.resetTimeButtons();
        highlightSelected((TextView) v);
        f.selectedDuration = 60*25;
    }

    public static void selectThirtyMinute(OrderPickupDialog f, View v){
        f.resetTimeButtons();
        highlightSelected((TextView) v);
        f.selectedDuration = 60*30;
    }

    public static void selectFifteenMinute(OrderPickupDialog f, View v){
        f.resetTimeButtons();
        highlightSelected((TextView) v);
        f.selectedDuration = 60*15;
    }

    /**
     * Puts the selected drawable at the left of v, with no top, right or bottom drawable. Callers
     * cast the clicked view, so it must be a TextView.
     */
    public static void highlightSelected(TextView v){
        v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected3,0,0,0);
    }

    /**
     * Sets all nine presets to the unselected drawable, so only the view marked afterwards shows
     * as chosen. selectedDuration is not touched here.
     */
    public final void resetTimeButtons(){
        fiveMinute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3,0,0,0);
        tenMinute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3,0,0,0);
        fifteenMinute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3,0,0,0);
        twentyMinute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3,0,0,0);
        twentyFiveMinute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3,0,0,0);
        thirtyMinute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3,0,0,0);
        fortyMinute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3,0,0,0);
        fiftyMinute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3,0,0,0);
        sixtyMinute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.un_selected3,0,0,0);
    }

}
