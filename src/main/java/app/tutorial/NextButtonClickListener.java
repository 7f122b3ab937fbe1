/*
 * Click handler for the tutorial's next button: it moves the pager forward one page, or, when the
 * pager is already on page 4, records that the tutorial is finished and leaves for the reference
 * number screen.
 */
package app.tutorial;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.soldetor.ui.fragment.tutorial.TutorialFragment;

import app.res.ResourceIds;

public final class NextButtonClickListener implements View.OnClickListener {

    public final TutorialFragment fragment;

    @Override public final void onClick(View it) {
        ViewPager2 pager = (ViewPager2) fragment.findViewById(ResourceIds.viewPager);

        // Page 4 is the last tutorial page
        if (pager.getCurrentItem() == 4) {
            // The finished flag is stored as 1 under "tutorial_finished" and is applied before
            // navigation starts.
            fragment.getViewModel().getClientStore().getHelper().preferences.edit().putInt("tutorial_finished", 1).apply();
            fragment.navigateToReferenceNumber();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            int i = pager.getCurrentItem();
        }
    }

    public NextButtonClickListener(TutorialFragment fragment) {
        this.fragment = fragment;
    }
}
