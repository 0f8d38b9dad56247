/*
 * Wires an on-screen numeric keypad inside a given layout and turns taps into integer key codes
 * sent to a single KeyPressListener. Digit buttons carry their value 1 to 9 as view tag, while
 * back, zero and double zero carry KEY_BACK, KEY_ZERO and KEY_DOUBLE_ZERO; onClick reads the tag
 * and forwards it. The dot button and hidden key use ClickDispatcher, and a long press on back
 * goes through LongClickDispatcher to send KEY_CLEAR. applyKey and removeKey turn a received code
 * into the new text of an EditText.
 */
package com.norrevik.fabi.customview;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.CurrencyFormat;

import text.TextJoiner;
import strings.StringUtils;

public class KeypadView implements View.OnClickListener {
    private final static String LOG_TAG = "p";
    private View buttonOne;
    private View buttonTwo;
    private View buttonThree;
    private View buttonFour;
    private View buttonFive;
    private View buttonSix;
    private View buttonSeven;
    private View buttonEight;
    private View buttonNine;
    private View buttonBack;
    private TextView dotButton;

    private View buttonZero;
    private View buttonDoubleZero;

    /**
     * Special codes start at 10 so they never clash with digits 1 to 9; zero therefore uses 11
     * rather than 0.
     */
    public static final int KEY_BACK = 10;
    public static final int KEY_ZERO = 11;
    public static final int KEY_DOUBLE_ZERO = 12;
    public static final int KEY_CLEAR = 13;
    /**
     * Private, yet it still reaches listeners as the value 14 through dispatchDot.
     */
    private static final int KEY_DOT = 14;

    private View view;
    /**
     * Starts hidden; a tap on it hides the whole keypad.
     */
    private final View hiddenKey;
    /**
     * Decimal separator that the dot key types and that applyKey checks for; the constructor
     * replaces the default with the currency's separator.
     */
    private String separator = ",";

    /**
     * While null, every key press is dropped.
     */
    private KeyPressListener listener;
    private KeypadMarker marker;

    public KeypadView(View view) {
        this.view = view;
        buttonOne = view.findViewById(R.id.one);
        buttonTwo = view.findViewById(R.id.two);
        buttonThree =  view.findViewById(R.id.three);
        buttonFour =  view.findViewById(R.id.four);
        buttonFive =  view.findViewById(R.id.five);
        buttonSix =  view.findViewById(R.id.six);
        buttonSeven =  view.findViewById(R.id.seven);
        buttonEight =  view.findViewById(R.id.eight);
        buttonNine =  view.findViewById(R.id.nine);
        buttonBack =  view.findViewById(R.id.back);

        buttonZero =  view.findViewById(R.id.zero);
        buttonDoubleZero =  view.findViewById(R.id.zerozero);
        dotButton = view.findViewById(R.id.dot);
        hiddenKey = view.findViewById(R.id.hidenkey);
        hiddenKey.setVisibility(View.GONE);

        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);

        buttonBack.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonDoubleZero.setOnClickListener(this);

        // The dot button's label follows the currency's decimal separator, so the shown key
        // matches the character it inserts.
        separator = CurrencyFormat.decimalSeparator(); dotButton.setText(separator);

        buttonOne.setTag(1);
        buttonTwo.setTag(2);
        buttonThree.setTag(3);
        buttonFour.setTag(4);
        buttonFive.setTag(5);
        buttonSix.setTag(6);
        buttonSeven.setTag(7);
        buttonEight.setTag(8);
        buttonNine.setTag(9);

        buttonBack.setTag(KEY_BACK);
        buttonZero.setTag(KEY_ZERO);
        buttonDoubleZero.setTag(KEY_DOUBLE_ZERO);

