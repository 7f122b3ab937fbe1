/*
 * Holds what a recognizer session produced: how it ended, its parameters, the recognizer used and
 * an optional log file, and makes this Parcelable so it can be passed between Android components.
 * Subclasses fix the recognizer and parameter types and supply the CREATOR. Parceling is
 * positional, so writeToParcel and the Parcel constructor must handle the four fields in the same
 * order, and the log file travels as a string.
 */
package com.veldenia.smma.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.util.DataCache;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Result of a {@link RecognizerSession}.
 *
 * <p>Link back to parameters, lower-level recognizer, etc...
 */
public abstract class RecognizerSessionResult<T extends MultiRecognizer, P extends SmmaParams<T>> implements Parcelable {

    public final static String FIELD_NAME = RecognizerSessionResult.class.getSimpleName();

    public Logger logger = LoggerFactory.getLogger(getClass());
    public T recognizer;
    public P params;
    /**
     * Starts as None, so a result read before the session ends reports no exit reason instead of
     * null.
     */
    public ExitReason exitReason = ExitReason.None;
    public File sessionLogPath;

    public RecognizerSessionResult(final P params) {
        this.params = params;
    }

    public ExitReason getExitReason() {
        return exitReason;
    }

    public void setExitReason(final ExitReason exitReason) {
        this.exitReason = exitReason;
    }

    public P getParams() {
        return params;
    }

    public void setParams(P params) {
        this.params = params;
    }

    public T getRecognizer() {
        return recognizer;
    }

    public void setRecognizer(final T recognizer) {
        this.recognizer = recognizer;
    }

    public File getSessionLogPath() {
        return sessionLogPath;
    }

    public void setSessionLogPath(final File sessionLogPath) {
        this.sessionLogPath = sessionLogPath;
    }

    /**
     * These conversions keep null as null, so an unset log path makes the round trip through the
     * parcel unchanged.
     */
    public static File fileFromString(final String s) {
        return s == null ? null : new File(s);
    }

    public static String fileToString(final File f) {
        return f == null ? null : f.toString();
    }


    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(exitReason);
        dest.writeParcelable(params, flags);
        dest.writeString(fileToString(sessionLogPath));
        // The recognizer is handed to DataCache rather than written directly, and getParcelField
        // must read it back as the last field.
        DataCache.putParcelField(dest, recognizer);
    }

    public RecognizerSessionResult(final Parcel source) {
        // The class's own loader is passed to readParcelable so the concrete params class can be
        // found when unparceling.
        ClassLoader cl = getClass().getClassLoader();
        exitReason = (ExitReason)source.readSerializable();
        params = source.readParcelable(cl);
        sessionLogPath = fileFromString(source.readString());

        recognizer = (T) DataCache.getParcelField(source);
    }


}
