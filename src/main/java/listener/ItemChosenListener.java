package listener;

import com.norrevik.fabi.model.item.ItemType;

/** Told which category row was tapped in the chosen-categories list. */
public interface ItemChosenListener {
    void onItemChosen(ItemType itemType);
}
