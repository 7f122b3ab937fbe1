package com.veldenia.perms;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PermissionsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PermissionsFragment extends Fragment {
    public static final String PERMISSIONS_NAME = "perms";

    /**
     * Callback used by {@link PermissionsFragment}.
     */
    public static interface PermissionsCallback {
        /**
         * @see Fragment#onRequestPermissionsResult(int, String[],
         * int[])
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults);
    }

    /**
     * Facilitate handling of permissions without contaminating hosting
     * Activity references for {@link Fragment#requestPermissions(String[],
     * int)}
     *
     * @param activity    the activity whose fragment manager this should be
     *                    attached to
     * @param permissions the list of permission names
     * @param callback    the permission request result handler
     */
    public static void requestPermissions(FragmentActivity activity,
            String[] permissions, PermissionsCallback callback) {
        PermissionsFragment fragment = newInstance(permissions, callback);
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment is added without a container, so it has no view and exists only to receive
        // the permission result.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(fragment, PERMISSIONS_NAME);
        ft.commit();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param permissions the permission name list
     * @param callback the callback used to handle the permission request
     * result
     *
     * @return A new instance of fragment PermissionsFragment.
     */
    public static PermissionsFragment newInstance(String[] permissions,
            PermissionsCallback callback) {
        PermissionsFragment fragment = new PermissionsFragment();
        fragment._callback = callback;

        // Supply values as an argument
        Bundle args = new Bundle();
        // Only the permission names go into the arguments; the callback is a plain field, so a
        // fragment rebuilt by the system has a null _callback.
        args.putStringArray(PERMISSIONS_NAME, permissions);
        fragment.setArguments(args);
        return fragment;
    }

    public PermissionsCallback _callback;

    public PermissionsFragment() {
        // Required empty public constructor
    }

    /**
     * @return the list of permission names
     */
    public String[] getPermissions() {
        // Throws if the fragment was built with the empty constructor, since getArguments() is
        // then null.
        return getArguments().getStringArray(PERMISSIONS_NAME);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The request goes out on each attach that has a callback, with request code 0, so callers
        // cannot tell one request from another by code.
        if (_callback != null) {
            requestPermissions(getPermissions(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // The result is dropped when _callback was never set, as on a fragment rebuilt by
        // the system.
        if (_callback != null) {
            _callback.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }
}
