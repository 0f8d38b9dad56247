package header;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickyheader.StickyHeaderAdapter;
import recycler.sticky.OrientationProvider;

/**
 * Builds one header view per header id, measured and laid out against the list, and keeps it for
 * the later draws of that id.
 */
public class HeaderViewLookup implements HeaderProvider {

    private final StickyHeaderAdapter adapter;
    private final OrientationProvider orientation;
    private final LongSparseArray<View> headerViews = new LongSparseArray<>();

    public HeaderViewLookup(StickyHeaderAdapter adapter, OrientationProvider orientation) {
        this.adapter = adapter;
        this.orientation = orientation;
    }

    @Override
    public View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder();
            adapter.bindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The header takes the list's full size across the scroll axis and its own size along it.
            boolean vertical = orientation.getOrientation(parent) == LinearLayoutManager.VERTICAL;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
                    vertical ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(),
                    vertical ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerViews.put(headerId, header);
        }
        return header;
    }
}
