/*
 * Spouse input form inflated through data binding, with a sex field backed by a spinner and a date
 * of birth filled from a date picker callback. onActivityCreated fills the spinner from the
 * genders array, registers this fragment as its listener and wires touch and focus on the sex text
 * field to openSexSelection. Spinner selections and picked dates are written back into the text
 * fields, and their error text and background are reset. All view access goes through
 * findCachedViewById, whose cache onDestroyView empties.
 */
package com.soldetor.ui.fragment.userinfo.spouse;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.ResourceIds;
import app.profile.binding.SpouseBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.soldetor.ui.widget.AlwaysSelectSpinner;
import com.soldetor.ui.widget.FlaggableTextInputLayout;
import com.mypensionid.android.R;

import app.shared.android.platform.common.internal.SamsungCameraCheck;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;

public final class InputsSpouseFragment extends Fragment implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {
    /**
     * Lazily created id-to-view map; null until the first lookup and cleared when the view is
     * destroyed.
     */
    public HashMap viewCache;

    public SpouseBinding binding;

    public AlertDialog dialog;

    /**
     * Opens the sex spinner for the touched field and hands the field to the activity helper.
     */
    public static final void openSexSelection(InputsSpouseFragment fragment, View view) {
        ((AlwaysSelectSpinner) fragment.findCachedViewById(ResourceIds.selectSex)).performClick();
        // The spinner is clicked even when view is null; hiding the keyboard needs both the
        // touched view and an attached activity.
        if (view != null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                SamsungCameraCheck.hideKeyboard(activity, view);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.f_inputs_spouse, container, false);
        binding = (SpouseBinding) viewDataBinding;
        binding.setFragment(this);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // This fragment becomes the listener before any selection is set, so the re-selection
        // below reaches onItemSelected.
        AlwaysSelectSpinner alwaysSelectSpinner = (AlwaysSelectSpinner) findCachedViewById(ResourceIds.selectSex);
        alwaysSelectSpinner.setOnItemSelectedListener(this);
        // The adapter reads R.array.genders, the same array onItemSelected indexes by position, so
        // the two must stay aligned.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(requireContext(), R.array.genders, android.R.layout.simple_spinner_item);
        AlwaysSelectSpinner alwaysSelectSpinner2 = (AlwaysSelectSpinner) findCachedViewById(ResourceIds.selectSex);
        alwaysSelectSpinner2.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        AlwaysSelectSpinner alwaysSelectSpinner3 = (AlwaysSelectSpinner) findCachedViewById(ResourceIds.selectSex);
        int selectedItemPosition = alwaysSelectSpinner3.getSelectedItemPosition();
        AlwaysSelectSpinner alwaysSelectSpinner4 = (AlwaysSelectSpinner) findCachedViewById(ResourceIds.selectSex);
        // Setting the current position again still calls the listener, because AlwaysSelectSpinner
        // reports same-position selections, so editSex is filled from the initial spinner item.
        alwaysSelectSpinner4.setSelection(selectedItemPosition, false);
        TextInputEditText editSex = (TextInputEditText) findCachedViewById(ResourceIds.editSex);
        if (editSex != null) {
            // A touch opens the spinner only for a quick tap: an ACTION_UP whose event time minus
            // down time is under 200 ms. For example, down at 1000 and up at 1150 gives 150 and
            // opens it, while a 300 ms press does not.
            editSex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A short tap opens the selection
                    if (event != null && event.getAction() == MotionEvent.ACTION_UP
                            && event.getEventTime() - event.getDownTime() < 200) {
                        openSexSelection(InputsSpouseFragment.this, view);
                    }
                    // The event is still passed to the field's own onTouchEvent and its result
                    // returned; with no view the event is reported as consumed.
                    return view != null ? view.onTouchEvent(event) : true;
                }
            });
        }
        TextInputEditText editSex2 = (TextInputEditText) findCachedViewById(ResourceIds.editSex);
        if (editSex2 != null) {
            // Gaining focus opens the spinner too. Focus is then cleared on every change, so the
            // field never stays focused and a later focus can open it again.
            editSex2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        openSexSelection(InputsSpouseFragment.this, view);
                    }
                    TextInputEditText field = (TextInputEditText) findCachedViewById(ResourceIds.editSex);
                    if (field != null) {
                        field.clearFocus();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        TextInputEditText editDob = (TextInputEditText) findCachedViewById(ResourceIds.editDOB);
        if (editDob != null) {
            // DatePicker months are zero-based like Calendar months, so month passes through
            // unchanged. The time of day stays at the current time, and only the date is
            // formatted, in the default locale's default date style.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            editDob.setText(DateFormat.getDateInstance().format(calendar.getTime()));
        }
        // Choosing a date resets the date field's background and hides its error text.
        FlaggableTextInputLayout textInputDob = (FlaggableTextInputLayout) findCachedViewById(ResourceIds.textInputDOB);
        if (textInputDob != null) {
            textInputDob.setBackgroundResource(R.drawable.bg_textinput_round_solid);
        }
        TextView errDob = (TextView) findCachedViewById(ResourceIds.errDOB);
        if (errDob != null) {
            errDob.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        EditText editText;
        // Without a context the fragment is detached and getResources would throw, so the
        // selection is ignored.
        if (getContext() != null) {
            editText = (TextInputEditText) findCachedViewById(ResourceIds.editSex);
            if (editText != null) {
                // The text is the genders entry at the selected position, e.g. position 1 shows
                // the array's second entry.
                editText.setText(getResources().getStringArray(R.array.genders)[position]);
            }
            TextView errSex = (TextView) findCachedViewById(ResourceIds.errSex);
            if (errSex != null) {
                errSex.setVisibility(View.GONE);
            }
            FlaggableTextInputLayout textInputSex = (FlaggableTextInputLayout) findCachedViewById(ResourceIds.textInputSex);
            if (textInputSex != null) {
                textInputSex.setBackgroundResource(R.drawable.bg_textinput_round_solid);
            }
        }
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null cached entry counts as a miss, so a missing id is searched again on each call;
        // with no root view, null is returned and nothing is cached.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
