/*
 * Runnable that tells the wrapped pager adapter its whole data set changed, so the adapter rebinds
 * its pages.
 */
package app.tutorial;

import app.ui.adapter.UserInfoPagerAdapter;

public final class TutorialRunnable implements Runnable {
    public final UserInfoPagerAdapter target;

    @Override
    public final void run() {
        this.target.notifyDataSetChanged();
    }

    public TutorialRunnable(UserInfoPagerAdapter adapter) {
        this.target = adapter;
    }
}
