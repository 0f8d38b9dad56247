/*
 * Maps a click on an AhamoveRequestHolder control to a holder action picked by the index given at
 * construction: 0 and 1 change the quantity by -1 and +1, 2 to 4 select TIER_2 to TIER_4, and any
 * other value toggles the request.
 */
package holder;

import android.view.View;

public final class AhamoveRequestClickListener implements View.OnClickListener {
    public final int action;
    public final AhamoveRequestHolder holder;

    public AhamoveRequestClickListener(AhamoveRequestHolder holder, int index) {
        this.action = index;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int itemType = AhamoveRequestHolder.ITEM_TYPE;
        // Only action decides the outcome, and each case returns at once; negative or out-of-range
        // values fall to default and toggle the request.
        switch (action) {
            case 0:
                itemType = AhamoveRequestHolder.ITEM_TYPE;
                holder.changeQuantity(-1);
                return;
            case 1:
                itemType = AhamoveRequestHolder.ITEM_TYPE;
                holder.changeQuantity(1);
                return;
            case 2:
                itemType = AhamoveRequestHolder.ITEM_TYPE;
                holder.selectTier("TIER_2");
                return;
            case 3:
                itemType = AhamoveRequestHolder.ITEM_TYPE;
                holder.selectTier("TIER_3");
                return;
            case 4:
                itemType = AhamoveRequestHolder.ITEM_TYPE;
                holder.selectTier("TIER_4");
                return;
            default:
                itemType = AhamoveRequestHolder.ITEM_TYPE;
                AhamoveRequestHolder.toggleRequest(holder);
                return;
        }
    }
}
