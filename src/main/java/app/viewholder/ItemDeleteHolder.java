package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.printer.positon.AddCateItemCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.item.ItemType;

import app.source.ClickDispatcher;
import listener.ItemChosenListener;

/**
 * ViewHolder hiển thị một ItemType kèm icon xoá
 */
public class ItemDeleteHolder extends RecyclerItemHolder {

    public final static int ITEM_DELETE_VIEW_TYPE = 0;

    /** Item hiện tại */
    private ItemType item;

    private TextView nameView;
    private TextView valueView;

    private ImageView deleteIcon;

    /** Listener */
    private ItemChosenListener listener;

    public ItemDeleteHolder(Context context, View convertView, ItemChosenListener listener) {
        super(context, convertView);
        this.listener = listener;

        // ánh xạ các view
        View view = getView();
        nameView = view.findViewById(R.id.name);

        // delete
        deleteIcon = view.findViewById(R.id.delete);
        // Forces the delete icon to be visible, whatever the layout declares.
        deleteIcon.setVisibility(View.VISIBLE);

        // The click is attached to the whole row view, not only to the delete icon.
        getView().setOnClickListener(new ClickDispatcher(this, 18));

    }

    /**
     * The listener must be an AddCateItemCallback, or this cast throws ClassCastException. The
     * item is null until the first bind.
     */
    public static void onDeleteClick(final ItemDeleteHolder vh) {
        ((AddCateItemCallback) vh.listener).onItemChosen(vh.item);
    }

    /**
     * Bind dữ liệu lên view
     * @param data Object
     */
    @Override
    public final void bind(final Object data) {
        // cast lại data
        item = (ItemType) data;

        // set giá trị lên text view
        nameView.setText(item.getItemTypeName());

    }

}
