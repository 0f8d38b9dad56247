/*
 * Binds a PrinterPosition to a row that shows its name with the delete icon forced visible. A tap
 * on the row goes through ClickDispatcher, and onDeleteClick passes the bound entry to the
 * listener's onPositionSelected.
 */
package printer.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.menumanage.categoriesmanage.CateApplyToPositionPrinterSelectListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import app.config2.PrinterPosition;

import app.source.ClickDispatcher;

public class CategoryDeleteHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;


    private TextView nameText;
    private ImageView deleteIcon;
    private PrinterPosition category;
    private CategoryDeleteListener listener;


    public CategoryDeleteHolder(Context context, View itemView, CategoryDeleteListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = getView();
        this.nameText = (TextView) view.findViewById(R.id.name);
        this.deleteIcon = (ImageView) view.findViewById(R.id.delete);
        // Made visible here, once per holder, so every row built by this holder shows the icon
        // whatever the layout's default.
        deleteIcon.setVisibility(View.VISIBLE);

        view.setOnClickListener(new ClickDispatcher(this, 25));
    }

    /**
     * The listener must be a CateApplyToPositionPrinterSelectListener or the cast throws; a tap
     * before bind passes null as the category.
     */
    public static void onDeleteClick(CategoryDeleteHolder holder) {
        CategoryDeleteListener listener = holder.listener;
        PrinterPosition category = holder.category;

        ((CateApplyToPositionPrinterSelectListener)listener).onPositionSelected(category);

    }

    public final void bind(Object entry) {
        PrinterPosition categoryItem = (PrinterPosition) entry;
        // Kept so a later tap reports the entry this row currently shows, not the one from an
        // earlier binding.
        this.category = categoryItem;
        String label = categoryItem.getPrinterPositionName();

        this.nameText.setText(label);


    }

}
