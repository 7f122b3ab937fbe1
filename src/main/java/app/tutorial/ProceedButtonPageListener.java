/*
 * Page-change callback that restyles and relabels the proceed button each time a tutorial page is
 * selected. Every selection first resets the button to a white background with blue text. The
 * switch then picks the label: "start" on page 0, "letsgo" on page 4 with the colours swapped to
 * blue on white, and "next" on every other page. When the fragment has no activity, the colour
 * changes are skipped, but the labels for page 0 and the other pages still update.
 */
package app.tutorial;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.qualevik.fidosdklib.R;
import com.google.android.material.button.MaterialButton;
import com.soldetor.ui.fragment.tutorial.TutorialFragment;

import app.res.ResourceIds;

public final class ProceedButtonPageListener extends ViewPager2.OnPageChangeCallback {

    public final TutorialFragment fragment;

    public ProceedButtonPageListener(TutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onPageSelected(int position) {
        // The reset runs before the switch so that moving back from page 4 undoes its swapped
        // colours.
        Context ctx = fragment.getActivity();
        if (ctx != null) {
            ((MaterialButton) fragment.findViewById(ResourceIds.proceed)).setBackgroundColor(
                    ContextCompat.getColor(ctx, R.color.white));
            ((MaterialButton) fragment.findViewById(ResourceIds.proceed)).setTextColor(
                    ctx.getColor(com.mypensionid.android.R.color.blue));
        }

        switch (position) {
            case 0:
                ((MaterialButton) fragment.findViewById(ResourceIds.proceed)).setText(
                        fragment.getString(com.mypensionid.android.R.string.start));
                break;
            // This branch needs the activity again, so without one the page 4 label stays
            // unchanged as well as the colours.
            case 4:
                Context ctx2 = fragment.getActivity();
                if (ctx2 != null) {
                    ((MaterialButton) fragment.findViewById(ResourceIds.proceed)).setText(
                            fragment.getString(com.mypensionid.android.R.string.letsgo));
                    ((MaterialButton) fragment.findViewById(ResourceIds.proceed))
                            .setBackgroundColor(ContextCompat.getColor(ctx2, com.mypensionid.android.R.color.blue));
                    ((MaterialButton) fragment.findViewById(ResourceIds.proceed)).setTextColor(
                            ctx2.getColor(R.color.white));
                }
                break;
            default:
                ((MaterialButton) fragment.findViewById(ResourceIds.proceed)).setText(
                        fragment.getString(com.mypensionid.android.R.string.next));
                break;
        }
    }
}