        // A long press on back clears the field, while a plain tap sends KEY_BACK.
        buttonBack.setOnLongClickListener(new LongClickDispatcher(this, 0));
        dotButton.setOnClickListener(new ClickDispatcher(this, 0));
        // This currency-based choice is overridden just below by the keyboard-decimal setting,
        // which decides the final visibility.
        if(CurrencyFormat.hasDecimals())
            setDotVisible(true);
        else
            setDotVisible(false);
        hiddenKey.setOnClickListener(new ClickDispatcher(this, 1));
        if(App.getInstance().getPosConfig().getSettings().isEnableKeyboardDecimal()) {
            setDotVisible(true);
        }else{
            setDotVisible(false);
        }
    }

    public View getView() {
        return this.view;
    }

    /**
     * Called by ClickDispatcher with index 0 when the dot button is tapped.
     */
    public static void dispatchDot(KeypadView view_) {
        if(view_.listener != null) {
            view_.listener.onKey(KEY_DOT);
        }
    }

    /**
     * Called by LongClickDispatcher with index 0 on a long press of back.
     */
    public static void dispatchClear(KeypadView view_) {
        if (view_.listener != null) {
            view_.listener.onKey(KEY_CLEAR);
        }
    }

    /**
     * Treats a lone "0" as empty: back on one character gives "0", zero keys leave "0" unchanged,
     * and a digit replaces it. Double zero appends three zeros, e.g. "12" becomes "12000".
     */
    public void applyKey(EditText editText, int key)
    {
        String text = PosHelper.text(editText);
        if(key == KEY_BACK)
        {
            if(text.length() > 1) {
                text = StringUtils.cutTail(1, 0, text);
            }
            else text = "0";

        }else if (key == KEY_CLEAR)
        {
            text = "0";
        }else if(key == KEY_ZERO)
        {
            if(!text.equals("0")){
                text += "0";
            }
        }else if (key == KEY_DOUBLE_ZERO) {
            if (!text.equals("0")) {
                text += "000";
            }
        }else if(key == KEY_DOT)
        {
            // The separator is added at most once; a second dot press leaves the text as it is.
            if(!text.contains(separator)) {
                text = TextJoiner.join(text).append(separator).toString();
            }

        }
        else {
            // Other digits append, e.g. "12" plus 5 gives "125"; a lone "0" is replaced instead.
            if(!text.equals("0")){
                text += key;
            }else{
                text = TextJoiner.concat(key, "");
            }

        }
        editText.setText(text);
    }

    /**
     * Like applyKey but without the lone-"0" rule. Back on one character leaves an empty string,
     * and digits append even to "0", e.g. "0" plus 5 gives "05"; clear still gives "0".
     */
    public void removeKey(EditText editText, int key)
    {
        String text = PosHelper.text(editText);
        if(key == KEY_BACK)
        {
            if(text.length() > 1) {
                text = StringUtils.cutTail(1, 0, text);
            }
            else text = "";
        }
        else if (key == KEY_CLEAR)
        {
            text = "0";
        }
        else if(key == KEY_ZERO)
        {
            text = TextJoiner.concat(text, "0");
        }
        else if (key == KEY_DOUBLE_ZERO)
        {
            text = TextJoiner.concat(text, "000");
        }
        else if(key == KEY_DOT)
        {
            if(!text.contains(separator))
                text = TextJoiner.join(text).append(separator).toString();
        }
        else
            text += key;
        editText.setText(text);
    }

    public void hide()
    {
        this.view.setVisibility(View.GONE);
    }

    public void show()
    {
        this.view.setVisibility(View.VISIBLE);
    }

    public void setKeyListener(KeyPressListener listener) {
        this.listener = listener;
    }

    public void setDotVisible(boolean flag) {
        if (flag) {
            this.dotButton.setVisibility(View.VISIBLE);
        } else {
            this.dotButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view using this listener had an Integer tag set in the constructor, which this
        // unboxing cast relies on.
        int key = (int)v.getTag();
        if(this.listener != null) this.listener.onKey(key);
    }
}
