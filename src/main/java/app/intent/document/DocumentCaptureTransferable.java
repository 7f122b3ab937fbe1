/*
 * Carries a DocumentCaptureRecognizer and an optional ImageProvider across a Parcel, under a fixed
 * intent key. writeToParcel and readFromParcel handle the base-class state first and then the
 * image provider, so both must keep that order. copyFrom merges another transferable into this
 * one.
 */
package app.intent.document;

import android.os.Parcel;

import com.microblink.entities.recognizers.blinkinput.documentcapture.DocumentCaptureRecognizer;

import app.sdk.core.transfer.RecognizerTransferable;
import app.image.holder.impl.ImageProvider;

public class DocumentCaptureTransferable extends RecognizerTransferable<DocumentCaptureRecognizer> {

    /**
     * Used by the Parcelable machinery, and returned by getCreator, to rebuild instances from a
     * parcel.
     */
    public static final Creator<DocumentCaptureTransferable> CREATOR =
            new Creator<DocumentCaptureTransferable>() {
                @Override
                public DocumentCaptureTransferable createFromParcel(Parcel source) {
                    return new DocumentCaptureTransferable(source);
                }

                @Override
                public DocumentCaptureTransferable[] newArray(int size) {
                    return new DocumentCaptureTransferable[size];
                }
            };

    public ImageProvider extraData;

    public DocumentCaptureTransferable() {
        super();
    }

    private DocumentCaptureTransferable(Parcel in) {
        super(in);
    }

    @Override
    public final String getIntentKey() {
        return "com.microblink.intent.constants.DocumentCaptureRecognizerTransferable";
    }

    @Override
    public final void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Must stay after super.readFromParcel to match the write order; a null written by
        // writeParcelable reads back as null.
        extraData = in.readParcelable(ImageProvider.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written with its class name so that readParcelable can restore it
        dest.writeParcelable(extraData, flags);
    }

    @Override
    public final void copyFrom(RecognizerTransferable<DocumentCaptureRecognizer> src) {
        // With no entity yet, this takes the source's entity object itself; otherwise the existing
        // entity is updated through its a method.
        if (entity == null) {
            entity = src.entity;
        } else {
            entity.a(src.entity);
        }
        // The cast throws ClassCastException for any other RecognizerTransferable subclass; the
        // provider reference is shared, not copied.
        extraData = ((DocumentCaptureTransferable) src).extraData;
    }

    @Override
    public final Creator<? extends DocumentCaptureTransferable> getCreator() {
        return CREATOR;
    }
}
