/*
 * Runs enrollment that waits for the user before recognizing. The session built by EnrollFragment
 * is set to pause before recognition, and the start button named by getStartButtonId resumes it
 * with unPause.
 */
package com.veldenia.smma.fragment;

import android.view.View;

import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.session.EnrollSession;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.vvutils.R;

public class EnrollWizardFragment extends EnrollFragment
{
    public static EnrollWizardFragment newInstance(EnrollParams enrollParams)
    {
        return (EnrollWizardFragment) setArguments(new EnrollWizardFragment(), enrollParams);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_enroll_wizard;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The click reads _recognitionSession at click time, so it reaches whichever session
        // onResume has started.
        getView().findViewById(getStartButtonId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                _recognitionSession.unPause();
            }
        });
    }

    @Override
    public RecognizerSession makeRecognitionSession(EnrollParams params)
    {
        EnrollSession session = (EnrollSession) super.makeRecognitionSession(params);
        session.setPauseBeforeRecognition(true);
        return session;
    }

    /**
     * Subclasses can return another id to use a different start button in their layout.
     */
    public int getStartButtonId()
    {
        return R.id.start_btn;
    }
}
