/*
 * Horizontally scrolling title strip that mirrors a ViewPager. Inside a LinearLayout, one
 * fixed-width TextView per page sits between two spacers, and the selected title is highlighted
 * and scrolled to the center. setViewPager builds the titles and takes over the pager's
 * page-change listener, forwarding each event to the listener set through setOnPageChangeListener.
 * Pager selections and title taps arrive through onPageSelected, while a user drag is snapped to
 * the nearest title by snapRunnable, which then moves the pager. All these paths share
 * currentIndex and previousIndex, which decide the two titles that updateTabStyles restyles.
 */
package com.norrevik.fabi.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.AppHelper;

public class TitleViewPager extends HorizontalScrollView implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private int viewWidth = 0;
    /**
     * Pixel width of each title and the unit for all scroll arithmetic. The initial 200 is only a
     * marker that initViews replaces with a dimension resource.
     */
    private int itemWidth = 200;
    private int leftSpacerWidth = 0;
    private int rightSpacerWidth = 0;
    /**
     * True while a finger is down, so scroll changes do not schedule a snap in the middle of a
     * drag.
     */
    private boolean touching = false;
    /**
     * Set by any touch and cleared by the snap, so scrolls caused only by smoothScrollTo never
     * trigger another snap.
     */
    private boolean pendingSnap = false;
    private int colorText = Color.WHITE;
    private int colorTextActive = Color.WHITE;
    /**
     * Page index of the highlighted title. Its view is container child currentIndex + 1, because
     * the left spacer is child 0.
     */
    private int currentIndex = 0;
    /**
     * Last highlighted page, which updateTabStyles returns to regular style before the current
     * page is highlighted.
     */
    private int previousIndex = 0;
    private float textSize = 15;
    private float textSizeActive = 16;
    private TextView leftSpacer;
    private TextView rightSpacer;
    private ViewPager viewPager;
    private LinearLayout container;
    private Context context;
    private Resources resources;

    public TitleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.resources = context.getResources();
        initViews();
    }

    public TitleViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.resources = context.getResources();
        initViews();
    }

    public TitleViewPager(Context context) {
        super(context);
        this.context = context;
        this.resources = context.getResources();
        initViews();
    }

    private int minHeightPx;

    private AppHelper appHelper;

    public void initViews() {
        appHelper = App.getInstance().getAppHelper();
        // Minimum title height is textSizeActive (16) read as dp and converted to pixels, for
        // example 32 px at a density of 2.0.
        minHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeActive, context.getResources().getDisplayMetrics());
        // This runs from the constructor, so itemWidth still holds 200 here and the resource value
        // is always read.
        if (itemWidth == 200)
            itemWidth = resources.getDimensionPixelSize(R.dimen.width_text_title_slide_home);
        leftSpacer = new TextView(context);
        rightSpacer = new TextView(context);
        // Provisional spacer widths; the layout listener registered in setViewPager resizes them
        // once the view width is known.
        leftSpacer.setWidth(itemWidth);
        rightSpacer.setWidth(itemWidth);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(container);
    }

    /**
     * The color and size setters only store values. Titles read them in setViewPager and
     * updateTabStyles, so set them before setViewPager for the first build to use them.
     */
    public void setColorText(int colorText) {
        this.colorText = colorText;
    }

    public void setColorTextActive(int colorTextActive) {
        this.colorTextActive = colorTextActive;
    }

    /**
     * Receives every page event after this view has taken over the pager's listener in
     * setViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public void setOnPageChangeListener(
            ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    private PagerAdapter adapter;

    /**
     * Package-private accessors for other classes in this package. Changing the indices through
     * them restyles no title until updateTabStyles runs.
     */
    static ViewPager getViewPager(TitleViewPager titleViewPager) {
        return titleViewPager.viewPager;
    }

    static int getCurrentIndex(TitleViewPager titleViewPager) {
        return titleViewPager.currentIndex;
    }

    static void setCurrentIndex(TitleViewPager titleViewPager, int index) {
        titleViewPager.currentIndex = index;
    }

    static void setPreviousIndex(TitleViewPager titleViewPager, int index) {
        titleViewPager.previousIndex = index;
    }

    static int getItemWidth(TitleViewPager titleViewPager) {
        return titleViewPager.itemWidth;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.adapter = viewPager.getAdapter();
        container.removeAllViews();
        container.setGravity(Gravity.CENTER_VERTICAL);
        // With no adapter the strip stays empty and the pager's listener is not replaced.
        if (adapter == null)
            return;
        // add left spacer
        container.addView(leftSpacer);

        // Both indices start at page 0 and currentIndex later takes the pager's item. The first
        // updateTabStyles then resets title 0 and highlights the current title; when both are 0
        // the highlight wins because it is applied second.
        currentIndex = 0;
        previousIndex = 0;
        scrollTo(0, 0);
        // One shared params object: titles wrap to the width given by setWidth and fill the
        // strip's height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView textView = new TextView(getContext());
            textView.setWidth(itemWidth);
            textView.setLayoutParams(layoutParams);
            textView.setSingleLine();
            textView.setTypeface(appHelper.getOpenSansRegular());
            textView.setMinHeight(minHeightPx);
            textView.setPadding(2, 0, 2, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(textSize);
            // The tag carries the page index that onClick hands to the pager.
            textView.setTag(i);
            textView.setOnClickListener(this);
            textView.setTextColor(colorText);
            textView.setText(adapter.getPageTitle(i));
            container.addView(textView);
        }
        // add right spacer
        container.addView(rightSpacer);
        currentIndex = this.viewPager.getCurrentItem();
        updateTabStyles();
        // ViewPager holds only one listener set this way, so this view takes that slot and
        // forwards events to pageChangeListener.
        this.viewPager.setOnPageChangeListener(this);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewWidth = getWidth();
                int paddingRight = getPaddingRight();
                // The spacers let the first and last titles reach the center. Example: width 1080,
                // itemWidth 200 and no padding give 440 on each side, so title i starts at 440 +
                // 200·i and scrollX 200·i puts its middle at 540, the center.
                rightSpacerWidth = getWidth() / 2 - paddingRight - itemWidth / 2;
                rightSpacer.setWidth(rightSpacerWidth);
                leftSpacerWidth = viewWidth / 2 - itemWidth / 2;
                leftSpacer.setWidth(leftSpacerWidth);
                container.getHeight();
                // Ensure we only do this *once*.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void updateTabStyles() {
        // Two or fewer children means only the spacers exist, so there is no title to style.
        if (container.getChildCount() <= 2)
            return;
        // Both indices must lie in 0..count−1, because getChildAt returns null outside the child
        // range.
        final View preView = container.getChildAt(previousIndex + 1);
        final View currentView = container.getChildAt(currentIndex + 1);
        ((TextView) preView).setTextColor(colorText);
        ((TextView) preView).setTextSize(textSize);
        ((TextView) preView).setTypeface(appHelper.getOpenSansRegular());
        ((TextView) currentView).setTextColor(colorTextActive);
        ((TextView) currentView).setTextSize(textSizeActive);
        ((TextView) currentView).setTypeface(appHelper.getOpenSansSemiBold());
    }

    /**
     * Call before setViewPager. Titles get their width only when they are built, while the spacers
     * are resized from it by the layout listener that setViewPager registers.
     */
    public void setWidtItem(int itemWidthId) {
        this.itemWidth = resources.getDimensionPixelSize(itemWidthId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                                 int positionOffsetPixels) {
        // Scroll events are forwarded unchanged; the strip itself reacts only to selection and
        // touch.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(position);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        final int scrollX = getWidth();
        // The outside listener is told at once, while the title update waits 100 ms in the posted
        // runnable.
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }

        postDelayed(new Runnable() {

            @Override
            public void run() {
                // Highlight the selected title and scroll it to the center
                previousIndex = currentIndex;
                currentIndex = position;
                updateTabStyles();
                // position * itemWidth is the scroll offset that centers title position, given the
                // spacer widths set on layout.
                smoothScrollTo(position * itemWidth, 0);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        try {
            // Only title views carry this listener and a tag. A missing or non-Integer tag is
            // caught and printed rather than thrown. The pager change comes back through
            // onPageSelected, which highlights and centers the title.
            int page = (Integer) v.getTag();
            viewPager.setCurrentItem(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each scroll step cancels the pending snap and reschedules it, so the snap runs only
        // after scrolling has been quiet for 30 ms.
        removeCallbacks(snapRunnable);
        if (!touching) {
            postDelayed(snapRunnable, 30);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touching = true;
        pendingSnap = true;
        // On release a snap is queued for 50 ms later; if a fling keeps scrolling, onScrollChanged
        // keeps pushing it back.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            removeCallbacks(snapRunnable);
            postDelayed(snapRunnable, 50);
        }
        return super.onTouchEvent(ev);
    }

    private Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pendingSnap)
                return;
            pendingSnap = false;
            int scrollX = getScrollX();

            // Rounds the scroll to the nearest title. Example: with itemWidth 200, scrollX 330
            // gives (330 + 100) / 200 = 2 and scrollX 290 gives 1. In the spacer example the
            // scroll cannot exceed 200·(n − 1), so s stays within the n pages.
            int s = (scrollX + itemWidth / 2) / itemWidth;
            getScrollX();
            previousIndex = currentIndex;
            currentIndex = s;
            updateTabStyles();

            // Centers title s now and selects page s in the pager 50 ms later. That selection
            // reaches onPageSelected, which restyles the titles and scrolls to the same offset.
            smoothScrollTo(itemWidth * s, 0);
            postDelayed(new PagerSelectRunnable(s), 50);
        }
    };


    /**
     * Delayed pager selection posted by snapRunnable once a snap has settled on a page.
     */
    private class PagerSelectRunnable implements Runnable {
        final private int page;

        public PagerSelectRunnable(int page) {
            this.page = page;
        }

        public void run() {
            viewPager.setCurrentItem(page);
        }
    }
}
