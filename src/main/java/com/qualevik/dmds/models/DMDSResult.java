package com.qualevik.dmds.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DMDSResult contains the document and face details captured and provides getter methods to get specific information.
 */
public class DMDSResult implements Parcelable {

    public DMDSDocument document;
    public DMDSFace face;

    /**
     * The document must be read before the face, matching the write order in writeToParcel.
     */
    public DMDSResult(final Parcel in) {
        // Each read uses the class loader of its own type so the nested parcelable can be found; a
        // null written earlier comes back as null.
        this.document = in.readParcelable(DMDSDocument.class.getClassLoader());
        this.face = in.readParcelable(DMDSFace.class.getClassLoader());
    }
    public static final Creator<DMDSResult> CREATOR = new Creator<DMDSResult>() {
        @Override
        public DMDSResult createFromParcel(final Parcel in) {
            return new DMDSResult(in);
        }

        @Override
        public DMDSResult[] newArray(final int size) {
            return new DMDSResult[size];
        }
    };

    /**
     * Default public constructor.
     */
    public DMDSResult(){}

    /**
     * Return the document information read from specific document.
     * @return DMDSDocument
     */
    public DMDSDocument getDocument() {
        return document;
    }

    /**
     * Returns the face information detected from the captured image.
     * @return DMDSFace
     */
    public DMDSFace getFace() {
        return face;
    }

    public void setDocument(DMDSDocument document) {
        this.document = document;
    }

    public void setFace(DMDSFace face) {
        this.face = face;
    }

    /**
     * Copy constructor that shares the same document and face objects with the source instead of
     * duplicating them.
     */
    public DMDSResult(DMDSResult dmdsResult){
        this.setDocument(dmdsResult.getDocument());
        this.setFace(dmdsResult.getFace());
    }

    @Override
    public String toString() {
        return "DMDSResult{" + ", document='" + getDocument()
            + '\'' + ", face='" + getFace() + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either field may be null; writeParcelable records that and the reading constructor
        // restores null.
        dest.writeParcelable(this.document, flags);
        dest.writeParcelable(this.face, flags);
    }
}
