/*
 * Runnable for a ToppingNewFragment, chosen by the action code given at construction. Code 0 hides
 * the keyboard. Any other value registers the fragment as an event-bus subscriber through
 * EventBusUtils.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.util.EventBusUtils;

public final class ToppingRunnable2
    implements Runnable
{

    public ToppingRunnable2(ToppingNewFragment toppingnewfragment, int a)
    {
        action = a;
        fragment = toppingnewfragment;
    }

    @Override
    public final void run()
    {
        int act = action;
        switch (act)
        {
            case 0:
                ToppingNewFragment.hideKeyboard(fragment);
                break;

            default:
                ToppingNewFragment t = fragment;
                EventBusUtils.registerSubscriber(t);
                break;
        }
    }

    public final int action;
    public final ToppingNewFragment fragment;
}
