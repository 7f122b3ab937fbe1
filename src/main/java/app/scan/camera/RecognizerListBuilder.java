/*
 * Builds the recognizer list for one scanned side from a shared bundle and reports whether a
 * finished scan succeeded. For the second side it keeps only recognizers whose results still need
 * that side. When an image holder is set, it swaps in a fresh frame grabber recognizer at the end
 * of the list. Both list-building methods need recognizerBundle set first.
 */
package app.scan.camera;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.framegrabber.FrameGrabberRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;

import app.image.holder.ImageHolder;
import app.recognition.ResultStatus;
import app.recognizer.result.ResultSource;
import app.recognizer.result.ResultState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RecognizerListBuilder {
    /**
     * Source bundle, which must be non-null before createRecognizerBundle or collectRecognizers;
     * getOverallStatus treats null as success.
     */
    public RecognizerBundle recognizerBundle;
    /**
     * When non-null, a new FrameGrabberRecognizer wrapping it is appended to every collected list.
     */
    public ImageHolder frameGrabber;

    public RecognizerBundle createRecognizerBundle(ScanSide side) {
        RecognizerBundle bundle = new RecognizerBundle(collectRecognizers(side));
        // The new bundle refers to the same settings object as the source bundle rather than a
        // copy.
        bundle.settings = this.recognizerBundle.settings;
        return bundle;
    }

    public List<Recognizer> collectRecognizers(ScanSide side) {
        List<Recognizer> recognizers;
        if (side == ScanSide.FIRST_SIDE) {
            recognizers = new ArrayList<>();
            Collections.addAll(recognizers, recognizerBundle.recognizers);
        } else {
            recognizers = new ArrayList<>();
            for (Recognizer<?> recognizer : recognizerBundle.recognizers) {
                // A SuccessFrameGrabberRecognizer is unwrapped through its c field for the check,
                // but the wrapper itself is what gets added.
                Recognizer current = recognizer;
                if (current instanceof SuccessFrameGrabberRecognizer) {
                    SuccessFrameGrabberRecognizer grabberRecognizer = (SuccessFrameGrabberRecognizer) current;
                    current = grabberRecognizer.c;
                }
                if (current instanceof ResultSource) {
                    ResultState state = ((ResultSource) current).getState();
                    if (state.needsSecondSide()) {
                        recognizers.add(recognizer);
                    }
                }
            }
        }
        // Only the first FrameGrabberRecognizer found is removed; e.g. first side [A, F] becomes
        // [A, F'] with F' wrapping frameGrabber.
        if (frameGrabber != null) {
            Iterator<Recognizer> iterator = recognizers.iterator();
            while (iterator.hasNext()) {
                Recognizer candidate = iterator.next();
                if (candidate instanceof FrameGrabberRecognizer) {
                    iterator.remove();
                    break;
                }
            }
            recognizers.add(new FrameGrabberRecognizer(frameGrabber));
        }
        return recognizers;
    }

    public ResultStatus getOverallStatus() {
        if (recognizerBundle == null) {
            return ResultStatus.SUCCESSFUL;
        }
        // a single valid result makes the whole scan successful
        for (Recognizer<?> recognizer : recognizerBundle.recognizers) {
            if (recognizer.getResult().getResultState() == Recognizer.Result.State.Valid) {
                return ResultStatus.SUCCESSFUL;
            }
        }
        return ResultStatus.PARTIAL;
    }
}
