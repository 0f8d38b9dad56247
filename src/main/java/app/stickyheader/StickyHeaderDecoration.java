/*
 * Draws a header before the first item of each group in a LinearLayoutManager list. It keeps the
 * current group's header pinned to the leading edge while scrolling. getItemOffsets reserves room
 * before each group's first item. onDrawOver then places each needed header, pins it to the padded
 * edge, lets the next group's header push it away and paints it onto the canvas. Header views come
 * from a HeaderViewLookup that is shared with StickyHeaderHelper, which decides where groups
 * start. Both classes reuse the helper's public scratch Rects, which are overwritten on every use.
 */
package app.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import header.HeaderProvider;
import header.HeaderViewLookup;
import measure.ViewGeometry;
import recycler.sticky.LinearLayoutOrientationProvider;
import recycler.sticky.OrientationProvider;
import app.view.touch.TouchHelper;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

	public final StickyHeaderAdapter adapter;
	public final HeaderProvider headerProvider;
	public final OrientationProvider orientation;
	/**
	 * Supplies the bounds Rect used to clip header drawing and the orientation provider read
	 * through its host field.
	 */
	public final TouchHelper floatingHeader;
	public final ViewGeometry geometry;
	public final StickyHeaderHelper stickyHelper;
	/**
	 * Cache of one Rect per adapter position, holding where that position's header is drawn; it is
	 * reused across frames instead of allocating each draw.
	 */
	public final SparseArray headerRects = new SparseArray();
	/**
	 * Scratch Rect for a header's insets in getItemOffsets, overwritten on every call.
	 */
	public final Rect headerRect = new Rect();


	/**
	 * The only public entry point builds a LinearLayoutOrientationProvider, a ViewGeometry, a
	 * TouchHelper and a HeaderViewLookup, so the casts to those classes further down always hold.
	 */
	public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
		this(adapter, new LinearLayoutOrientationProvider(), new ViewGeometry());
	}

	private StickyHeaderDecoration(StickyHeaderAdapter adapter, OrientationProvider orientation, ViewGeometry geometry) {
		this(adapter, orientation, geometry, new TouchHelper(orientation), new HeaderViewLookup(adapter, orientation));
	}

	private StickyHeaderDecoration(StickyHeaderAdapter adapter, OrientationProvider orientation, ViewGeometry geometry, TouchHelper floatingHeader, HeaderProvider headerProvider) {
		// The helper receives the same header provider and orientation instances, so header views
		// it looks up compare equal by reference with the ones drawn here.
		this(adapter, floatingHeader, orientation, geometry, headerProvider, new StickyHeaderHelper(adapter, headerProvider, orientation, geometry));
	}

	private StickyHeaderDecoration(StickyHeaderAdapter adapter, TouchHelper floatingHeader, OrientationProvider orientation, ViewGeometry geometry, HeaderProvider headerProvider, StickyHeaderHelper stickyHelper) {
		this.adapter = adapter;
		this.headerProvider = headerProvider;
		this.orientation = orientation;
		this.floatingHeader = floatingHeader;
		this.geometry = geometry;
		this.stickyHelper = stickyHelper;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The base call zeroes outRect, so items that do not start a group get no extra space.
		super.getItemOffsets(outRect, view, parent, state);

		int position = parent.getChildAdapterPosition(view);
		// Children being removed or not yet bound have no adapter position and get no offset.
		if (position == RecyclerView.NO_POSITION) {
			return;
		}

		LinearLayoutOrientationProvider orientationProvider = (LinearLayoutOrientationProvider) this.orientation;
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (!(layoutManager instanceof LinearLayoutManager)) {
			throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
		}
		// In a reversed layout a group's first item is judged against the following position
		// instead of the preceding one.
		boolean inverted = ((LinearLayoutManager) layoutManager).getReverseLayout();
		if (stickyHelper.isHeaderPosition(position, inverted)) {

			View header = ((HeaderViewLookup) headerProvider).getHeader(parent, position);
			int orientation = orientationProvider.getOrientation(parent);
			ViewGeometry.fillInsets(header, headerRect);
			// Example: a header 40 px tall with top and bottom insets of 4 reserves 48 px above
			// its item in a vertical list.
			if (orientation == LinearLayoutManager.VERTICAL) {
				outRect.top = header.getHeight() +
						headerRect.top + headerRect.bottom;
			} else {
				outRect.left = header.getWidth() +
						headerRect.left + headerRect.right;
			}
		}
	}

	@Override
	public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		int childCount = parent.getChildCount();

		// Nothing to draw without laid-out children or adapter items.
		if (childCount <= 0 || adapter.getItemCount() <= 0) {
			return;
		}

		// Walks children in layout order; each child draws at most one header, either the one
		// starting its group or the one pinned at the leading edge.
		for(int layoutPos = 0; layoutPos < childCount; layoutPos++) {
			View child = parent.getChildAt(layoutPos);
			int adapterPos = parent.getChildAdapterPosition(child);
			if (adapterPos == RecyclerView.NO_POSITION) {
				continue;
			}

			LinearLayoutOrientationProvider orientationProvider = (LinearLayoutOrientationProvider) this.orientation;
			int orientation = orientationProvider.getOrientation(parent);
			Rect headerInsets = stickyHelper.headerInsets;
			ViewGeometry.fillInsets(child, headerInsets);
			int translation = orientation == LinearLayoutManager.VERTICAL ? child.getTop() : child.getLeft();
			int padding = orientation == LinearLayoutManager.VERTICAL ? headerInsets.top : headerInsets.left;
			// A child whose leading edge is at or before its own leading inset has reached the top
			// (or left) and gets the pinned header if its id is not negative; other children draw
			// only when they start a group.
			boolean hasStuckHeader = translation <= padding && stickyHelper.adapter.getHeaderId(adapterPos) >= 0;
			if (!hasStuckHeader) {
				RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
				if (!(layoutManager instanceof LinearLayoutManager)) {
					throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
				}
				boolean inverted = ((LinearLayoutManager) layoutManager).getReverseLayout();
				if (!stickyHelper.isHeaderPosition(adapterPos, inverted)) {
					continue;
				}
			}

			View header = ((HeaderViewLookup) headerProvider).getHeader(parent, adapterPos);
			// Reuse the cached Rect for this position, creating it on first use.
			Rect headerOffset = (Rect)headerRects.get(adapterPos);
			if (headerOffset == null) {
				headerOffset = new Rect();
				headerRects.put(adapterPos, headerOffset);
			}

			HeaderProvider helperProvider = stickyHelper.headerProvider;
			Rect decorInsets = stickyHelper.decorInsets;
			LinearLayoutOrientationProvider helperOrientation = (LinearLayoutOrientationProvider) stickyHelper.orientation;
			int headerOrientation = helperOrientation.getOrientation(parent);
			// headerInsets now holds the header's insets, replacing the child's insets read above.
			ViewGeometry.fillInsets(header, headerInsets);
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			int leftMargin;
			int topMargin;
			// Layout params without margins count as zero margins.
			if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
				leftMargin = marginParams.leftMargin;
				topMargin = marginParams.topMargin;
			} else {
				leftMargin = 0;
				topMargin = 0;
			}
			int left;
			int top;
			// The header sits just before the child's leading edge, but Math.max stops it at the
			// padded edge, which is what pins it; example: child top 10, no margins or insets,
			// header height 40, clipToPadding with top padding 8 gives top = max(10 - 40, 8) = 8.
			if (headerOrientation == LinearLayoutManager.VERTICAL) {
				left = child.getLeft() - leftMargin + headerInsets.left;
				top = Math.max(child.getTop() - topMargin - header.getHeight() - headerInsets.bottom,
						(parent.getLayoutManager().getClipToPadding() ? parent.getPaddingTop() : 0) + headerInsets.top);
			} else {
				top = child.getTop() - topMargin + headerInsets.top;
				left = Math.max(child.getLeft() - leftMargin - header.getWidth() - headerInsets.right,
						(parent.getLayoutManager().getClipToPadding() ? parent.getPaddingLeft() : 0) + headerInsets.left);
			}
			headerOffset.set(left, top, header.getWidth() + left, header.getHeight() + top);

			// Only a pinned header can be pushed: find the first child it no longer covers and, if
			// that child starts a later group (position above 0), compare where that group's
			// header would begin with the pinned header's far edge.
			if (hasStuckHeader) {
				View stuckHeader = stickyHelper.findChildUnderHeader(parent, header);
				int stuckPosition = parent.getChildAdapterPosition(stuckHeader);
				if (stuckPosition != RecyclerView.NO_POSITION) {
					RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
					if (!(layoutManager instanceof LinearLayoutManager)) {
						throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
					}
					boolean isReverseLayout = ((LinearLayoutManager) layoutManager).getReverseLayout();
					if (stuckPosition > 0 && stickyHelper.isHeaderPosition(stuckPosition, isReverseLayout)) {
						HeaderViewLookup lookup = (HeaderViewLookup) helperProvider;
						View headerView = lookup.getHeader(parent, stuckPosition);
						ViewGeometry.fillInsets(headerView, headerInsets);
						ViewGeometry.fillInsets(header, decorInsets);
						int headerEdge;
						int pushedHeaderEdge;
						if (helperOrientation.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
							headerEdge = stuckHeader.getTop() - headerInsets.bottom - headerView.getHeight() - headerInsets.top;
							pushedHeaderEdge = header.getBottom() + parent.getPaddingTop() + decorInsets.top + decorInsets.bottom;
						} else {
							headerEdge = stuckHeader.getLeft() - headerInsets.right - headerView.getWidth() - headerInsets.left;
							pushedHeaderEdge = header.getRight() + parent.getPaddingLeft() + decorInsets.left + decorInsets.right;
						}

						// the next header reaches the current one, so the current header is pushed away
						if (headerEdge < pushedHeaderEdge) {
							// Moves the pinned header back by how far the next header overlaps it;
							// example: vertical, item top 60, both headers 40 tall, no insets or
							// padding gives offset 0 and shift = 60 - 40 - 40 - 0 = -20, so the
							// header is drawn 20 px higher.
							View itemView = stickyHelper.findChildUnderHeader(parent, header);
							View nextHeader = lookup.getHeader(parent, parent.getChildAdapterPosition(itemView));
							int nextOrientation = helperOrientation.getOrientation(parent);
							ViewGeometry.fillInsets(nextHeader, headerInsets);
							ViewGeometry.fillInsets(header, decorInsets);
							if (nextOrientation == LinearLayoutManager.VERTICAL) {
								int offset = (parent.getLayoutManager().getClipToPadding() ? parent.getPaddingTop() : 0) + decorInsets.top
										+ decorInsets.bottom;
								int shift = itemView.getTop() - nextHeader.getHeight() - headerInsets.bottom - headerInsets.top
										- header.getHeight() - offset;
								if (shift < offset) {
									headerOffset.top += shift;
								}
							} else {
								int offset = (parent.getLayoutManager().getClipToPadding() ? parent.getPaddingLeft() : 0) + decorInsets.left
										+ decorInsets.right;
								int shift = itemView.getLeft() - nextHeader.getWidth() - headerInsets.right - headerInsets.left
										- header.getWidth() - offset;
								if (shift < offset) {
									headerOffset.left += shift;
								}
							}
						}
					}
				}
			}

			TouchHelper renderer = this.floatingHeader;
			Rect clipBounds = renderer.bounds;
			// save and restore bracket the clip and translation so neither leaks into the next
			// header or later drawing.
			c.save();
			// With clipToPadding the header is clipped to the padded area, trimmed further by its
			// right inset in vertical lists or its bottom inset in horizontal ones.
			if (parent.getLayoutManager().getClipToPadding()) {
				ViewGeometry.fillInsets(header, clipBounds);
				if (((LinearLayoutOrientationProvider) renderer.host).getOrientation(parent) == LinearLayoutManager.VERTICAL) {
					clipBounds.set(parent.getPaddingLeft(), parent.getPaddingTop(),
							parent.getWidth() - parent.getPaddingRight() - clipBounds.right,
							parent.getHeight() - parent.getPaddingBottom());
				} else {
					clipBounds.set(parent.getPaddingLeft(), parent.getPaddingTop(),
							parent.getWidth() - parent.getPaddingRight(),
							parent.getHeight() - parent.getPaddingBottom() - clipBounds.bottom);
				}
				c.clipRect(clipBounds);
			}
			// The header view draws at its own origin, so the canvas is moved to the computed
			// offset first.
			c.translate(headerOffset.left, headerOffset.top);
			header.draw(c);
			c.restore();
		}

	}
}
