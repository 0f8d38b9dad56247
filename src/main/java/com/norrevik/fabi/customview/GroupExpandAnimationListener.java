/*
 * Animation listener that, when a group's expand animation ends, clears that group's animating
 * flag in the adapter, refreshes the adapter and resets the toggle view's tag to 0.
 */
package com.norrevik.fabi.customview;

import android.view.animation.Animation;

public class GroupExpandAnimationListener implements Animation.AnimationListener {
    public GroupExpandAnimationListener(AnimatedExpandableListView.ExpandableGroupAdapter groupAdapter, int groupPosition, AnimatedExpandableListView.GroupViewHolder toggleView) {
        this.adapter = groupAdapter;
        this.groupPosition = groupPosition;
        this.toggleView = toggleView;
    }

    final AnimatedExpandableListView.ExpandableGroupAdapter adapter;
    final int groupPosition;
    final AnimatedExpandableListView.GroupViewHolder toggleView;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Unlike the collapse listener, this does not call expandGroup or touch the expanded
        // position; it only ends the animating state.
        adapter.getGroupState(groupPosition).animating = false;
        this.adapter.notifyDataSetChanged();
        toggleView.setTag(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
