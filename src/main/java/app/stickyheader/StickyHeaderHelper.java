/*
 * Answers two questions for StickyHeaderDecoration: whether an adapter position starts a header
 * group, and which visible child first escapes a given header. Both answers follow
 * LinearLayoutManager reverse layout. The public Rects are scratch space that this class and the
 * decoration overwrite on every use.
 */
package app.stickyheader;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import header.HeaderProvider;
import header.HeaderViewLookup;
import measure.ViewGeometry;
import recycler.sticky.LinearLayoutOrientationProvider;
import recycler.sticky.OrientationProvider;

public class StickyHeaderHelper {

	public final StickyHeaderAdapter adapter;
	public final HeaderProvider headerProvider;
	public final OrientationProvider orientation;
	public final ViewGeometry geometry;
	public final Rect headerInsets = new Rect();
	public final Rect decorInsets = new Rect();

	public StickyHeaderHelper(StickyHeaderAdapter adapter, HeaderProvider headerProvider, OrientationProvider orientation, ViewGeometry geometry) {
		this.adapter = adapter;
		this.headerProvider = headerProvider;
		this.orientation = orientation;
		this.geometry = geometry;
	}


	/**
	 * Positions outside the adapter and negative ids never start a group. Otherwise a position
	 * starts one when it is first in layout order, or when its id differs from its preceding
	 * neighbour (position - 1, or position + 1 when inverted). Example: ids [5, 5, 7] give true,
	 * false, true; inverted they give false, true, true.
	 */
	public final boolean isHeaderPosition(int position, boolean inverted) {
		if (position < 0 || position >= adapter.getItemCount()) {
			return false;
		}

		long headerId = adapter.getHeaderId(position);
		if (headerId < 0) {
			return false;
		}

		int nextPosition = position + (inverted ? 1 : -1);
		long nextHeaderId = nextPosition >= 0 && nextPosition < adapter.getItemCount() ? adapter.getHeaderId(nextPosition) : -1L;

		return position == (inverted ? adapter.getItemCount() - 1 : 0) || headerId != nextHeaderId;
	}


	// Returns the first child that is not covered by the given header
	public final View findChildUnderHeader(RecyclerView recycler, View header) {
		LinearLayoutOrientationProvider provider = (LinearLayoutOrientationProvider) orientation;
		RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
		if (!(layoutManager instanceof LinearLayoutManager)) {
			throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
		}
		boolean isReversed = ((LinearLayoutManager) layoutManager).getReverseLayout();

		// Children are walked from the layout's start, so a reversed layout begins at the last
		// child index.
		int start = isReversed ? recycler.getChildCount() - 1 : 0;
		int inc = isReversed ? -1 : 1;

		for(int i = start; i >= 0 && i <= recycler.getChildCount() - 1; i+=inc) {
			View child = recycler.getChildAt(i);
			boolean isVertical = provider.getOrientation(recycler) == LinearLayoutManager.VERTICAL;

			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

			ViewGeometry.fillInsets(header, headerInsets);

			int adapterPosition = recycler.getChildAdapterPosition(child);
			// A child is skipped only when it shares this header (compared by reference) and its
			// leading edge minus margin does not pass the header's far edge plus insets; null
			// means every child was skipped.
			if (adapterPosition != RecyclerView.NO_POSITION &&
					((HeaderViewLookup) headerProvider).getHeader(recycler, adapterPosition) == header &&
					!(isVertical
							? child.getTop() - layoutParams.topMargin > header.getBottom() + headerInsets.bottom + headerInsets.top
							: child.getLeft() - layoutParams.leftMargin > header.getRight() + headerInsets.right + headerInsets.left)) {
				continue;
			}

			return child;
		}

		return null;
	}

}
