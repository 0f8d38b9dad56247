package recycler.sticky;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Implementation of {@link OrientationProvider} that reads the orientation of a
 * {@link RecyclerView}'s {@link RecyclerView.LayoutManager}, which must be a {@link LinearLayoutManager}.
 */
public class LinearLayoutOrientationProvider implements OrientationProvider {
    /**
     * Fails fast for any other layout manager instead of guessing an orientation.
     */
    public final int getOrientation(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        // A RecyclerView with no layout manager also fails this check and throws.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                       "StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
        LinearLayoutManager linearLayoutManager =(LinearLayoutManager) layoutManager;
        return linearLayoutManager.getOrientation();
    }
}
