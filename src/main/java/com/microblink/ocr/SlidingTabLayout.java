/*
 * Shows one text tab per ViewPager page in a horizontally scrolling strip and keeps the strip
 * scrolled so the active tab sits in the middle. setViewPager builds the tabs from the adapter's
 * page titles and registers a PageListener. That listener moves the selection and the scroll
 * position as pages are dragged, then forwards each callback to the listener given to
 * setOnPageChangeListener. Tapping a tab finds its index in the strip and switches the pager to
 * it.
 */
package com.microblink.ocr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import sdk.core.widget.TabStrip;

public class SlidingTabLayout extends HorizontalScrollView {

    public ViewPager viewPager;

    public final TabStrip tabStrip;

    /**
     * Last position requested through smoothScrollTo. Repeated requests for the same position are
     * skipped, so a smooth scroll already under way is not restarted.
     */
    public int lastScrollTarget;

    public ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // disable the scrollbar and make the content fill the viewport
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // create the tab strip
        tabStrip = new TabStrip(context);
        tabStrip.setBackgroundColor(Color.TRANSPARENT);
        // add the tab strip to this view
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scrolls so the tab's centre, moved by positionOffset pixels, lands at this view's centre.
     * Out-of-range indices and tabs that have not been measured yet are ignored.
     */
    public final void scrollToTab(final int tabIndex, final int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        final View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // make sure that view is already valid and not just added to tab strip
            if (selectedChild.getMeasuredWidth() == 0) {
                return;
            }
            // Example: a tab at left 300 and 200 wide in a 600-wide view gives 300 + 0 - 300 + 100
            // = 100. The tab's centre at 400 then appears at 300, the middle of the view.
            int targetScrollX = selectedChild.getLeft() + positionOffset - getWidth() / 2;
            targetScrollX = targetScrollX + (selectedChild.getWidth() / 2);
            if (targetScrollX != lastScrollTarget) {
                lastScrollTarget = targetScrollX;
                smoothScrollTo(targetScrollX, 0);
            }
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tabs built before attachment could not be scrolled to yet, so the current page is
        // centred once the view is in a window.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewPager(final ViewPager viewPager) {
        // Old tabs are dropped first, so calling this again rebuilds the strip for the new pager.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            // The pager must already have an adapter, since its page count is read right below.
            final PagerAdapter adapter = viewPager.getAdapter();
            final TabClickListener tabClickListener = new TabClickListener();

            for (int i = 0; i < adapter.getCount(); i++) {
                final Context context = getContext();
                final TextView tabView = new TextView(context);
                tabView.setBackgroundColor(Color.TRANSPARENT);
                tabView.setGravity(Gravity.CENTER);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tabView.setTextColor(Color.GRAY);

                final int sidePadding = (int) (24 * getResources().getDisplayMetrics().density);
                final int topPadding = (int) (9 * getResources().getDisplayMetrics().density);

                tabView.setPadding(sidePadding, topPadding, sidePadding, topPadding);
                // Reads this view's current width, so before the first layout it is 0 and the tabs
                // get no minimum width.
                tabView.setMinWidth(getWidth() / 3);

                tabView.setText(adapter.getPageTitle(i));
                tabView.setOnClickListener(tabClickListener);

                // Only the first tab starts white; every other tab stays gray.
                if (i == 0) {
                    tabView.setTextColor(Color.WHITE);
                }

                tabStrip.addView(tabView);
            }
        }
    }

    public class PageListener implements ViewPager.OnPageChangeListener {

        public int scrollState;

        @Override
        public void onPageScrolled(final int position,
                                   final float positionOffset,
                                   final int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.selectTab(position);

            // Half the widths of this tab and the next is the distance between their centres, so
            // scaling it by the drag fraction moves the scroll smoothly from one tab centre to the
            // next. With widths 200 and 300 and positionOffset 0.5 the offset is 125, half of the
            // 250 between centres. The last tab has no next child, so only its own width counts.
            final View selectedTitle = tabStrip.getChildAt(position);
            int extraOffset = (selectedTitle == null)
                    ? 0 : selectedTitle.getWidth();

            View nextTitle = tabStrip.getChildAt(position + 1);
            extraOffset += nextTitle != null
                    ? nextTitle.getWidth() : 0;
            int newOffset = (int) (positionOffset * extraOffset * 0.5f);


            scrollToTab(position, newOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageSelected(final int position) {
            // While a drag or settle is in progress, onPageScrolled already moves the strip. Only
            // a selection made while idle is selected and scrolled here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectTab(position);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    public class TabClickListener implements OnClickListener {

        @Override
        public void onClick(final View v) {
            // The one TabClickListener is shared by all tabs, so the clicked view's position in
            // the strip gives the page index.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {

                View textView = tabStrip.getChildAt(i);

                if (v.equals(textView)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

}
