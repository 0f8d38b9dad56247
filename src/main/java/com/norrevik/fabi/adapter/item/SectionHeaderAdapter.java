/*
 * Wraps another RecyclerView adapter and inserts header rows among its rows in a grid. setSections
 * sorts the sections by rawPosition and shifts each one by the number of headers placed before it,
 * storing the result in a SparseArray keyed by adapter position. isHeader, getWrappedPosition,
 * item ids, view types and binding all consult that map to send each position either to a header
 * or to the wrapped adapter, with the headers before it subtracted. Wrapped view types are shifted
 * up by one so that 0 is left for headers. The constructor makes headers span the full grid row
 * and answers any change in the wrapped adapter with a full refresh.
 */
package com.norrevik.fabi.adapter.item;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.Arrays;

public class SectionHeaderAdapter extends RecyclerView.Adapter {
    private static final String TAG = "com.norrevik.fabi.adapter.item.l";
    private final RecyclerView.Adapter wrapped;

    private final Context context;
    private final int headerLayout;
    private final int headerTextId;

    /**
     * When the wrapped adapter is empty, getItemCount returns 0, so headers are hidden as well.
     */
    private boolean hasItems = true;
    private final SparseArray<Section> headers = new SparseArray<Section>();
    private static final int headerViewType = 0;

    public static class Section {
        /**
         * Index in the wrapped adapter before which the header appears; position is the header's
         * own adapter index, filled in by setSections.
         */
        int rawPosition;
        String title;
        String subtitle;

        int position;

        public Section(int position, String title, String subtitle) {
            this.rawPosition = position;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    public SectionHeaderAdapter(Context context, int headerLayout, int headerTextId,
                                RecyclerView recyclerView, RecyclerView.Adapter wrappedAdapter) {
        this.headerLayout = headerLayout;
        this.headerTextId = headerTextId;
        this.wrapped = wrappedAdapter;
        this.context = context;

        // Initial value only; the observer below recomputes it on each notification from the
        // wrapped adapter.
        this.hasItems = wrappedAdapter.getItemCount() > 0;
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                hasItems = ((SectionHeaderAdapter) SectionHeaderAdapter.this).wrapped.getItemCount() > 0;
                SectionHeaderAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasItems = ((SectionHeaderAdapter) SectionHeaderAdapter.this).wrapped.getItemCount() > 0;
                SectionHeaderAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hasItems = ((SectionHeaderAdapter) SectionHeaderAdapter.this).wrapped.getItemCount() > 0;
                SectionHeaderAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                hasItems = ((SectionHeaderAdapter) SectionHeaderAdapter.this).wrapped.getItemCount() > 0;
                SectionHeaderAdapter.this.notifyDataSetChanged();
            }
        });

        // Precondition: the RecyclerView must already have a GridLayoutManager set, or this cast
        // or the call below fails.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isHeader(position)) {
                    // Headers take the whole row, and every wrapped item takes one span.
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    public boolean isHeader(int position) {
        return headers.get(position) != null;
    }

    /**
     * Headers are visited in ascending key order, and one is subtracted for each header at or
     * before the position. Example: sections at raw 0 and 3 sit at positions 0 and 4, so position
     * 5 maps to 3, position 2 maps to 1, and header positions return -1.
     */
    public int getWrappedPosition(int position) {
        int offset = 0;
        if (isHeader(position)) return -1;
        for (int i = 0; i < headers.size(); i++) {
            if (headers.valueAt(i).position > position) {
                break;
            }
            --offset;
        }
        return position + offset;
    }

    @Override
    public int getItemCount() {
        if (!hasItems) return 0;
        return wrapped.getItemCount() + headers.size();
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position)) {
            // Header ids count down from Integer.MAX_VALUE by header index, so each header gets a
            // distinct id.
            return Integer.MAX_VALUE - headers.indexOfKey(position);
        } else {
            return wrapped.getItemId(getWrappedPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return headerViewType;
        } else {
            // Wrapped types are raised by one here and lowered again in onCreateViewHolder,
            // keeping 0 for headers only.
            return wrapped.getItemViewType(getWrappedPosition(position)) + 1;
        }
    }

    public void setSections(Section[] sections) {
        // Any previous sections are dropped before the new set is laid out.
        headers.clear();

        // Calculate the position in the adapter
        Arrays.sort(sections, new SectionPositionComparator(this));
        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.position = section.rawPosition + offset;
            // append suits this loop because the keys arrive in increasing order.
            headers.append(section.position, section);
            ++offset;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            Section section = headers.get(position);
            SectionHeaderHolder header = (SectionHeaderHolder) holder;
            header.titleView.setText(section.title);
            header.subtitleView.setText(section.subtitle);
        } else {
            this.wrapped.onBindViewHolder(holder, getWrappedPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == headerViewType) {
            View view = LayoutInflater.from(this.context).inflate(this.headerLayout, viewGroup, false);
            return new SectionHeaderHolder(view, this.headerTextId);
        } else {
            return this.wrapped.onCreateViewHolder(viewGroup, viewType - 1);
        }
    }

    public static class SectionHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public SectionHeaderHolder(View itemView, int textResource) {
            super(itemView);

            titleView = itemView.findViewById(textResource);
            // The subtitle is always looked up by R.id.choice regardless of headerTextId, so the
            // header layout needs a view with that id for binding to set its text.
            subtitleView = itemView.findViewById(R.id.choice);
        }

    }

}
