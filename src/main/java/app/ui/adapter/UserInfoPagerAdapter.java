package app.ui.adapter;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import l.m.d.d;

import o.s.c.j_2;

/**
 * ViewPager2 adapter with five pages.
 */
public final class UserInfoPagerAdapter extends FragmentStateAdapter {
    public UserInfoPagerAdapter(d activity) {
        super(activity);
        j_2.c(activity, "activity");
    }

    @Override
    public int b() {
        // The count is fixed and never varies with data, so adding a page means changing this
        // literal.
        return 5;
    }
}
