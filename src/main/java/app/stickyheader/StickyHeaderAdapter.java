/*
 * Supplies item count, grouping ids and header views to the sticky header code.
 */
package app.stickyheader;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter {

	int getItemCount();


	/**
	 * Negative ids mean the item has no header.
	 */
	long getHeaderId(int position);


	RecyclerView.ViewHolder onCreateHeaderViewHolder();


	void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
}
