package callback;

import com.norrevik.fabi.fragment.saleprogram.discount.DiscountListener;

/**
 * Row listener that carries its owner screen; a tapped row casts the owner back to its fragment.
 * The type tells the owners apart.
 */
public final class OnRowClickListener implements DiscountListener {
    public final Object owner;
    public final int type;

    public OnRowClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }
}
