/*
 * Lets the user drag a table view by changing its RelativeLayout margins, and treats a quick
 * press-and-release as a request to edit that table. ACTION_DOWN records where the finger grabbed
 * the view and when. ACTION_MOVE moves the view so that the grab point stays under the finger.
 * ACTION_UP reports the new position to the fragment and, if the gesture was short, opens the edit
 * dialog. All of these steps share drag offsets and a timestamp stored on the fragment.
 */
package com.norrevik.fabi.fragment.order.area;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import tableview.TableViewHolder2;

public class AreaPositionTouchListener implements View.OnTouchListener {
    final  AreaPositionFragment fragment;
    public  AreaPositionTouchListener(AreaPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates are used because the view moves during the drag. Coordinates
        // relative to the view would shift under the finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_UP:
                AreaPositionFragment.onTableMoved(fragment, view);
                // a short press opens the table editor
                if (System.currentTimeMillis() - fragment.creationTime <= 200) {
                    TableViewHolder2 viewHolder = (TableViewHolder2) view.getTag();
                    AreaPositionFragment.showEditTableDialog(fragment , viewHolder.getTable());
                }
                fragment.creationTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The offset is the distance from the view's left edge to the finger. For example,
                // a touch at raw x 500 on a view with leftMargin 420 stores 80.
                AreaPositionFragment.setDragOffsetX(fragment, x - layoutParams.leftMargin);
                AreaPositionFragment.setDragOffsetY(fragment, y - layoutParams.topMargin);
                fragment.creationTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Continuing that example, moving to raw x 530 gives leftMargin 530 − 80 = 450, so
                // the view moves 30 px with the finger.
                params.leftMargin = x-AreaPositionFragment.getDragOffsetX(fragment);
                params.topMargin = y-AreaPositionFragment.getDragOffsetY(fragment);
                params.rightMargin = -250;
                params.bottomMargin = -250;
                view.setLayoutParams(params);
                break;
        }
        // The container is redrawn and true is returned for every action, cancel included.
        // Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
        AreaPositionFragment.getTableContainer(fragment).invalidate();
        return true;
    }
}
