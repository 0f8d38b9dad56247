/*
 * Turns a SpinView by 30 degrees per tick and wraps at 360 (330 + 30 = 360 becomes 0). It then
 * redraws the view and reposts itself after the view's interval for as long as running is true.
 */
package com.kaopiz.kprogresshud;

public class SpinRunnable implements Runnable {
    public final SpinView spinView;

    public SpinRunnable(SpinView spinView) {
        this.spinView = spinView;
    }

    @Override
    public final void run() {
        SpinView view = this.spinView;

        float angle = view.rotation + 30.0f;
        view.rotation = angle;
        if (!(angle < 360.0f)) {
            angle -= 360.0f;
        }

        view.rotation = angle;
        view.invalidate();
        if (view.running) {
            view.postDelayed(this, view.interval);
        }
    }
}
