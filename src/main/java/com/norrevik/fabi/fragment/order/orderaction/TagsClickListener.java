/*
 * Click listener for DialogInputTagsFragment: action code 0 closes it, and any other code applies
 * the entered tags.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class TagsClickListener implements View.OnClickListener {
    public final int action;
    public final DialogInputTagsFragment fragment;

    public TagsClickListener(DialogInputTagsFragment dialogInputTagsFragment, int i) {
        this.action = i;
        this.fragment = dialogInputTagsFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 cancels; codes such as 1 or 2 all reach applyTags.
        switch (this.action) {
            case 0:
                this.fragment.dismiss();
                return;
            default:
                DialogInputTagsFragment.applyTags(this.fragment);
                return;
        }
    }
}
