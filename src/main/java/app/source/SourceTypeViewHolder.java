/*
 * Shows one source type row with its name, coloured by its active flag, and on a tap opens the
 * source create dialog in the owning SourceManageFragment, or shows a permission toast when the
 * user lacks POS_SOURCE.VIEW. Taps reach onItemClick through ClickDispatcher code 0 and act on the
 * item stored by the most recent bind.
 */
package app.source;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.source.SourceManageFragment;
import com.norrevik.fabi.fragment.source.SourceManageListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import channel.AgData;
import listeners.SourceListener;

public class SourceTypeViewHolder extends RecyclerItemHolder {
    public static final int TYPE_ITEM = 0;
    private AgData sourceItem;
    private SourceListener manager;
    private TextView typeText;

    public SourceTypeViewHolder(Context context, View inflate, SourceListener amountChecker) {
        super(context, inflate);
        this.manager = amountChecker;
        this.typeText = (TextView) getView().findViewById(R.id.item_type);
        // Code 0 has to match the dispatcher case that casts back to SourceTypeViewHolder.
        getView().setOnClickListener(new ClickDispatcher(this, 0));
    }

    public static void onItemClick(SourceTypeViewHolder sourceTypeViewHolder) {
        SourceListener amountChecker = sourceTypeViewHolder.manager;
        AgData sourceData = sourceTypeViewHolder.sourceItem;
        // The listener passed to the constructor must be a SourceManageListener, or this cast
        // fails on the first tap.
        SourceManageFragment sourceManageFragment = ((SourceManageListener) amountChecker).fragment;
        if (PosHelper.hasPermission("POS_SOURCE.VIEW")) {
            sourceManageFragment.openCreateDialog(sourceData);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public final void bind(Object obj) {
        this.sourceItem = (AgData) obj;
        this.typeText.setText(this.sourceItem.getName());
        // Only an active value of exactly 1 gets the text_36 colour; any other value, such as 0 or
        // 2, uses the DCDCDC colour.
        if (this.sourceItem.getActive() == 1) {
            this.typeText.setTextColor(this.resources.getColor(R.color.text_36));
        } else {
            this.typeText.setTextColor(this.resources.getColor(R.color.DCDCDC));
        }
    }
}
