/*
 * Supplies one capture fragment per factor to a ViewPager. The two constructors choose the mode:
 * the registrationId one for registration, the keyInfos one for authentication. Each page asks
 * AuthenticatorFactory for the standard authenticator of its factor and requests the matching
 * fragment. The first instance ID a fragment exposes is stored per factor and passed on later
 * rebuilds. setLocked shrinks the pager to one page showing a chosen factor, and returning
 * POSITION_NONE forces pages to rebuild after each change. A missing authenticator or a thrown
 * exception yields a NotSupportedFragment.
 */
package com.qualevik.sdk.authenticator;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qualevik.sdk.authenticator.capture.NotSupportedFragment;
import com.qualevik.sdk.authenticator.controller.AuthenticationInstance;

import java.util.EnumMap;


public class CaptureFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Indexed by page position. When this is null, getCount returns 0.
     */
    public Authenticator.Factor[] factors;
    public Bundle bundle;
    public String registrationId;
    public Authenticator.KeyInfo[] keyInfos;
    public Authenticator.AuthenticatorCallback callback;
    public boolean authenticationMode = false;
    public boolean locked = false;
    /**
     * Index into factors. It is read only while locked is true.
     */
    public int lockedPosition;
    /**
     * Holds one instance ID per factor and starts empty. An entry is added the first time a
     * fragment for that factor is an AuthenticationInstance.
     */
    public EnumMap<Authenticator.Factor, String> instanceIds = new EnumMap<Authenticator.Factor, String>(Authenticator.Factor.class);

    public CaptureFragmentPagerAdapter(FragmentManager fm, Authenticator.Factor[] factors, Bundle bundle, String registrationId, Authenticator.AuthenticatorCallback callback) {
        super(fm);
        this.factors = factors;
        this.bundle = bundle;
        this.registrationId = registrationId;
        this.callback = callback;
    }

    public CaptureFragmentPagerAdapter(FragmentManager fm, Authenticator.Factor[] factors, Bundle bundle, Authenticator.KeyInfo[] keyInfos, Authenticator.AuthenticatorCallback callback) {
        // The String cast picks this overload; a bare null would be ambiguous against the
        // KeyInfo[] constructor. registrationId stays null in authentication mode.
        this(fm, factors, bundle,  (String)null, callback);
        this.keyInfos = keyInfos;
        authenticationMode = true;
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment = null;

        // While locked, getCount is 1, so i is always 0 and the locked factor is used instead. For
        // example, setLocked(true, 2) makes getItem(0) build the fragment for factors[2].
        if (locked) {
            fragment = createFragment(factors[lockedPosition]);
        }
        else {
            fragment = createFragment(factors[i]);
        }

        if (fragment != null) {
            return fragment;
        }

        // not supported/error so create a fragment with error message
        return createNotSupportedFragment();
    }

    private Fragment createNotSupportedFragment() {
        Bundle args = new Bundle();
        args.putBoolean("extra.managed", true);
        Fragment fragment = new NotSupportedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setLocked(boolean locked, int position) {
        this.locked = locked;
        lockedPosition = position;
        // Makes the pager re-query getCount and getItemPosition, which drops the old pages.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (locked) {
            return 1; // Only one authenticator will be shown if locked
        }
        return factors != null ? factors.length : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every data set change so the locked factor replaces the old pages.
        return POSITION_NONE;
    }

    private Fragment createFragment(Authenticator.Factor factor) {
        Fragment fragment = null;

        // Only the standard authenticator is looked up. If none is supported for the factor,
        // fragment stays null and getItem substitutes NotSupportedFragment.
        Authenticator authenticator = AuthenticatorFactory.getAuthenticator(factor);
        if (authenticator != null) {
            try {
                String instanceId = instanceIds.get(factor);
                if(authenticationMode) {
                    fragment = authenticator.getAuthenticationFragment(instanceId, keyInfos, bundle, callback);
                }
                else
                {
                    // The stored instance ID fills the interface's registrationId parameter, and
                    // the adapter's registrationId fills the keyName position.
                    fragment = authenticator.getRegistrationFragment(instanceId, registrationId, bundle, callback);
                }
                // Only the first ID is recorded. Later rebuilds for the same factor pass it back,
                // so the authenticator receives the same instance ID each time.
                if ((instanceId == null) && (fragment instanceof AuthenticationInstance)) {
                    instanceIds.put(factor, ((AuthenticationInstance)fragment).getInstanceId());
                }
            }
            catch (Exception e) {
                // Only the message is logged. Returning null makes getItem show
                // NotSupportedFragment instead of propagating the exception.
                Log.d("DAON", "Exception: " + e.getMessage());
                return null;
            }
        }

        return fragment;
    }
}
