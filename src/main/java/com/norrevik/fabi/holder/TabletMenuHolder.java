/*
 * Tablet menu row showing an icon, a numbered title and an optional count badge. The constructor
 * looks up the child views and sets a ClickDispatcher on the row. bind(int, Object) fills the row,
 * and openItem sends the bound item to NewManagementTabletFragment through the listener's
 * fragment. The listener must be a TabletResponseHandler for openItem to work.
 */
package com.norrevik.fabi.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.promotion.holder.ClickDispatcher;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.setting.NewManagementTabletFragment;
import com.norrevik.fabi.fragment.setting.TabletResponseHandler;
import com.norrevik.fabi.model.menu.MenuItem2;

public class TabletMenuHolder extends RecyclerItemHolder {

    public final static int VIEW_TYPE = 0;

    private final MenuListener listener;
    private MenuItem2 menuItem;

    private ImageView icon;
    private TextView title;
    private TextView badge;

    public TabletMenuHolder(Context context, View itemView, MenuListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = getView();
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);
        badge = view.findViewById(R.id.menu_badge);

        // The dispatcher is built with this holder and the value 28.
        getView().setOnClickListener(new ClickDispatcher(this, 28));
    }

    public static void openItem(TabletMenuHolder holder) {
        // The listener must be a TabletResponseHandler, or this cast throws ClassCastException.
        NewManagementTabletFragment.onMenuItemClick(((TabletResponseHandler) holder.listener).fragment, holder.menuItem);
    }

    /**
     * An overload, not an override: calling the inherited bind(Object) on this holder runs the
     * empty base method and leaves the row unchanged.
     */
    public final void bind(int position, Object o) {
        this.menuItem = (MenuItem2) o;

        icon.setImageResource(menuItem.getImage());
        // The position is used as given; position 3 and title "Orders" show "3. Orders".
        title.setText(position + ". " + menuItem.getTitle());

        // Only the FEEDBACKS type gets a star at the end of the title; the else branch clears it
        // so a reused row does not keep the star.
        if ("FEEDBACKS".equals(menuItem.getType())) {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star, 0);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Some layouts have no menu_badge view, so the badge step is skipped when it is missing.
        if (badge == null) {
            return;
        }

        int badgeCount = menuItem.getBadge();
        if (badgeCount > 0) {
            badge.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the text: 150 shows "99+", 7 shows "7"; zero or
            // negative hides the badge.
            badge.setText(badgeCount > 99 ? "99+" : String.valueOf(badgeCount));
        } else {
            badge.setVisibility(View.GONE);
        }
    }

}
