package recycler.sticky;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells which way a list scrolls, as a LinearLayoutManager orientation constant.
 */
public interface OrientationProvider {

    int getOrientation(RecyclerView view);
}
