package app.viewholder;

import com.norrevik.fabi.model.item.SectionItemType;

/**
 * Event callback khi chọn item
 * Được dispatch khi ItemHolder được click
 */
public interface ItemListener {

    /**
     * Khi user chọn 1 SectionItemType
     * @param item SectionItemType được chọn
     */
    void onItemSelected(SectionItemType item);
}
