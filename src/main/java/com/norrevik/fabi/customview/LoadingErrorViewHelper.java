/*
 * Controls an overlay that holds a progress bar and an error text. It switches the overlay between
 * hidden, loading and network-error states and sends taps on the overlay to a retry listener.
 */
package com.norrevik.fabi.customview;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.fabi.R;

public class LoadingErrorViewHelper {
    View rootView;
    ProgressBar progressBar;
    TextView errorText;

    /**
     * The root must contain views with the ids loading and error; otherwise these fields stay null
     * and the state methods throw.
     */
    public LoadingErrorViewHelper(View rootView) {
        this.rootView = rootView;
        this.progressBar = rootView.findViewById(R.id.loading);
        this.errorText = this.rootView.findViewById(R.id.error);
    }

    /**
     * Leaves a visible but empty overlay; showState(true) is the call that also shows the progress
     * bar.
     */
    public final void showLoading() {
        rootView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    public final void showBlank() {
        rootView.setBackgroundColor(Color.WHITE);
    }

    public final void hide() {
        rootView.setVisibility(View.GONE);
    }

    public final void setRetryListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
    }

    public final void showState(boolean loading) {
        rootView.setVisibility(View.VISIBLE);
        if (loading) {
            // Taps are ignored while loading. showState(false) does not restore the listener, so
            // call setRetryListener again after the error is shown.
            rootView.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.error_network);
        }
    }
}
