/*
 * Styleable array and indexes for the autofit XML attributes; each index constant is the position
 * of its attribute in the array.
 */
package app.widget.autofit;

import com.norrevik.fabi.R;

public final class AutofitTextViewAttrs {

    public static final int[] AutofitTextView = {R.attr.minTextSize, R.attr.precision, R.attr.sizeToFit};
    public static final int AutofitTextView_minTextSize = 0;
    public static final int AutofitTextView_precision = 1;
    public static final int AutofitTextView_sizeToFit = 2;

    private AutofitTextViewAttrs() {
    }
}
