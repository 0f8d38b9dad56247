/*
 * Reformats an EditText's number with thousands grouping as the user types. onTextChanged records
 * whether the text contains the decimal separator. afterTextChanged then strips grouping, parses
 * the number and writes it back through either a decimal or an integer format, shifting the cursor
 * by the change in length. The watcher removes itself while rewriting so its own setText does not
 * trigger it again, and adds itself back afterwards.
 */
package com.norrevik.fabi.customview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norrevik.fabi.util.CurrencyFormat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberTextWatcher implements TextWatcher {
    private DecimalFormat decimalFormat;
    private DecimalFormat integerFormat;

    private boolean hasDecimal;

    private static final String TAG = "NumberTextWatcher";

    private EditText editText;

    public NumberTextWatcher(EditText editText) {
        // A fixed US locale makes "," the grouping and "." the decimal separator whatever the
        // device locale.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
        decimalFormat.applyPattern("#,##0.##");

        // Keeps a trailing separator, so typing "1234." shows "1,234." instead of dropping the
        // point.
        decimalFormat.setDecimalSeparatorAlwaysShown(true);
        String currency = CurrencyFormat.currentCurrencyCode();

        // Only these currency codes allow two fraction digits; any other currency formats whole
        // numbers.
        switch (currency) {
            case "EUR":
            case "GBP":
            case "USD":
            case "CHF":
            case "CAD":
            case "PHP":
            case "AUD":
            case "ZAR":
            case "CZK":
            case "RUB":
            case "CNY":
            case "MYR":
                decimalFormat.setMaximumFractionDigits(2);
                break;
            default:
                decimalFormat.setMaximumFractionDigits(0);
                break;
        }


        // Used when no separator is typed, e.g. 1234567 becomes "1,234,567".
        integerFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
        integerFormat.applyPattern("#,###");


        currency = CurrencyFormat.currentCurrencyCode();

        // Same currency list as above, applied to the integer format.
        switch (currency) {
            case "EUR":
            case "GBP":
            case "USD":
            case "CHF":
            case "CAD":
            case "PHP":
            case "AUD":
            case "ZAR":
            case "CZK":
            case "RUB":
            case "CNY":
            case "MYR":
                integerFormat.setMaximumFractionDigits(2);
                break;
            default:
                integerFormat.setMaximumFractionDigits(0);
                break;
        }

        this.editText = editText;
        this.hasDecimal = false;

    }

    /**
     * Returns the text after the separator only when it parses to zero, so typed zeros survive
     * reformatting. For example, "12.0" keeps its fraction and becomes "12." plus "0". It returns
     * "" for a non-zero fraction or an empty one, where parsing "" throws.
     */
    public String getDecimalPart(String number) {
        try {
            String decimalText = number.substring(number.indexOf(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator())) + 1, number.length());
            Number decimal = decimalFormat.parse(decimalText);
            if(decimal.doubleValue() == 0) {
                return decimalText;
            }
        } catch (Exception err) {

        }

        return "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs before afterTextChanged for the same edit, so hasDecimal reflects the new text.
        String currentText = s.toString();
        if(currentText.contains(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()))){
            hasDecimal = true;
        }else {
            hasDecimal = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detached first, because the setText calls below would otherwise re-enter this method.
        editText.removeTextChangedListener(this);
        try {

            int inilen, endlen;
            // Length before rewriting, compared with the length afterwards to move the cursor.
            inilen = editText.getText().length();

            // Commas are stripped so both the parsed value and the fraction text come from the
            // bare digits.
            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");


            // Empty or non-numeric text throws ParseException here; it is caught and the text is
            // left as typed.
            Number n = decimalFormat.parse(v);

            int cp = editText.getSelectionStart();
            if (hasDecimal) {
                editText.setText(decimalFormat.format(n) + getDecimalPart(v));
            } else {
                editText.setText(integerFormat.format(n));
            }
            endlen = editText.getText().length();
            // Example: "12345" with the cursor at 5 becomes "12,345", length 5 to 6, so the cursor
            // goes to 6 and stays after the last digit.
            int sel = (cp + (endlen - inilen));
            // A computed position of 0, or one past the end, moves the cursor to the end instead.
            if (sel > 0 && sel <= editText.getText().length()) {
                editText.setSelection(sel);
            } else {
                // place cursor at the end
                editText.setSelection(editText.getText().length());
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        // Re-attached after the try, so it runs even when parsing failed.
        editText.addTextChangedListener(this);
    }
}
