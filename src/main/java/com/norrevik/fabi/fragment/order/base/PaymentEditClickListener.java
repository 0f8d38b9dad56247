/*
 * One click-listener class shared by the buttons of a DialogEditPayment, with each button told
 * apart by the index fixed at construction.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

public final class PaymentEditClickListener
    implements android.view.View.OnClickListener
{

    public PaymentEditClickListener(DialogEditPayment dialogeditpayment, int i)
    {
        // The index must match the button this listener is attached to. A wrong value turns a
        // close button into a submit, or the reverse.
        index = i;
        payment = dialogeditpayment;
    }

    @Override
    public final void onClick(View view)
    {
        // Index 0 calls dismiss() on the dialog, and any other index submits the payments.
        switch (index)
        {
        case 0:
            payment.dismiss();
            break;

        default:
            DialogEditPayment.confirmPayments(payment);
            break;
        }
    }

    public final int index;
    public final DialogEditPayment payment;
}
