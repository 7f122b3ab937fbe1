/*
 * Fragment for one tutorial page. Its layout id is read lazily from the "resId" argument the first
 * time getLayoutId is called. It sets up no views and observes nothing from its view model. Views
 * looked up by id are cached in a map, and the map is cleared when the view is destroyed, so later
 * lookups search the new view hierarchy.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.View;

import com.soldetor.viewmodel.SignUpViewModel;

import app.ui.base.BaseViewModelFragment;

import kotlin.LazyKt;

import kotlin.KotlinNullPointerException;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class TutorialStepFragment extends BaseViewModelFragment<SignUpViewModel> {
    public final Lazy resId;
    public HashMap viewCache;

    @Override
    public void observeViewModel() { }

    @Override
    public void setupViews() { }

    @Override
    public int getLayoutId() {
        return ((Number)this.resId.getValue()).intValue();
    }

    private final class ResIdProvider extends Lambda implements Function0 {

        @Override
        public Object invoke() {
            Bundle arguments = TutorialStepFragment.this.getArguments();
            if (arguments == null) {
                // This is thrown when the fragment was created without arguments. A bundle that
                // lacks "resId" yields 0 instead, as the default of getInt.
                throw new KotlinNullPointerException();
            } else {
                return arguments.getInt("resId");
            }
        }

        ResIdProvider() {
            super(0);
        }
    }

    public TutorialStepFragment() {
        super(SignUpViewModel.class);
        this.resId = LazyKt.lazy((Function0)(new ResIdProvider()));
    }

    @Override
    public View findViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A cached null counts as a miss, so an id that is not found is searched again on every
        // call.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Before a view exists or after it is gone, this returns null without caching
            // anything.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void clearBindings() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared so views from the destroyed hierarchy are not returned after a new
        // view is created.
        this.clearBindings();
    }
}
