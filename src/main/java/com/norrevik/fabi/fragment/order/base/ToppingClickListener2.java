package com.norrevik.fabi.fragment.order.base;

import android.view.View;

/**
 * One listener class serves all topping buttons. 0 calls dismiss(), 1 confirms the quantity,
 * 2 and 3 call stepQuantity with false and true, 4 asks for scale confirmation, 5 and 6 show and
 * hide the keyboard panel, 7 clears the search, and any other value toggles the description.
 */
public final class ToppingClickListener2
    implements android.view.View.OnClickListener
{
    public ToppingClickListener2(ToppingNewFragment toppingnewfragment, int a)
    {
        action = a;
        fragment = toppingnewfragment;
    }

    @Override
    public final void onClick(View view)
    {
        int act = action;
        ToppingNewFragment t = fragment;
        switch (act)
        {
            case 0:
                t.dismiss();
                break;
            case 1:
                ToppingNewFragment.confirmQuantity(t);
                break;
            case 2:
                t.changeQuantity(false);
                break;
            case 3:
                t.changeQuantity(true);
                break;
            case 4:
                ToppingNewFragment.showScaleConfirmDialog(t);
                break;
            case 5:
                ToppingNewFragment.showKeyboardPanel(t);
                break;
            case 6:
                ToppingNewFragment.hideKeyboardPanel(t);
                break;
            case 7:
                ToppingNewFragment.clearSearchText(t);
                break;
            default:
                ToppingNewFragment.toggleDescription(t);
                break;
        }
    }

    public final int action;
    public final ToppingNewFragment fragment;
}
