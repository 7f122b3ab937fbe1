package app.ui.base;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;

import com.mypensionid.android.R;

import app.res.ResourceIds;

import l.p.a0;

import o.s.c.j_2;

/**
 * Base for toolbar screens: back icon, empty title, and a back press that pops the navigation
 * stack.
 */
public abstract class BaseToolbarFragment<V extends a0> extends BaseViewModelFragment<V> {
    @Override
    public void initialize() {
        ((Toolbar) findViewById(ResourceIds.toolbar)).setNavigationIcon(R.drawable.ic_back);
        // The view with id toolbar must be a Toolbar, or the casts throw ClassCastException.
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        j_2.b(toolbar, "toolbar");
        // The empty string clears any title the toolbar would otherwise show.
        toolbar.setTitle("");
        ((Toolbar) findViewById(ResourceIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // back navigation from the toolbar icon
                NavHostFragment.a(BaseToolbarFragment.this).c();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so bindings are cleared only once the view is torn down.
        clearBindings();
    }

    public BaseToolbarFragment(Class<V> cls) {
        super(cls);
    }
}
