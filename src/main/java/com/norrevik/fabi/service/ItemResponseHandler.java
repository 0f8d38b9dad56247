/*
 * Holds the state of one item-page request: the start and end times, the loader collecting pages
 * and the page index. When the page arrives, it casts the body to ItemListResponse2 and passes it,
 * with that state, to the static FabiParentService.onItemPageLoaded, which receives the service
 * explicitly.
 */
package com.norrevik.fabi.service;

import com.norrevik.fabi.bussiness.item.PagedItemLoader;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.ItemListResponse2;

public final class ItemResponseHandler implements SuccessListener {
    public final FabiParentService service;
    public final long startTime;
    public final PagedItemLoader itemCollector;
    public final int pageIndex;
    public final long endTime;

    public ItemResponseHandler(FabiParentService service, long startTime, PagedItemLoader itemCollector, int pageIndex, long requestTime, long endTime) {
        this.service = service;
        this.startTime = startTime;
        this.itemCollector = itemCollector;
        this.pageIndex = pageIndex;
        this.endTime = endTime;
    }

    @Override
    public final void onResponse(Object object) {
        long endTime = this.endTime;
        ItemListResponse2 response = (ItemListResponse2) object;
        FabiParentService.onItemPageLoaded(service, startTime, itemCollector, pageIndex, endTime, response);
    }
}
