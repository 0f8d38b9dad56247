package holder;

import com.norrevik.fabi.model.ahamove.Delivery;

/**
 * Handles a click on an Ahamove location row.
 */
public interface LocationSelectListener {
    //Select location
    void onLocationSelected(Delivery location);
}
