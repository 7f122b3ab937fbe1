/*
 * Shows the document capture instructions and sends the user on to the document scan screen. The
 * submit button builds the generated scan action with 7 as its first argument and
 * DocTypeEnum.Passport as the document type, so no other type is chosen from this screen. The
 * navigation callback pops back one destination through the nav controller. Both handlers are
 * installed in observeViewModel, setupViews has no work, and views come from a cache that is
 * emptied when the view is destroyed.
 */
package com.soldetor.ui.fragment.onboarding;

import android.view.View;
import android.widget.Button;

import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import app.res.ResourceIds;
import app.capture.nav.BaseProgressFragment;
import app.capture.nav.CaptureDocumentInstructionsFragmentDirections;

import com.qualevik.dmds.models.DocTypeEnum;
import com.soldetor.viewmodel.SignUpViewModel;
import com.mypensionid.android.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shows the document capture instructions. The submit button navigates on
 * with the passport document type.
 */
public final class CaptureDocumentInstructionsFragment extends BaseProgressFragment<SignUpViewModel> {

    /**
     * Id-to-view cache, created lazily and cleared with the view.
     */
    public HashMap views;

    public CaptureDocumentInstructionsFragment() {
        super(SignUpViewModel.class);
    }

    /**
     * Static wrapper so the anonymous click listener can call the base class navigation with this
     * fragment.
     */
    public static final Unit navigate(CaptureDocumentInstructionsFragment fragment, NavDirections directions) {
        return fragment.navigateToDestination(directions);
    }

    @Override
    public void observeViewModel() {
        Button button = (Button) findViewById(ResourceIds.submitBtn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                DocTypeEnum docTypeEnum = DocTypeEnum.Passport;
                // A fresh action object is built on each click, carrying the document type as an
                // argument of the scan destination.
                CaptureDocumentInstructionsFragmentDirections.ActionCaptureDocumentInstructionsFragmentToDocumentScanFragment navigation = new CaptureDocumentInstructionsFragmentDirections.ActionCaptureDocumentInstructionsFragmentToDocumentScanFragment(7, docTypeEnum);
                CaptureDocumentInstructionsFragment.navigate(CaptureDocumentInstructionsFragment.this, navigation);
            }
        });

        // Function0 object of arity 0 that the base class invokes for navigation. It pops one
        // destination and returns Unit.INSTANCE because Function0 must return a value.
        final class NavigateUp extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                NavHostFragment.findNavController(CaptureDocumentInstructionsFragment.this).navigateUp();
                return Unit.INSTANCE;
            }

            NavigateUp() {
                super(0);
            }
        }
        setNavigationCallback(new NavigateUp());
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_capture_document_instructions;
    }

    @Override
    public void setupViews() { /* NOOP */ }

    /**
     * Returns a cached view if present. Otherwise it searches the root view and caches the result,
     * or returns null when there is no view.
     */
    @Override
    public View findViewById(int i) {
        if (this.views == null) {
            this.views = new HashMap();
        }
        View view = (View) this.views.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(i);
        this.views.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void clearBindings() {
        if (this.views != null) {
            this.views.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView drops references to the old hierarchy so a recreated
        // view is looked up afresh.
        clearBindings();
    }
}
