/*
 * Wraps another RecyclerView adapter and puts title rows into its grid, translating each outer
 * position to the wrapped adapter's position. setHeaders sorts the header items by wrapped index
 * and stores them in a SparseArray keyed by outer position. Counting, view types, ids, binding and
 * the span lookup all read that array. An observer on the wrapped adapter keeps hasItems and
 * showFooter current and forwards its changes. The constructor installs a span lookup that gives
 * headers the whole row.
 */
package com.norrevik.fabi.customview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public class GridHeaderAdapter extends RecyclerView.Adapter {
    @Override
    public final int getItemCount() {
        // When the wrapped adapter is empty the outer list is empty too, so headers never show on
        // their own.
        if (this.hasItems) {
            // showFooter is false when the wrapped adapter holds fewer items than there are
            // headers; then only one extra slot is counted instead of one per header.
            if (this.showFooter) {
                return this.wrappedAdapter.getItemCount() + this.headers.size();
            }
            return this.wrappedAdapter.getItemCount() + 1;
        }
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        if (isHeaderPosition(position)) {
            // Headers get ids counting down from Integer.MAX_VALUE in array order: the first
            // header gets 2147483647 and the second 2147483646.
            return 2147483647 - this.headers.indexOfKey(position);
        }
        return this.wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        }
        // Wrapped view types are shifted up by one so none equals header type 0;
        // onCreateViewHolder subtracts the one again, so wrapped type 0 becomes 1 here and is
        // created as 0.
        return this.wrappedAdapter.getItemViewType(toWrappedPosition(position)) + 1;
    }

    public final void setHeaders(GridHeaderItem[] headerItems) {
        this.headers.clear();
        // Sorts the caller's array in place; ascending indexes make append add keys in increasing
        // order and let toWrappedPosition stop at the first header past a position.
        Arrays.sort(headerItems, new GridHeaderIndexComparator());
        int offset = 0;
        for (GridHeaderItem item : headerItems) {
            // Each earlier header pushes later rows down by one, so indexes 0 and 3 become
            // positions 0 and 4; equal indexes land on consecutive positions.
            item.position = item.index + offset;
            this.headers.append(item.position, item);
            offset++;
        }
        // showFooter is not recomputed here, only in the observer callbacks.
        notifyDataSetChanged();
    }

    public final boolean isHeaderPosition(int position) {
        return this.headers.get(position) != null;
    }

    public final int toWrappedPosition(int position) {
        if (isHeaderPosition(position)) {
            // A header has no wrapped counterpart, so -1 is returned; every caller in this class
            // checks isHeaderPosition first.
            return -1;
        }
        int headerOffset = 0;
        // Subtracts one for every header at or before the position; with headers at 0 and 4,
        // position 2 maps to 1 and position 5 maps to 3.
        for (int i = 0; i < this.headers.size(); i++) {
            if (this.headers.valueAt(i).position <= position) {
                headerOffset--;
            } else {
                return position + headerOffset;
            }
        }
        return position + headerOffset;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because header positions report view type 0, which onCreateViewHolder
        // builds as a GridHeaderHolder.
        if (isHeaderPosition(position)) {
            ((GridHeaderHolder) holder).titleView.setText(this.headers.get(position).title);
        } else {
            this.wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new GridHeaderHolder(LayoutInflater.from(this.context).inflate(this.headerLayoutRes, parent, false), this.headerTextViewId);
        }
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
    }
    public static class GridHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public GridHeaderHolder(View view, int textViewRes) {
            super(view);
            this.titleView = view.findViewById(textViewRes);
        }
    }
    /**
     * index is the wrapped position the header precedes; position is the outer position filled in
     * by setHeaders.
     */
    public static class GridHeaderItem {
        CharSequence title;
        int index;
        int position;
        public GridHeaderItem(int adapterIndex, CharSequence title) {
            this.index = adapterIndex;
            this.title = title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }


    //=====================================================



    private static final String	TAG	= "com.norrevik.fabi.customview.t";
    private static final int DEFAULT_VIEW_TYPE = 0;
    public static final int HEADER_VIEW_TYPE = 0;
    private final Context	context;
    private RecyclerView.Adapter	wrappedAdapter;
    /**
     * Keyed by outer adapter position; SparseArray.get returns null for keys that are not headers,
     * which isHeaderPosition relies on.
     */
    private SparseArray<GridHeaderItem> headers = new SparseArray<>();
    private boolean						hasItems = true;
    private int							headerLayoutRes;
    private int							headerTextViewId;
    private boolean						showFooter = true;
    private RecyclerView				recyclerView;

    public GridHeaderAdapter(Context context, int headerLayoutRes, int headerTextViewRes, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.headerLayoutRes = headerLayoutRes;
        this.headerTextViewId = headerTextViewRes;
        this.wrappedAdapter = adapter;
        this.hasItems = adapter.getItemCount() > 0;
        this.context = context;
        this.recyclerView = recyclerView;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                GridHeaderAdapter.this.hasItems = GridHeaderAdapter.this.wrappedAdapter.getItemCount() > 0;
                GridHeaderAdapter.this.showFooter = GridHeaderAdapter.this.wrappedAdapter.getItemCount() >= GridHeaderAdapter.this.headers.size();
                GridHeaderAdapter.this.notifyDataSetChanged();
            }

            @Override
            public final void onItemRangeInserted(int itemRangeStart, int itemCount) {
                GridHeaderAdapter.this.hasItems = GridHeaderAdapter.this.wrappedAdapter.getItemCount() > 0;
                GridHeaderAdapter.this.showFooter = GridHeaderAdapter.this.wrappedAdapter.getItemCount() >= GridHeaderAdapter.this.headers.size();
                // With no headers, outer and wrapped positions are equal, so the range is
                // forwarded unchanged; with headers the positions shift, so the whole list is
                // refreshed.
                if (GridHeaderAdapter.this.headers.size() == 0) {
                    GridHeaderAdapter.this.notifyItemRangeInserted(itemRangeStart, itemCount);
                } else {
                    GridHeaderAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public final void onItemRangeRemoved(int itemRangeStart, int itemCount) {
                GridHeaderAdapter.this.hasItems = GridHeaderAdapter.this.wrappedAdapter.getItemCount() > 0;
                GridHeaderAdapter.this.showFooter = GridHeaderAdapter.this.wrappedAdapter.getItemCount() >= GridHeaderAdapter.this.headers.size();
                if (GridHeaderAdapter.this.headers.size() == 0) {
                    GridHeaderAdapter.this.notifyItemRangeRemoved(itemRangeStart, itemCount);
                } else {
                    GridHeaderAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public final void onItemRangeChanged(int itemRangeStart, int itemCount) {
                GridHeaderAdapter.this.hasItems = GridHeaderAdapter.this.wrappedAdapter.getItemCount() > 0;
                GridHeaderAdapter.this.showFooter = GridHeaderAdapter.this.wrappedAdapter.getItemCount() >= GridHeaderAdapter.this.headers.size();
                if (GridHeaderAdapter.this.headers.size() == 0) {
                    GridHeaderAdapter.this.notifyItemRangeChanged(itemRangeStart, itemCount);
                } else {
                    GridHeaderAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // The RecyclerView must already hold a GridLayoutManager; any other manager makes this
        // cast throw, and a missing one fails on the next call.
        final GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        // headers span the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                if (GridHeaderAdapter.this.isHeaderPosition(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
    }
}
