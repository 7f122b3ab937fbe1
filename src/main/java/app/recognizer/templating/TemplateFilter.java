package app.recognizer.templating;

import android.os.Parcelable;

import com.microblink.entities.recognizers.templating.TemplatingClass;

/**
 * Parcelable, so a filter can be written to a Parcel and recreated through CREATOR.
 */
public interface TemplateFilter extends Parcelable {

    /**
     * Checks the given templating class against this filter.
     *
     * @param templatingClass the templating class.
     * @return true if the templating class matches this filter.
     */
    boolean match(TemplatingClass templatingClass);
}
