/*
 * Shows the EULA text with an accept button and records acceptance as a boolean under
 * accepted_eula_key in the default shared preferences, which hasAcceptedEula reads as false until
 * it is set. While the button is disabled, each scroll enables it once the scroll view reaches its
 * bottom; after that it stays enabled. Pressing it stores true, notifies the optional listener and
 * pops the activity's back stack.
 */
package com.veldenia.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.veldenia.vvutils.R;
import com.veldenia.widget.ScrollViewExt;

import androidx.fragment.app.FragmentManager;

public class EulaFragment extends Fragment {

    public EulaListener listener;

    public interface EulaListener {
        public void onEulaAccepted(boolean value);
    }

    public static boolean hasAcceptedEula(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.accepted_eula_key),
                        false);
    }

    /**
     * true if the scroll has reached the bottom of the scroll view.
     *
     * @param scroll the scroll view
     *
     * @return true if reached bottom of scroll view
     */
    private boolean isBottomOfScrollView(final ScrollViewExt scroll) {
        // The bottom is reached when the last child's bottom equals the visible height plus the
        // scroll offset, e.g. bottom 1500, height 600, scrollY 900 gives 0; any other difference
        // returns false.
        if (scroll != null) {
            View view = (View) scroll
                    .getChildAt(scroll.getChildCount() - 1);
            int diff = (view.getBottom() - (scroll.getHeight()
                    + scroll.getScrollY()));
            if (diff == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk later, so
     * hasAcceptedEula sees the new value right away.
     */
    public static void setAcceptEula(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                context.getString(R.string.accepted_eula_key), value).apply();
    }

    /**
     * Called when EULA has been accepted; stores the acceptance, notifies the
     * listener and pops the back stack.
     *
     */
    public void onAcceptEula(boolean accepted) {
        EulaFragment.setAcceptEula(getActivity(), true);

        if (listener != null) {
            listener.onEulaAccepted(true);
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // pop the back stack
        fm.popBackStack();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu so the host's items are hidden while the EULA shows; setHasOptionsMenu
        // in onCreateView is what makes this callback run.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.eula, container, false);
        setHasOptionsMenu(true);

        final Button acceptBtn = (Button) v.findViewById(R.id.accept_btn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onAcceptEula(true);
            }

        });

        ScrollViewExt eulaScr =
                (ScrollViewExt) v.findViewById(R.id.about_app_message_scr);
        eulaScr.setScrollViewListener(new ScrollViewExt.ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollViewExt scrollView, int x, int y,
                    int oldx, int oldy) {
                if (!acceptBtn.isEnabled()) {
                    acceptBtn.setEnabled(isBottomOfScrollView(scrollView));
                }
            }
        });

        return v;
    }

    public void setEulaListener(EulaListener listener) {
        this.listener = listener;
    }
}
