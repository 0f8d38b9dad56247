package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.menumanage.categoriesmanage.CateApplyToPositionPrinterFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import app.config2.PrinterPosition;
import callback.FragmentHost;
import app.source.ClickDispatcher;

/**
 * ViewHolder hiển thị một PrinterPosition kèm icon xoá,
 * click sẽ chuyển cho CateApplyToPositionPrinterFragment
 */
public class PositionDeleteHolder extends RecyclerItemHolder {

    public final static int POSITION_DELETE_VIEW_TYPE = 0;

    /** Item hiện tại */
    private PrinterPosition item;

    private TextView nameView;
    private TextView valueView;

    private ImageView deleteIcon;

    /** Listener */
    private FragmentHost listener;

    public PositionDeleteHolder(Context context, View convertView, FragmentHost listener) {
        super(context, convertView);
        this.listener = listener;

        // ánh xạ các view
        View view = getView();
        nameView = view.findViewById(R.id.name);
        valueView = view.findViewById(R.id.value);
        // Hides the value text, so only the position name is shown.
        valueView.setVisibility(View.GONE);

        // delete
        deleteIcon = view.findViewById(R.id.delete);
        // Forces the delete icon to be visible, regardless of the layout.
        deleteIcon.setVisibility(View.VISIBLE);

        getView().setOnClickListener(new ClickDispatcher(this,22));

    }

    public static void onDeleteClick(final PositionDeleteHolder vh) {
        // The listener must be a FragmentHost whose target is a
        // CateApplyToPositionPrinterFragment. Otherwise a cast here throws ClassCastException. The
        // item is null until the first bind.
        CateApplyToPositionPrinterFragment fragment = (CateApplyToPositionPrinterFragment) vh.listener.target;
        CateApplyToPositionPrinterFragment.selectItem(fragment, vh.item);

    }

    /**
     * Bind dữ liệu lên view
     * @param data Object
     */
    @Override
    public final void bind(final Object data) {
        // cast lại data
        item = (PrinterPosition) data;

        // set giá trị lên text view
        nameView.setText(item.getPrinterPositionName());

    }

}
