package com.norrevik.fabi.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close with an animation; while a group animates,
 * a GroupViewHolder stands in for its children and the group's GroupState says so.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** expandedPosition is -1 while no expanded height is recorded. */
    public static class GroupState {
        public boolean animating;
        public int expandedPosition = -1;
    }

    public abstract static class ExpandableGroupAdapter extends BaseExpandableListAdapter {
        private final SparseArray<GroupState> groupStates = new SparseArray<>();

        public GroupState getGroupState(int groupPosition) {
            GroupState state = groupStates.get(groupPosition);
            if (state == null) {
                state = new GroupState();
                groupStates.put(groupPosition, state);
            }
            return state;
        }
    }

    /** Stands in for a group's children while it animates; its tag is 0 when idle. */
    public static class GroupViewHolder extends View {
        public GroupViewHolder(Context context) {
            super(context);
        }
    }
}
