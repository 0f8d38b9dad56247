/*
 * Message dialog for an OrderMenuChoice with a null header. Its message is the text passed in, or
 * the mess_revision_fail resource when that text is null or empty. OK finishes the screen's whole
 * activity before closing the dialog, while Cancel only closes the dialog.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertMessageDialog;

public class RevisionFailDialog extends AlertMessageDialog
{

    public RevisionFailDialog(OrderMenuChoice orderfragmentallneww, Context context, String s)
    {
        super(context);
        choice = orderfragmentallneww;
        message = s;
    }

    @Override
    public final String getHeaderText()
    {
        return null;
    }

    @Override
    public final String getMessageText()
    {
        if (TextUtils.isEmpty(message))
            return App.getInstance().getStringRes(R.string.mess_revision_fail);
        else
            return message;
    }

    @Override
    public final void onCancelClicked()
    {
        dismiss();
    }

    @Override
    public final void onOkClicked()
    {
        choice.activity.finish();
        dismiss();
    }

    final OrderMenuChoice choice;
    final String message;
}
