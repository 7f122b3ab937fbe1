package com.soldetor.ui.fragment.userinfo.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.profile.binding.AddressBindingImpl;

import com.mypensionid.android.R;

/** Hosts the contact details inputs layout through data binding. */
public final class InputsContactFragment extends Fragment {
    public AddressBindingImpl binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.f_inputs_contact, container, false);
        return binding.getRoot();
    }

}
