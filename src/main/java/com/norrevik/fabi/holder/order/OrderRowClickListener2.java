package com.norrevik.fabi.holder.order;

import android.view.View;

/**
 * Sends click events to KitchenRequestHolder's static panel and request actions. The action code
 * is fixed at construction: 0 shows the panel, 1 hides it, 2 denies, and every other value
 * accepts. Both fields are final, so one instance always performs the same action on the same
 * holder.
 */
public final class OrderRowClickListener2 implements View.OnClickListener {
    public final int action;
    public final KitchenRequestHolder holder;

    public OrderRowClickListener2(KitchenRequestHolder requestHolder, int i) {
        this.action = i;
        this.holder = requestHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                KitchenRequestHolder.showTrado(this.holder);
                return;
            case 1:
                KitchenRequestHolder.hideTrado(this.holder);
                return;
            case 2:
                KitchenRequestHolder.denyRequest(this.holder);
                return;
            // Codes 3 and above, and also negative codes, all reach accept.
            default:
                KitchenRequestHolder.acceptRequest(this.holder);
                return;
        }
    }
}
