package com.microblink.entities.recognizers.blinkinput.documentcapture;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;

/**
 * Stand-in for the recognition SDK's document capture recognizer: it reads nothing from images;
 * its result is what a caller sets for its native context in the stand-in engine
 * ({@link NativeContexts}).
 */
public class DocumentCaptureRecognizer extends Recognizer<DocumentCaptureRecognizer.Result> {

    public DocumentCaptureRecognizer() {
        this(NativeContexts.create());
    }

    public DocumentCaptureRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    private DocumentCaptureRecognizer(long nativeContext, Parcel parcel) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static final Parcelable.Creator<DocumentCaptureRecognizer> CREATOR = new Parcelable.Creator<DocumentCaptureRecognizer>() {
        @Override
        public DocumentCaptureRecognizer createFromParcel(Parcel in) {
            return new DocumentCaptureRecognizer(NativeContexts.create(), in);
        }

        @Override
        public DocumentCaptureRecognizer[] newArray(int size) {
            return new DocumentCaptureRecognizer[size];
        }
    };

    public static class Result extends Recognizer.Result {
        public Result(long nativeContext) {
            super(nativeContext);
        }
    }
}
