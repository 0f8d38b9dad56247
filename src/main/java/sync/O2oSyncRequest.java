package sync;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the O2O sync request: the sales whose O2O state the POS reports.
 */
public class O2oSyncRequest implements Serializable {
    @SerializedName("items")
    private ArrayList<O2oSyncItem> items = new ArrayList<>();

    public ArrayList<O2oSyncItem> getItems() {
        return items;
    }
}
