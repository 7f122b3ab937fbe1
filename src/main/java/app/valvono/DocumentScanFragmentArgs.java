/*
 * Navigation arguments for the document scan screen: an int progress and a document type.
 * fromBundle reads both from a Bundle and falls back to progress 8 and the Passport type when a
 * key is absent. The no-argument constructor uses the same defaults, and equals, hashCode and
 * toString are value-based over both fields.
 */
package app.valvono;

import android.os.Bundle;
import android.os.Parcelable;

import com.qualevik.dmds.models.DocTypeEnum;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentScanFragmentArgs implements androidx.navigation.NavArgs {
    public final int progress;
    public final DocTypeEnum documentType;

    /**
     * documentType must not be null; the parameter check throws otherwise.
     */
    public DocumentScanFragmentArgs(int progress, DocTypeEnum documentType) {
        Intrinsics.checkParameterIsNotNull(documentType, "documentType");
        this.progress = progress;
        this.documentType = documentType;
    }

    public static final DocumentScanFragmentArgs fromBundle(Bundle bundle) {
        int progress;
        DocTypeEnum documentType;
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        // Setting the class loader lets the bundle unpack the stored document type using this
        // app's classes.
        bundle.setClassLoader(DocumentScanFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("progress")) {
            progress = bundle.getInt("progress");
        } else {
            progress = 8;
        }

        if (bundle.containsKey("documentType")) {
            // Rejects a type that a bundle could not hold as Parcelable or Serializable.
            if (!Parcelable.class.isAssignableFrom(DocTypeEnum.class) && !Serializable.class.isAssignableFrom(DocTypeEnum.class)) {
                throw new UnsupportedOperationException(DocTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            documentType = (DocTypeEnum)bundle.get("documentType");
            // A key that is present with a null value is an error, unlike a missing key, which
            // takes the Passport default.
            if(documentType == null) {
                throw new IllegalArgumentException("Argument \"documentType\" is marked as non-null but was passed a null value.");
            }
        } else {
            documentType = DocTypeEnum.Passport;
        }

        return new DocumentScanFragmentArgs(progress, documentType);
    }

    public DocumentScanFragmentArgs() {
        this(8, DocTypeEnum.Passport);
    }

    public String toString() {
        return "DocumentScanFragmentArgs(progress=" + this.progress + ", documentType=" + this.documentType + ")";
    }

    /**
     * Example: progress 8 gives 8 × 31 = 248, plus the document type's hash code, or 0 when the
     * type is null.
     */
    public int hashCode() {
        int result = progress;
        return result * 31 + (this.documentType != null ? this.documentType.hashCode() : 0);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DocumentScanFragmentArgs) {
                DocumentScanFragmentArgs that = (DocumentScanFragmentArgs)other;
                return this.progress == that.progress && Intrinsics.areEqual(this.documentType, that.documentType);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
