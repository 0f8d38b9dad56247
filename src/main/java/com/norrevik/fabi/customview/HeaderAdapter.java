/*
 * Wraps another RecyclerView adapter and inserts title rows before chosen wrapped positions in a
 * list. setHeaders sorts the items by wrapped index and keys them in a SparseArray by outer
 * position. Counting, view types, ids and binding read that array and translate the other
 * positions with toWrappedPosition. An observer on the wrapped adapter updates hasItems and
 * refreshes the whole list after every change.
 */
package com.norrevik.fabi.customview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public class HeaderAdapter extends RecyclerView.Adapter {
    @Override
    public final int getItemCount() {
        if (this.hasItems) {
            // Each header adds one row; an empty wrapped adapter hides the headers as well.
            return this.wrappedAdapter.getItemCount() + this.headers.size();
        }
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        if (this.headers.get(position) != null) {
            // Header ids count down from Integer.MAX_VALUE in array order, so the second header
            // gets 2147483646.
            return 2147483647 - this.headers.indexOfKey(position);
        }
        return this.wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    @Override
    public final int getItemViewType(int position) {
        if (this.headers.get(position) != null) {
            return 0;
        }
        // Wrapped view types move up by one so they never equal header type 0; onCreateViewHolder
        // undoes the shift.
        return this.wrappedAdapter.getItemViewType(toWrappedPosition(position)) + 1;
    }

    public final void setHeaders(HeaderItem[] headerItems) {
        this.headers.clear();
        // Sorts the caller's array in place so keys are appended in ascending order, which the
        // early return in toWrappedPosition needs.
        Arrays.sort(headerItems, new HeaderIndexComparator(this));
        int headerOffset = 0;
        for (HeaderItem item : headerItems) {
            // Every header before this one shifts it down a row: indexes 1 and 1 give positions 1
            // and 2, and indexes 0 and 5 give 0 and 6.
            item.position = item.index + headerOffset;
            this.headers.append(item.position, item);
            headerOffset++;
        }
        notifyDataSetChanged();
    }

    public final int toWrappedPosition(int position) {
        if (this.headers.get(position) != null) {
            // Headers map to -1; every caller here checks for a header first.
            return -1;
        }
        int headerOffset = 0;
        // Counts headers at or before the position; with headers at 0 and 6, position 7 maps to 5.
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
        // View type 0 at header positions ensures the holder here is a HeaderHolder.
        if (this.headers.get(position) != null) {
            ((HeaderHolder) holder).titleView.setText(this.headers.get(position).title);
        } else {
            this.wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(this.context).inflate(this.headerLayoutRes, parent, false);

            return new HeaderHolder(view, this.headerTextViewId);
        }
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderHolder(View view, int textViewRes) {
            super(view);
            this.titleView = view.findViewById(textViewRes);
        }
    }
    public static class HeaderItem {
        CharSequence title;
        int index;
        int position;

        /**
         * index is the wrapped position the header precedes; position is set later by setHeaders.
         */
        public HeaderItem(int index, CharSequence description) {
            this.index = index;
            this.title = description;
        }
    }




    //==================================
    private static final String TAG = "com.norrevik.fabi.customview.u";

    private final Context context;

    private static final int DEFAULT_VIEW_TYPE = 0;

    private int headerLayoutRes;
    private int headerTextViewId;

    private RecyclerView.Adapter wrappedAdapter;
    private boolean hasItems = true;

    private SparseArray<HeaderItem> headers = new SparseArray<>();

    private RecyclerView recyclerView;

    public HeaderAdapter(Context context, int headerLayoutRes, int headerTextViewRes, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.headerLayoutRes = headerLayoutRes;
        this.headerTextViewId = headerTextViewRes;
        this.wrappedAdapter = adapter;
        // hasItems starts from the wrapped count at construction and is refreshed by the observer.
        this.hasItems = adapter.getItemCount() > 0;
        this.context = context;

        this.recyclerView = recyclerView;

        // Each change, even a single inserted or changed item, triggers a full
        // notifyDataSetChanged, because header rows shift the positions the wrapped adapter
        // reports.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                HeaderAdapter.this.hasItems = HeaderAdapter.this.wrappedAdapter.getItemCount() > 0;
                HeaderAdapter.this.notifyDataSetChanged();
            }

            @Override
            public final void onItemRangeInserted(int positionStart, int itemCount) {
                HeaderAdapter.this.hasItems = HeaderAdapter.this.wrappedAdapter.getItemCount() > 0;
                HeaderAdapter.this.notifyDataSetChanged();
            }

            @Override
            public final void onItemRangeRemoved(int positionStart, int itemCount) {
                HeaderAdapter.this.hasItems = HeaderAdapter.this.wrappedAdapter.getItemCount() > 0;
                HeaderAdapter.this.notifyDataSetChanged();
            }

            @Override
            public final void onItemRangeChanged(int positionStart, int itemCount) {
                HeaderAdapter.this.hasItems = HeaderAdapter.this.wrappedAdapter.getItemCount() > 0;
                HeaderAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
