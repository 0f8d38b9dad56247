/*
 * Date picker dialog that writes each confirmed date string into the TextView it was built with.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;
import android.widget.TextView;

import com.norrevik.fabi.dialog.DatePickerBaseDialog;

public class CreateMemberSelectionDialog extends DatePickerBaseDialog
{
    final DialogCreateMemberFragment fragment;
    final TextView textView;

    public CreateMemberSelectionDialog(DialogCreateMemberFragment fragment, Context context, TextView textView)
    {
        super(context);
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public final void onDateConfirmed(String date)
    {
        // The text is shown exactly as the base dialog formats it; nothing is parsed or checked
        // here.
        textView.setText(date);
    }
}
