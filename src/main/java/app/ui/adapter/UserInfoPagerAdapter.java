/*
 * Feeds ViewPager2 five TutorialStepFragment pages, each given the layout it shows through its
 * arguments.
 */
package app.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.tutorial.TutorialStepFragment;

import com.mypensionid.android.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * ViewPager2 adapter with five pages.
 */
public final class UserInfoPagerAdapter extends FragmentStateAdapter {
    /** The layouts of the five tutorial pages, in order. */
    public static final int[] pages = {R.layout.f_tutorial_page_1, R.layout.f_tutorial_page_2,
            R.layout.f_tutorial_page_3, R.layout.f_tutorial_page_4, R.layout.f_tutorial_page_5};

    public UserInfoPagerAdapter(FragmentActivity activity) {
        super(activity);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public int getItemCount() {
        // This must equal pages.length: ViewPager2 asks for positions 0 to count minus one, and a
        // larger count would index past the array.
        return 5;
    }

    @Override
    public Fragment createFragment(int position) {
        TutorialStepFragment page = new TutorialStepFragment();
        Bundle arguments = new Bundle();
        // The layout id goes under the key "resId"; position 2, for example, stores
        // f_tutorial_page_3.
        arguments.putInt("resId", pages[position]);
        page.setArguments(arguments);
        return page;
    }
}
