/*
 * Shrinks a TextView's text so it fits the view's width within a line limit. The constructor
 * captures settings from the view, create can override them from XML, and setEnabled attaches a
 * text watcher and layout listener that both call autofit. Each pass keeps maxTextSize when the
 * text fits, otherwise bisects with findMaxTextSize between 0 and maxTextSize, then clamps to
 * minTextSize; the shared paint is overwritten every pass.
 */
package app.widget.autofit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class AutofitHelper {

    public final TextView textView;
    public final TextPaint paint;

    public final AutofitTextWatcher textWatcher = new AutofitTextWatcher();
    public final AutofitLayoutListener layoutListener = new AutofitLayoutListener();

    /**
     * Size the view had when the helper was built, restored when autofitting is disabled.
     */
    public float originalTextSize;
    /**
     * maxTextSize, minTextSize and precision are all in pixels; maxTextSize is the upper bound the
     * search starts from.
     */
    public float maxTextSize;
    public float minTextSize;
    public float precision;
    public int maxLines;
    public boolean enabled;
    public boolean updatingText;
    public ArrayList<TextSizeListener> listeners;

    private AutofitHelper(TextView view) {
        this.textView = view;
        this.paint = new TextPaint();

        final DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();

        final float currentTextSize = view.getTextSize();
        if (this.originalTextSize != currentTextSize) {
            this.originalTextSize = currentTextSize;
        }

        final TransformationMethod method = view.getTransformationMethod();

        // A single-line transformation forces a limit of one line, whatever getMaxLines reports.
        if (method != null && method instanceof SingleLineTransformationMethod) {
            this.maxLines = 1;
        } else {
            this.maxLines = view.getMaxLines();
        }

        // The default floor is 8sp in pixels, e.g. 16px at a scaledDensity of 2.0.
        this.minTextSize = 8.0f * dm.scaledDensity;
        this.maxTextSize = originalTextSize;

        // The search stops once its interval is narrower than half a pixel.
        this.precision = 0.5f;
    }

    public static AutofitHelper create(TextView view, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);

        boolean autofit = true;
        if (attrs != null) {
            Context context = view.getContext();
            int minTextSize = (int) helper.minTextSize;
            float precision = helper.precision;

            TypedArray ta = context.obtainStyledAttributes(attrs, AutofitTextViewAttrs.AutofitTextView, defStyle, 0);
            autofit = ta.getBoolean(AutofitTextViewAttrs.AutofitTextView_sizeToFit, true);
            minTextSize = ta.getDimensionPixelSize(AutofitTextViewAttrs.AutofitTextView_minTextSize, minTextSize);
            precision = ta.getFloat(AutofitTextViewAttrs.AutofitTextView_precision, precision);
            ta.recycle();

            // getDimensionPixelSize already yields pixels, so the conversion here is identity;
            // this may run autofit before the listeners are attached, because autofit does not
            // check enabled.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);

            // autofit runs here only when the XML precision differs from the 0.5 default.
            if (helper.precision != precision) {
                helper.precision = precision;
                helper.autofit();
            }
        }

        // enabled starts false, so passing true attaches the listeners and fits at once, while
        // passing false leaves everything detached.
        helper.setEnabled(autofit);

        return helper;
    }

    /**
     * Recursive bisection on [low, high]: each call lays the text out at the midpoint, recurses
     * into the lower half when it overflows (too many lines or a line wider than targetWidth) and
     * into the upper half when there is room, returning low once the interval is narrower than
     * precision, or the midpoint on an exact width match. With maxTextSize 40 the interval narrows
     * 40, 20, 10, 5, 2.5, 1.25, 0.625, 0.3125, dropping below a 0.5 precision after seven
     * halvings.
     */
    public static float findMaxTextSize(CharSequence text, TextPaint paint, float targetWidth, int maxLines, float low, float high, float precision, DisplayMetrics dm) {
        float size = (low + high) / 2;

        // A PX conversion leaves the value unchanged, so size is applied directly as pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, dm));
        StaticLayout layout = null;
        // For one line no layout is built; lineCount stays 1, so the width comparison below
        // decides.
        int lineCount = 1;
        if (maxLines != 1) {                                                                        // Do the heavy lifting of word-breaking and such to reproduce the TextView's ideal size
            layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        if (lineCount > maxLines) {                                                                 // Too many lines of text, or the text is too large to fit the TextView
            if (high - low < precision) {                                                           // We reached our goal...
                return low;
            }
            return findMaxTextSize(text, paint, targetWidth, maxLines, low, size, precision, dm);
        }
        if (lineCount < maxLines) {                                                                 // We may be able to increase the text size
            return findMaxTextSize(text, paint, targetWidth, maxLines, size, high, precision, dm);
        }

        // Line count matches; compare the widest line with the target width
        float maxLineWidth = 0;
        // Single-line text is measured directly because no layout exists; multi-line text uses its
        // widest laid-out line.
        if (maxLines == 1) {
            maxLineWidth = paint.measureText(text, 0, text.length());
        } else {
            for (int i = 0; i < lineCount; i++) {
                if (layout.getLineWidth(i) > maxLineWidth) {
                    maxLineWidth = layout.getLineWidth(i);
                }
            }
        }

        if (high - low < precision) {                                                               // We reached our goal...
            return low;
        }
        // For example, targetWidth 200 with a widest line of 230 at size 20 sends the search into
        // [low, 20].
        if (maxLineWidth > targetWidth) {                                                           // Reduce the text size
            return findMaxTextSize(text, paint, targetWidth, maxLines, low, size, precision, dm);
        }
        if (maxLineWidth < targetWidth) {                                                           // Increase the text size
            return findMaxTextSize(text, paint, targetWidth, maxLines, size, high, precision, dm);
        }

        // maxLineWidth == targetWidth
        return size;
    }

    public final void autofit() {
        final float textSize = textView.getTextSize();
        updatingText = true;
        applyAutofitTextSize(textView, paint, minTextSize, maxTextSize, maxLines, precision);
        updatingText = false;

        if (textView.getTextSize() != textSize && listeners != null) {
            for (TextSizeListener protocol : this.listeners) {
                // each registered listener must be non-null
                protocol.getClass();
            }
        }
    }

    /**
     * The target is the content width, i.e. width minus horizontal padding; a 300px view with 16px
     * padding on each side gives 268px.
     */
    private void applyAutofitTextSize(TextView v, TextPaint p, float minTextSize, float maxTextSize, int maxLines, float precision) {
        int targetWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();

        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {                                       // no usable line limit, leave the text size alone
            return;
        }

        // Before the first layout getWidth is 0, so the pass returns here and the layout listener
        // retries once the view has been sized.
        if (targetWidth <= 0) {                                                                     // no real width yet
            return;
        }

        CharSequence text = v.getText();
        TransformationMethod method = v.getTransformationMethod();

        // Measures the text as the transformation method renders it rather than the raw text.
        if (method != null) {
            text = method.getTransformation(text, v);
        }

        Context context = v.getContext();
        Resources res;
        if (context == null) {
            res = Resources.getSystem();
        } else {
            res = context.getResources();
        }
        DisplayMetrics dm = res.getDisplayMetrics();

        TextPaint paint = p;
        // Copies the view's paint into the reused paint so measurements use the same typeface and
        // style.
        paint.set(v.getPaint());
        paint.setTextSize(maxTextSize);

        float textSize = maxTextSize;
        // Single-line text needs only a width measurement at maxTextSize; multi-line text is laid
        // out and searched only if it wraps past maxLines, otherwise textSize stays maxTextSize.
        if (maxLines == 1 && paint.measureText(text, 0, text.length()) > targetWidth) {
            textSize = findMaxTextSize(text, paint, targetWidth, maxLines, 0, maxTextSize, precision, dm);
        } else {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, maxTextSize, dm));
            StaticLayout layout = new StaticLayout(text, paint, targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            if (layout.getLineCount() > maxLines) {
                textSize = findMaxTextSize(text, paint, targetWidth, maxLines, 0, maxTextSize, precision, dm);
            }
        }

        // Clamps to the floor; a search result of 9px with minTextSize 16px yields 16px, and the
        // text may then overflow.
        if (textSize < minTextSize) {
            textSize = minTextSize;
        }

        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public final void setEnabled(boolean enabled) {
        // Acts only on an actual change, so repeated calls do not register duplicate listeners.
        if (this.enabled != enabled) {
            this.enabled = enabled;

            final AutofitLayoutListener listener = this.layoutListener;
            final AutofitTextWatcher watcher = this.textWatcher;
            final TextView view = this.textView;

            if (enabled) {
                view.addTextChangedListener(watcher);
                view.addOnLayoutChangeListener(listener);

                autofit();
            } else {
                view.removeTextChangedListener(watcher);
                view.removeOnLayoutChangeListener(listener);

                // Disabling restores the size the view had when the helper was created.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
    }

    public final void setMaxTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources r;
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        // Converts to pixels with the display metrics, e.g. 20sp at scaledDensity 2.0 becomes
        // 40px; autofit runs only if the pixel value changed.
        float maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            autofit();
        }
    }

    public final void setMinTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources r;
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        // Uses the same conversion as setMaxTextSize; a new floor takes effect through an
        // immediate autofit when it differs.
        float minTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            autofit();
        }
    }

    /**
     * Refits on every text edit; only onTextChanged does any work.
     */
    public class AutofitTextWatcher implements TextWatcher {

        private AutofitTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            autofit();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Refits after any layout change, which covers the view gaining a width or changing it.
     */
    public class AutofitLayoutListener implements View.OnLayoutChangeListener {

        private AutofitLayoutListener() {
        }

        @Override
        public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int ol, final int ot, final int or, final int ob) {
            autofit();
        }
    }
}
