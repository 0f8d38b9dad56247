/*
 * Row holder for one ItemInfo: it shows the version name and note, remembers the bound item, and
 * on a row click passes that item to its listener.
 */
package app.version.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.source.ClickDispatcher;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.VersionFragmentListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import items.ItemInfo;

public class VersionViewHolder extends RecyclerItemHolder {

    private TextView versionNameView, noteView;
    private ItemInfo item;

    public static final int VIEW_TYPE = 0;

    /**
     * Must be a VersionFragmentListener, since notifyClick casts it to that type.
     */
    private ItemSelectListener listener;

    public VersionViewHolder(Context context, View view, ItemSelectListener listener) {
        super(context, view);
        this.listener = listener;


        versionNameView = (TextView) getView().findViewById(R.id.version_name);
        noteView = (TextView) getView().findViewById(R.id.note);

        // Clicks anywhere on the row go through a ClickDispatcher built from this holder and the
        // code 9.
        getView().setOnClickListener(new ClickDispatcher(this, 9));
    }

    // Invoked from the click listener; hands the bound item to the dialog.
    public static void notifyClick(VersionViewHolder viewHolder) {
        ((VersionFragmentListener) viewHolder.listener).onItemSelected(viewHolder.item);
    }

    /**
     * Replaces item on every bind, so a later click reports the most recently bound item.
     */
    public final void bind(Object o) {
        this.item = (ItemInfo) o;

        versionNameView.setText(item.getVersionName());
        noteView.setText(item.getNote());
    }
}
