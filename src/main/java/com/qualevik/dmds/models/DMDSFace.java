/*
 * Carries a face crop, its score and the measures behind it, parcelled as a Bitmap, a float and a
 * string map, which the Parcel constructor reads back in that order.
 */
package com.qualevik.dmds.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The face cropped from a scanned document, with its quality score and the quality measures it
 * was scored on.
 */
public class DMDSFace implements Parcelable {

    /**
     * Unlike DMDSDocument, the image is kept and parcelled as a whole Bitmap, so a large face
     * makes a large parcel.
     */
    public Bitmap faceImage;
    public float qualityScore;
    public Map<String, String> qualityMeasures;

    public DMDSFace() {}

    public DMDSFace(final Parcel in) {
        // A null image written by writeParcelable comes back as null here.
        this.faceImage = in.readParcelable(Bitmap.class.getClassLoader());
        this.qualityScore = in.readFloat();
        HashMap<String, String> measures = new HashMap<>();
        // Read into a new HashMap, so whatever Map was set returns as a HashMap.
        in.readMap(measures, String.class.getClassLoader());
        this.qualityMeasures = measures;
    }

    public static final Creator<DMDSFace> CREATOR = new Creator<DMDSFace>() {
        @Override
        public DMDSFace createFromParcel(final Parcel in) {
            return new DMDSFace(in);
        }

        @Override
        public DMDSFace[] newArray(final int size) {
            return new DMDSFace[size];
        }
    };

    public Bitmap getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(Bitmap faceImage) {
        this.faceImage = faceImage;
    }

    public float getQualityScore() {
        return qualityScore;
    }

    public void setQualityScore(float qualityScore) {
        this.qualityScore = qualityScore;
    }

    public Map<String, String> getQualityMeasures() {
        return qualityMeasures;
    }

    public void setQualityMeasures(Map<String, String> qualityMeasures) {
        this.qualityMeasures = qualityMeasures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor above.
        dest.writeParcelable(this.faceImage, flags);
        dest.writeFloat(this.qualityScore);
        dest.writeMap(this.qualityMeasures);
    }
}
