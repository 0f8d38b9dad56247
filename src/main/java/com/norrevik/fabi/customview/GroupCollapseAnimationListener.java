/*
 * Animation listener that finishes collapsing a group once its animation ends. It clears the
 * group's animating flag, collapses the group in the ExpandableListView, refreshes the adapter and
 * records that no group is expanded.
 */
package com.norrevik.fabi.customview;

import android.view.animation.Animation;
import android.widget.ExpandableListView;

public class GroupCollapseAnimationListener implements Animation.AnimationListener {
    public GroupCollapseAnimationListener(AnimatedExpandableListView.ExpandableGroupAdapter groupAdapter, int groupPosition, ExpandableListView listView, AnimatedExpandableListView.GroupState groupState, AnimatedExpandableListView.GroupViewHolder toggleView) {
        this.adapter = groupAdapter;
        this.groupPosition = groupPosition;
        this.listView = listView;
        this.groupState = groupState;
        this.toggleView = toggleView;
    }

    final AnimatedExpandableListView.ExpandableGroupAdapter adapter;
    final int groupPosition;
    final ExpandableListView listView;
    final AnimatedExpandableListView.GroupState groupState;
    final AnimatedExpandableListView.GroupViewHolder toggleView;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        adapter.getGroupState(groupPosition).animating = false;
        // The group is collapsed only here, after the animation, so its children stay in the list
        // while they animate out.
        listView.collapseGroup(groupPosition);
        this.adapter.notifyDataSetChanged();
        // -1 marks that no group is currently expanded.
        groupState.expandedPosition = -1;
        // The toggle view's tag goes back to 0 at the end of every collapse, the same value the
        // expand listener writes.
        toggleView.setTag(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
