package com.norrevik.fabi.bussiness.payment;

/**
 * Main-thread task that shows a {@link PaymentAlertPresenter.AlertRequest}.
 * Action {@code 0} shows it or puts it back at the front of the queue;
 * any other action shows it or queues it at the tail.
 */
public final class PaymentAlertTask implements Runnable {

    public final int action;
    public final PaymentAlertPresenter.AlertRequest request;

    public PaymentAlertTask(PaymentAlertPresenter.AlertRequest request, int action) {
        this.action = action;
        this.request = request;
    }

    @Override
    public final void run() {
        // Action 0 is what resumeQueuedAlert posts. On failure it puts the alert back at the head,
        // ahead of newer alerts.
        switch (action) {
            case 0:
                PaymentAlertPresenter.showOrQueueFront(request);
                return;
            default:
                PaymentAlertPresenter.showAndTrack(request);
                return;
        }
    }
}
