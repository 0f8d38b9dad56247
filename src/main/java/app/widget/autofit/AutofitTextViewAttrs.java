package app.widget.autofit;

public final class AutofitTextViewAttrs {

    public static final int[] AutofitTextView = {2130969500, 2130969663, 2130969792};
    /**
     * These indexes are positions in AutofitTextView for reading a TypedArray.
     */
    public static final int AutofitTextView_minTextSize = 0;
    public static final int AutofitTextView_precision = 1;
    public static final int AutofitTextView_sizeToFit = 2;

    private AutofitTextViewAttrs() {
    }
}
