/*
 * Click listener for AhamoveServiceHolder that picks one of its two static click handlers by the
 * action code given at construction.
 */
package holder;

import android.view.View;

public final class ServiceClickListener implements View.OnClickListener {
    public final int action;
    public final AhamoveServiceHolder holder;

    public ServiceClickListener(AhamoveServiceHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View object) {
        // Code 0 calls onItemClick; every other code falls through to onSelectClick.
        switch (this.action) {
            case 0: {
                AhamoveServiceHolder.onItemClick(this.holder);
                return;
            }
        }
        AhamoveServiceHolder.onSelectClick(this.holder);
    }
}
