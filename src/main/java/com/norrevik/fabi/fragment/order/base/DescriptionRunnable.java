/*
 * Job for DescriptionFragment that shows the soft keyboard when mode is 0 and hides it for any
 * other mode.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.util.KeyboardUtils;

public final class DescriptionRunnable
        implements Runnable {
    public final int mode;
    public final DescriptionFragment fragment;

    public DescriptionRunnable(DescriptionFragment descriptionFragment,
            int i) {
        this.mode = i;
        this.fragment = descriptionFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        // Showing goes through KeyboardUtils, while hiding uses the fragment's own helper.
        if (i == 0) {
            KeyboardUtils.showKeyboard(this.fragment);
        } else {
            DescriptionFragment.hideSoftKeyboard(this.fragment);
        }
    }
}
