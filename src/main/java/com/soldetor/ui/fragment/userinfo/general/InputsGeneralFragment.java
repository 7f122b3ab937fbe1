package com.soldetor.ui.fragment.userinfo.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.profile.binding.ProfileNameBinding;

import com.mypensionid.android.R;
import com.soldetor.data.model.Profile;

/** Hosts the general details inputs layout through data binding. */
public final class InputsGeneralFragment extends Fragment {
    public ProfileNameBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.f_inputs_info_general, container, false);
        return binding.getRoot();
    }

    public void bindProfile(Profile profile) {
        binding.setProfile(profile);
    }

    public void bindProfile(Profile profile, String scheme) {
        binding.setProfile(profile);
        binding.setScheme(scheme);
    }
}
