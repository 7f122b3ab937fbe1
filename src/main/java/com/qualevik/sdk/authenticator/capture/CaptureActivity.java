/*
 * Host activity for one capture fragment built from its intent. On first creation it instantiates
 * the class named in "extra.fragment", passes all extras as the fragment's arguments, attaches the
 * active controller when asked, and adds the fragment to a container built in code. After
 * recreation it takes back the fragment that the fragment manager restored. Back cancels an
 * EmbeddedView fragment first, and either capture callback simply finishes the activity.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.capture.controller.ControllerAware;

/**
 * Hosts the capture fragment that an authenticator starts (see
 * AbstractAuthenticator.startRegistration/startAuthentication): the fragment class and its
 * arguments come in the intent extras. The activity closes when the capture ends.
 */
public class CaptureActivity extends FragmentActivity implements CaptureCallback {

    /**
     * Sees every touch on the activity; returning false drops the touch.
     */
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent event);
    }

    /**
     * Holds at most one touch listener; registering another replaces the earlier one.
     */
    public MyOnTouchListener onTouchListener;
    public Fragment captureFragment;

    public void registerMyOnTouchListener(MyOnTouchListener listener) {
        this.onTouchListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The generated id gives the code-built container an id, which the fragment transaction
        // and fragment restore both need.
        container.setId(View.generateViewId());
        setContentView(container);

        Bundle extras = getIntent().getExtras();
        // The fragment is built only on first creation. After recreation the fragment manager has
        // already restored it, and adding another would stack a second copy.
        if (savedInstanceState == null && extras != null) {
            try {
                Class<?> fragmentClass = (Class<?>) extras.getSerializable("extra.fragment");
                // Any failure falls back to NotSupportedFragment. Examples are a missing extra, a
                // class that is not a Fragment, or a class with no accessible no-arg constructor.
                captureFragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                captureFragment = new NotSupportedFragment();
            }
            captureFragment.setArguments(extras);
            // The controller is looked up by "extra.handler.id" only when "extra.controller" is
            // present and the fragment is ControllerAware.
            if (extras.getSerializable("extra.controller") != null && captureFragment instanceof ControllerAware) {
                ((ControllerAware) captureFragment).setController(
                        Authenticator.Instance.getActiveController(extras.getString("extra.handler.id")));
            }
            getSupportFragmentManager().beginTransaction().add(container.getId(), captureFragment).commit();
        } else if (savedInstanceState != null && !getSupportFragmentManager().getFragments().isEmpty()) {
            // The restored fragment is a new instance, so its controller is set again. If no
            // fragment was restored, captureFragment stays null.
            captureFragment = getSupportFragmentManager().getFragments().get(0);
            if (extras != null && extras.getSerializable("extra.controller") != null
                    && captureFragment instanceof ControllerAware) {
                ((ControllerAware) captureFragment).setController(
                        Authenticator.Instance.getActiveController(extras.getString("extra.handler.id")));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A listener that returns false swallows the event before any view sees it.
        if (onTouchListener != null && !onTouchListener.onTouch(event)) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The cancel is marked as coming from the activity before cancel runs, so the fragment can
        // tell the two apart. The default back handling then runs.
        if (captureFragment instanceof EmbeddedView) {
            ((EmbeddedView) captureFragment).setCancelledByParentActivity(true);
            ((EmbeddedView) captureFragment).cancel();
        }
        super.onBackPressed();
    }

    @Override
    public void onCaptureComplete(Bundle info) {
        // Both outcomes only close the activity; the info bundle and error details are not passed
        // on here.
        finish();
    }

    @Override
    public void onCaptureFailed(Bundle info, int errorCode, String errorMessage) {
        finish();
    }
}
