/*
 * Holds attribute indexes for a circular image view; each index constant gives the position of its
 * attribute in the CircleImageView array.
 */
package app.view;

import com.norrevik.fabi.R;

public final class CircleImageViewAttrs {
    public static final int CircleImageView_civ_border_color = 0;
    public static final int CircleImageView_civ_border_overlay = 1;
    public static final int CircleImageView_civ_border_width = 2;
    public static final int CircleImageView_civ_circle_background_color = 3;
    /**
     * Keep this order matching the index constants above.
     */
    public static final int[] CircleImageView = { R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_border_width, R.attr.civ_circle_background_color };

    private CircleImageViewAttrs() {
    }
}
