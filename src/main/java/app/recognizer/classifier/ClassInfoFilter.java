/*
 * Parcelable predicate deciding whether a BlinkIdRecognizer ClassInfo matches.
 */
package app.recognizer.classifier;

import android.os.Parcelable;

import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer.ClassInfo;

public interface ClassInfoFilter extends Parcelable {

    boolean match(ClassInfo classInfo);
}
