package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.fragment.printer.positon.AddCateFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.item.CategoryListener;
import com.norrevik.fabi.model.item.ItemType;

import app.source.ClickDispatcher;

/**
 * ViewHolder hiển thị một ItemType kèm icon xoá, click sẽ chuyển cho AddCateFragment
 */
public class CategoryDeleteHolder extends RecyclerItemHolder {

    public final static int CATEGORY_DELETE_VIEW_TYPE = 0;

    /** Item hiện tại */
    private ItemType item;

    private TextView nameView;
    private TextView valueView;

    private ImageView deleteIcon;

    /** Listener */
    private CategoryListener listener;

    public CategoryDeleteHolder(Context context, View convertView, CategoryListener listener) {
        super(context, convertView);
        this.listener = listener;

        // ánh xạ các view
        View view = getView();
        nameView = view.findViewById(R.id.name);
        valueView = view.findViewById(R.id.value);
        // Hides the value text, so this row shows only the name.
        valueView.setVisibility(View.GONE);

        // delete
        deleteIcon = view.findViewById(R.id.delete);
        // Forces the delete icon to be visible, regardless of the layout.
        deleteIcon.setVisibility(View.VISIBLE);

        getView().setOnClickListener(new ClickDispatcher(this, 21));

    }

    public static void onDeleteClick(final CategoryDeleteHolder vh) {
        // The listener must be an OrderActionDispatcher whose target is an AddCateFragment.
        // Otherwise one of these casts throws ClassCastException. The item is null until bind.
        AddCateFragment fragment = (AddCateFragment) ((OrderActionDispatcher) vh.listener).target;
        AddCateFragment.addSelectedItem(fragment, vh.item);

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
