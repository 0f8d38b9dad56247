/*
 * Scrolls the presenter's scroll view to its end; 130 is View.FOCUS_DOWN, which makes fullScroll
 * jump to the bottom.
 */
package com.norrevik.fabi.bussiness.delihub;

public final class ScrollDownRunnable implements Runnable {
    public final OrderDetailPresenter presenter;

    public ScrollDownRunnable(OrderDetailPresenter orderDetailPresenter) {
        this.presenter = orderDetailPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.presenter.scrollView.fullScroll(130);
    }
}
