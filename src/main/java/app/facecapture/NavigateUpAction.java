package app.facecapture;

import androidx.navigation.fragment.NavHostFragment;

public final class NavigateUpAction extends o.s.c.k_2 implements o.s.b.a {
    public final FaceCaptureFragment fragment;

    public NavigateUpAction(FaceCaptureFragment fragment) {
        super(0);
        this.fragment = fragment;
    }


    @Override
    public Object invoke() {
        // Navigates up only while the fragment is attached, so a click after removal does nothing.
        if (this.fragment.isAdded()) {
            NavHostFragment.a(this.fragment).c();
        }

        return o.m_2.a;

    }
}
