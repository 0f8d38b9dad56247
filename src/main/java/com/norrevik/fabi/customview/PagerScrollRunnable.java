/*
 * When run, records the TitleViewPager's current index as previous, makes the stored page current,
 * restyles the tabs and smooth-scrolls to item width times page, so a width of 120 and page 3
 * scroll to x 360.
 */
package com.norrevik.fabi.customview;

public class PagerScrollRunnable implements Runnable {

    final TitleViewPager pager;
    final int page;

    public PagerScrollRunnable(TitleViewPager pager, int index) {
        this.pager = pager;
        this.page = index;
    }

    @Override
    public final void run() {
        TitleViewPager.setPreviousIndex(this.pager, TitleViewPager.getCurrentIndex(this.pager));
        TitleViewPager.setCurrentIndex(this.pager, this.page);
        this.pager.updateTabStyles();
        this.pager.smoothScrollTo(TitleViewPager.getItemWidth(this.pager) * this.page, 0);
    }
}
