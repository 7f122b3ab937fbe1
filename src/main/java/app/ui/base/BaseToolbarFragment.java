/*
 * Base for view-model fragments with a back-arrow toolbar. initialize sets the icon, blanks the
 * title and wires the arrow to navigate up, and onDestroyView clears the bindings.
 */
package app.ui.base;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;

import com.mypensionid.android.R;

import app.res.ResourceIds;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseToolbarFragment<V extends ViewModel> extends BaseViewModelFragment<V> {
    @Override
    public void initialize() {
        ((Toolbar) findViewById(ResourceIds.toolbar)).setNavigationIcon(R.drawable.ic_back);
        // The not-null check below throws if the toolbar id is not among the fragment's views.
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
        // An empty title leaves nothing shown beside the back icon.
        toolbar.setTitle("");
        ((Toolbar) findViewById(ResourceIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // back navigation from the toolbar icon
                NavHostFragment.findNavController(BaseToolbarFragment.this).navigateUp();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn the view down.
        clearBindings();
    }

    public BaseToolbarFragment(Class<V> cls) {
        super(cls);
    }
}
