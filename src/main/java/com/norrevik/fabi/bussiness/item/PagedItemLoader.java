package com.norrevik.fabi.bussiness.item;

import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects item pages, de-dupes them by item id and decides whether
 * another page should be fetched.
 */
public final class PagedItemLoader {

    /**
     * What appendPage tells the caller to do next. Only FETCH_NEXT means another page should be
     * fetched.
     */
    public enum PageResult {
        /** Page was full and brought new rows — keep fetching. */
        FETCH_NEXT,
        /** Empty, under-full or over-full page — stop. */
        DONE,
        /** No new rows in the page — stop. */
        NOT_PAGINATED,
        /** maxPages cap hit. */
        TOO_MANY_PAGES,
        /** Page data was null. */
        NULL_DATA
    }

    private final int pageSize;
    private final int maxPages;
    private int fetchedPages;
    private boolean overflowed;

    private final ItemServiceSink loader;
    private final ArrayList<Object> items = new ArrayList<>();
    private final Set<String> seenIds = new HashSet<>();
    private int duplicates;

    public PagedItemLoader(int pageSize, int maxPages, ItemServiceSink loader) {
        if (pageSize <= 0) throw new IllegalArgumentException("pageSize must be > 0");
        if (maxPages <= 0) throw new IllegalArgumentException("maxPages must be > 0");
        this.pageSize = pageSize;
        this.maxPages = maxPages;
        this.loader = loader;
    }

    public int getNextPageNumber() {
        return fetchedPages + 1;
    }

    public int getUniqueCount() {
        return seenIds.size();
    }

    public int getDuplicateCount() {
        return duplicates;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isOverflowed() { return overflowed; }

    /**
     * Append a fetched page, de-dup, increment counter, and decide what the caller
     * should do next.
     */
    public PageResult appendPage(ArrayList<?> pageData) {
        // Counted before any check, so null and empty pages also use up a page number and count
        // toward maxPages.
        fetchedPages++;

        if (pageData == null) return PageResult.NULL_DATA;
        int fetched = pageData.size();
        if (fetched == 0) return PageResult.DONE;

        int newRows = 0;
        for (Object item : pageData) {
            // Every row is kept, duplicates included. Only seenIds and the counters reflect
            // de-duplication.
            items.add(item);
            // Rows are cast to ItemDetail. Null rows share a null key, so only the first null
            // counts as new.
            String key = item == null ? null : ((ItemDetail) item).getItemId();
            if (seenIds.add(key)) newRows++;
            else duplicates++;
        }

        // Checked before the size checks, so even a full page of repeats stops the loop.
        if (newRows == 0) return PageResult.NOT_PAGINATED;

        if (fetched>pageSize) {
            overflowed = true;
            return PageResult.DONE;
        }
        if (fetched<pageSize) {
            return PageResult.DONE;
        }

        // The cap is checked only after a full page with new rows. With maxPages 3, the third full
        // page returns TOO_MANY_PAGES instead of FETCH_NEXT.
        if (fetchedPages >= maxPages) return PageResult.TOO_MANY_PAGES;

        return PageResult.FETCH_NEXT;
    }
}
