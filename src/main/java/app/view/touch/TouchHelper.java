/*
 * Holds an OrientationProvider, a ViewGeometry and a reusable Rect as public final fields; the
 * public constructor supplies a fresh ViewGeometry.
 */
package app.view.touch;

import android.graphics.Rect;

import measure.ViewGeometry;
import recycler.sticky.OrientationProvider;

public class TouchHelper {

    public final OrientationProvider host;
    public final ViewGeometry gesture;
    public final Rect bounds = new Rect();

    public TouchHelper(final OrientationProvider host) {
        this(host, new ViewGeometry());
    }

    private TouchHelper(final OrientationProvider host, final ViewGeometry gesture) {
        this.host = host;
        this.gesture = gesture;
    }
}
