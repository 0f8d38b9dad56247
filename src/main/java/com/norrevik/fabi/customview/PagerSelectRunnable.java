/*
 * When run, switches the ViewPager held by the given TitleViewPager to the stored page index.
 */
package com.norrevik.fabi.customview;

public class PagerSelectRunnable implements Runnable {

    final TitleViewPager pager;
    final int page;

    public PagerSelectRunnable(TitleViewPager viewPager, int index) {
        this.pager = viewPager;
        this.page = index;
    }

    @Override
    public final void run() {
        TitleViewPager.getViewPager(this.pager).setCurrentItem(this.page);
    }
}
