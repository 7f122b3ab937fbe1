package com.veldenia.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import org.slf4j.LoggerFactory;

/**
 * Base fragment class which allows clients to listen for completion events and
 * respond accordingly.
 */
public class FinishableFragment extends Fragment {
    public static interface FragmentEventListener {
        /**
         * Event callback.
         */
        public void onFragmentFinished(FinishableFragment fragment);
    }

    public FragmentEventListener _listener;
    public boolean _clearListener = false;

    /**
     * Notify the FragmentEventListener that processing is complete.
     */
    public void finish() {
        if (_listener != null) {
            _listener.onFragmentFinished(this);
        }
    }

    /**
     * @return the event listener
     */
    public FragmentEventListener getFragmentEventListener() {
        return _listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a listener found here is cleared on detach; one set through
        // setFragmentEventListener before attach is left in place, so this flag marks the
        // automatic case.
        if (_listener == null) { // respect previous setFragmentEventListener
            _clearListener = true;

            // The host activity wins over the parent fragment when both implement the listener.
            if (activity instanceof FragmentEventListener) {
                setFragmentEventListener((FragmentEventListener) activity);
            } else if (getParentFragment() instanceof FragmentEventListener) {
                setFragmentEventListener((FragmentEventListener) getParentFragment());
            } else {
                LoggerFactory.getLogger(getClass()).debug("no FragmentEventListener set");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once set, _clearListener stays true, so later attaches keep looking up the listener
        // again.
        if (_clearListener) { // clear our previous auto set
            _listener = null;
        }
    }

    public void setFragmentEventListener(FragmentEventListener listener) {
        _listener = listener;
    }
}
