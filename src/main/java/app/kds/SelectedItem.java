/*
 * Item picked for a test sale; quantity defaults to 1, and each extra becomes a topping.
 */
package app.kds;

import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

public final class SelectedItem {
    public final ItemDetail item;
    public double quantity = 1;
    public final ArrayList<ItemDetail> extras = new ArrayList<>();

    public SelectedItem(ItemDetail item) { this.item = item; }
}
