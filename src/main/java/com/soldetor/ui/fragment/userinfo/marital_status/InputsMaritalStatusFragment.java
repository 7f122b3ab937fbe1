/*
 * Inflates the marital-status input layout through data binding, gives the binding this fragment
 * so layout expressions can call back into it, and returns the binding root as the fragment view.
 * findCachedViewById memoizes view lookups by id in viewCache. onDestroyView empties that cache so
 * views of a destroyed hierarchy are not handed out later.
 */
package com.soldetor.ui.fragment.userinfo.marital_status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import app.profile.binding.MaritalStatusBinding;

import com.mypensionid.android.R;

import java.util.HashMap;

public final class InputsMaritalStatusFragment extends Fragment {
    public HashMap viewCache;
    public MaritalStatusBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.f_inputs_marital_status, container, false);
        binding = (MaritalStatusBinding) viewDataBinding;
        binding.setFragment(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A null cached entry counts as a miss, so an id not found in the layout is searched again
        // on every call.
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                // With no root view, nothing is cached and null is returned.
                return null;
            }
            view = rootView.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
