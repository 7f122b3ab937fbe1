/*
 * Page-change callback that animates the progress bar from the previously selected page to the new
 * one. It also hides the toolbar back icon on the first page and shows it on every other page. The
 * previous position is kept in the shared IntRef.
 */
package app.tutorial;

import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.soldetor.ui.fragment.tutorial.TutorialFragment;
import com.mypensionid.android.R;

import app.res.ResourceIds;
import app.ui.common.ProgressBarAnimation;

import kotlin.jvm.internal.Ref;

public final class ProgressPageListener extends ViewPager2.OnPageChangeCallback {

    public final TutorialFragment fragment;
    public final Ref.IntRef state;

    public ProgressPageListener(TutorialFragment fragment, Ref.IntRef state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override public void onPageSelected(int position) {
        // Each page is worth 100, so moving from page 1 to page 3 animates from 200 to 400.
        ProgressBarAnimation animation = new ProgressBarAnimation(
                (ProgressBar) fragment.findViewById(ResourceIds.progressBar),
                100f * (state.element + 1),
                100f * (position + 1)
        );
        ((ProgressBar) fragment.findViewById(ResourceIds.progressBar)).startAnimation(animation);

        if (position == 0)
            ((Toolbar) fragment.findViewById(ResourceIds.toolbar)).setNavigationIcon(null);
        else
            ((Toolbar) fragment.findViewById(ResourceIds.toolbar)).setNavigationIcon(R.drawable.ic_back);

        // This must stay last, because the animation above reads the old position.
        state.element = position;
    }
}
