package items;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One source's group of app versions in the version list.
 */
public class RemoveSale implements Serializable {

    @SerializedName("source")
    private String source;

    @SerializedName("items")
    private ArrayList<ItemInfo> items = new ArrayList<>();

    public final String getSource() {
        return source;
    }

    /**
     * Never null; a group sent without items gives an empty list.
     */
    public final ArrayList<ItemInfo> getItems() {
        return items == null ? new ArrayList<>() : items;
    }
}
