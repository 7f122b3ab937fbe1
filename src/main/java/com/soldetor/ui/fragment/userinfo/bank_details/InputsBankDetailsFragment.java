package com.soldetor.ui.fragment.userinfo.bank_details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.profile.binding.BankDetailsBindingImpl;

import com.mypensionid.android.R;

/** Hosts the bank details inputs layout through data binding. */
public final class InputsBankDetailsFragment extends Fragment {
    public BankDetailsBindingImpl binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.f_inputs_bank_details, container, false);
        return binding.getRoot();
    }

}
