/*
 * Wraps an Android Dialog that shows a centered progress panel: a rounded, colored background
 * holding one progress view and an optional text label. The constructor builds a HudDialog and
 * installs the spinning style. setStyle can swap in another view at any time through
 * HudDialog.setView, which attaches the view at once if the dialog is showing and otherwise leaves
 * it for onCreate to attach on the first show. dimAmount, defaultColor, cornerRadius and scale are
 * read only in onCreate, so they apply when the dialog is first created. destroyDialog drops the
 * dialog, after which show returns at once.
 */
package com.kaopiz.kprogresshud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;

public class ProgressHud {
    public final Context context;
    /**
     * Written into the window attributes in onCreate. It starts at 0.0, so FLAG_DIM_BEHIND is set
     * but nothing is darkened unless this is raised before the first show.
     */
    public float dimAmount;
    /**
     * Set to null by destroyDialog; show, dismissDialog and isDialogShowing all check for that.
     */
    public HudDialog dialog;
    /**
     * Divides the spinner delay in onCreate: with scale 1 the interval is (int)(83.0 / 1) = 83,
     * while a scale of 2 would give 41.
     */
    public final int scale;


    public enum Style {
        SPIN_INDETERMINATE,
        PIE_DETERMINATE,
        ANNULAR_DETERMINATE,
        BAR_DETERMINATE
    }

    public ProgressHud(Context context) {
        this.context = context;
        this.dialog = new HudDialog(context);
        this.dimAmount = 0.0f;
        this.defaultColor = context.getResources().getColor(R.color.kprogresshud_default_color);
        this.scale = 1;
        // Passed through DisplayUtils.dpToPx in onCreate before the background layout gets it.
        this.cornerRadius = 10.0f;

        // Goes through the dialog, so the dialog must already exist when this runs.
        setStyle(Style.SPIN_INDETERMINATE);
    }


    /**
     * Hides the dialog but keeps it, so a later show can open it again, unlike destroyDialog.
     */
    public final void dismissDialog() {
        if (this.context != null && this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public final boolean isDialogShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public final void destroyDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public final int defaultColor;

    public final float cornerRadius;

    /**
     * Builds a new view for the style with this hud's context. The default branch yields null,
     * which setView ignores, so the current view stays.
     */
    public final void setStyle(Style style) {
        View view;

        switch (style) {
            case SPIN_INDETERMINATE:
                view = new SpinView(this.context);
                break;
            case PIE_DETERMINATE:
                view = new PieView(this.context);
                break;
            case ANNULAR_DETERMINATE:
                view = new AnnularView(this.context);
                break;
            case BAR_DETERMINATE:
                view = new BarView(this.context);
                break;
            default:
                view = null;
        }
        this.dialog.setView(view);
    }

    public final void show() {
        if (this.isDialogShowing() || this.dialog == null) {
            return;
        }
        // do not show the dialog for an activity that is finishing or destroyed
        Context context = this.context;
        // Peels ContextWrapper layers until an Activity turns up; a ContextThemeWrapper around an
        // Activity is unwrapped once. If no Activity is found in the chain, the loop ends and the
        // dialog is shown anyway.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                if (activity.isDestroyed()) {
                    return;
                }
                // A live Activity was found, so unwrapping stops here.
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // BadTokenException means the window token is no longer valid. It is caught so that a
        // failed show leaves the hud hidden instead of crashing.
        try {
            this.dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.getMessage();
        }
    }


    // region : nested class :
    public class HudDialog extends Dialog {

        public BackgroundLayout backgroundLayout;
        public FrameLayout container;
        public DeterminateDisplay determinateDisplay;
        public TextView labelView;
        public ProgressDisplay progressDisplay;

        public View contentView;
        public String message;

        public int textColor;
        public int detailsTextColor;

        public HudDialog(Context context) {
            super(context);

            this.textColor = Color.WHITE;
            this.detailsTextColor = Color.WHITE;
        }


        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Android requires the window feature to be requested before setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            @SuppressLint("InflateParams") View view = this.getLayoutInflater().inflate(R.layout.kprogresshud_hud, null);
            this.setContentView(view);

            Window window = this.getWindow();
            // The transparent window background leaves the rounded background layout as the only
            // visible panel.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;// the dim's degree;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);

            this.setCanceledOnTouchOutside(false);


            // Falls back to the root view when the root is itself a BackgroundLayout. If neither
            // lookup matches, onCreate returns here, and the container, progress view and labels
            // are never set up.
            this.backgroundLayout = (BackgroundLayout) view.findViewById(R.id.background);
            if (this.backgroundLayout == null && view instanceof BackgroundLayout) {
                this.backgroundLayout = (BackgroundLayout) view;
            }
            if (this.backgroundLayout == null) {
                return;
            }


            // The color is applied first with the layout's current radius, then the converted
            // radius is applied with that color, so both values end up set.
            final int newColor = defaultColor;
            this.backgroundLayout.color = newColor;
            this.backgroundLayout.applyStyle(newColor, this.backgroundLayout.cornerRadius);

            final float newRadius = DisplayUtils.dpToPx(cornerRadius, this.backgroundLayout.getContext());
            this.backgroundLayout.cornerRadius = newRadius;
            this.backgroundLayout.applyStyle(this.backgroundLayout.color, newRadius);



            this.container = (FrameLayout) view.findViewById(R.id.container);
            // A view given to setView before the first show is attached here, WRAP_CONTENT in
            // both directions.
            if (this.contentView != null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.container.addView(this.contentView, layoutParams);
            }

            // Runs after the content view has been added to the container.
            if (this.progressDisplay != null) {
                this.progressDisplay.onAttach();
            }
            // Sets the step delay that SpinRunnable uses when it reposts itself.
            if (this.determinateDisplay != null) {
                ((SpinView) this.determinateDisplay).interval = (int) (83.0f / (float) scale);
            }


            this.labelView = (TextView) view.findViewById(R.id.label);
            this.setLabel(this.message, this.textColor);

            TextView detailsLabelView = (TextView) view.findViewById(R.id.details_label);
            this.setDetailsLabel(null, this.detailsTextColor);
            if (detailsLabelView != null) {
                // The details label is always hidden.
                detailsLabelView.setVisibility(View.GONE);
            }

        }

        /**
         * Stores the text and color even before a label view exists. A non-null message shows the
         * label in that color; null hides it with GONE.
         */
        private void setLabel(String message, int color) {
            this.message = message;
            this.textColor = color;
            if (this.labelView != null) {
                if (message != null) {
                    this.labelView.setText(message);
                    this.labelView.setTextColor(color);
                    this.labelView.setVisibility(View.VISIBLE);
                    return;
                }
                this.labelView.setVisibility(View.GONE);
            }
        }

        /**
         * Only the color is kept; the text argument is neither stored nor shown.
         */
        private void setDetailsLabel(String detailsLabel, int color) {
            this.detailsTextColor = color;
        }

        /**
         * Null views are ignored. A view implementing ProgressDisplay or DeterminateDisplay
         * replaces the matching field, and a field keeps its old reference when the new view does
         * not implement that type. While the dialog is showing, the container is cleared first, so
         * it holds a single progress view.
         */
        public void setView(View view) {
            if (view != null) {
                if (view instanceof ProgressDisplay) {
                    this.progressDisplay = (ProgressDisplay) view;
                }
                if (view instanceof DeterminateDisplay) {
                    this.determinateDisplay = (DeterminateDisplay) view;
                }
                this.contentView = view;
                if (this.isShowing()) {
                    this.container.removeAllViews();
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.container.addView(view, layoutParams);
                }
            }
        }
    }
    // endregion



}
