package app.widget.autofit;

/**
 * Registered with an AutofitHelper to follow its text size changes.
 */
public interface TextSizeListener {
}
