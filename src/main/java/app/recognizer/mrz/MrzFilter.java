/*
 * Parcelable predicate deciding whether an MrzResult matches.
 */
package app.recognizer.mrz;

import android.os.Parcelable;

import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;

public interface MrzFilter extends Parcelable {

    boolean match(MrzResult mrzResult);
}
