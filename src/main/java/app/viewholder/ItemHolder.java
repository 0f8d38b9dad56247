package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.main.ItemCategoryAdapter;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.SectionItemType;

import app.source.ClickDispatcher;

/**
 * ViewHolder cho item của RecyclerView
 * Mỗi item đại diện cho một SectionItemType
 */
public class ItemHolder extends RecyclerItemHolder {

    /**
     * Every holder in this package declares view type 0.
     */
    public final static int ITEM_VIEW_TYPE = 0;

    /** Item hiện tại */
    private SectionItemType item;

    private ItemCategoryAdapter adapter;

    private TextView nameView;

    /** Listener */
    private ItemListener listener;

    /**
     * Constructor
     * @param context Context
     * @param itemView View cho item
     * @param adapter Adapter
     * @param listener ItemListener
     */
    public ItemHolder(Context context, View itemView, ItemCategoryAdapter adapter, ItemListener listener) {
        super(context, itemView);
        this.adapter = adapter;
        this.listener = listener;

        // ánh xạ view
        nameView = getView().findViewById(R.id.name);

        // set holder
        getView().setTag(this);

        // The click handler is attached to the whole row view, with this holder as its argument.
        getView().setOnClickListener(new ClickDispatcher(this, 17));
    }

    /**
     * Sends the currently bound item to the listener. Before the first bind the item is null, so
     * the listener would receive null.
     */
    public static void notifyItemSelected(ItemHolder vh) {
        vh.listener.onItemSelected(vh.item);
    }

    /**
     * Bind dữ liệu lên view
     * @param data Object
     */
    @Override
    public final void bind(final Object data) {
        // cast lại data
        item = (SectionItemType) data;

        // set tên item
        nameView.setText(item.getName());

        // set selected item
        SectionItemType sel = adapter.selectedItem;
        // Both branches set a background because holders are reused across rows. Without the
        // reset, a recycled row would keep the old highlight. Only the row whose type id matches
        // the adapter's selectedItem is tinted.
        if(sel != null) {
            // Calls equals on this item's type id, so that id must not be null.
            if(item.getItemTypeId().equals(sel.getItemTypeId())) {
                nameView.setBackgroundColor(resources.getColor(R.color.trans_32005EA5));
            } else {
                nameView.setBackgroundResource(R.drawable.white_button_selector_transparent);
            }
        } else {
            nameView.setBackgroundResource(R.drawable.white_button_selector_transparent);
        }
    }
}
