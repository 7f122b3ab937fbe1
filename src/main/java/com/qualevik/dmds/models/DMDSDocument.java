/*
 * Holds a scanned document and carries it between components as a Parcelable. Both images are kept
 * as byte arrays: the byte setters store the bytes as given, the Bitmap setters encode to JPEG at
 * quality 100, and the getters decode a new Bitmap on every call. The Parcel constructor reads the
 * fields in the order writeToParcel writes them.
 */
package com.qualevik.dmds.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A scanned document: its type, the text read from it, the whole camera frame (unprocessed image)
 * and the cropped document (processed image), both kept as the encoded bytes the recognizer
 * gives and handed out as bitmaps, and the quality score of the scan.
 */
public class DMDSDocument implements Parcelable {

    public String documentType;
    public Map<String, ?> textExtracted;
    /**
     * Null means no image; both getters then return null.
     */
    private byte[] processedImage;
    private byte[] unprocessedImage;
    public float qualityScore;

    public DMDSDocument() {}

    public DMDSDocument(final Parcel in) {
        this.documentType = in.readString();
        HashMap<String, Object> text = new HashMap<>();
        // readMap fills a fresh HashMap using this class's loader, so whatever Map type was
        // written comes back as a HashMap, and its values must be types Parcel can read.
        in.readMap(text, getClass().getClassLoader());
        this.textExtracted = text;
        // createByteArray returns null for an array written as null, so a missing image stays
        // missing after the round trip.
        this.processedImage = in.createByteArray();
        this.unprocessedImage = in.createByteArray();
        this.qualityScore = in.readFloat();
    }

    public static final Creator<DMDSDocument> CREATOR = new Creator<DMDSDocument>() {
        @Override
        public DMDSDocument createFromParcel(final Parcel in) {
            return new DMDSDocument(in);
        }

        @Override
        public DMDSDocument[] newArray(final int size) {
            return new DMDSDocument[size];
        }
    };

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public Map<String, ?> getTextExtracted() {
        return textExtracted;
    }

    public void setTextExtracted(Map<String, ?> textExtracted) {
        this.textExtracted = textExtracted;
    }

    /** The cropped document, or null when none was returned. */
    public Bitmap getProcessedImage() {
        // Decoding repeats on each call; BitmapFactory returns null when the bytes are not an
        // image it can read.
        return decode(processedImage);
    }

    public void setProcessedImage(byte[] processedImage) {
        this.processedImage = processedImage;
    }

    public void setProcessedImage(Bitmap processedImage) {
        // Passing through JPEG drops transparency, so a Bitmap read back may differ slightly from
        // the one set.
        this.processedImage = encode(processedImage);
    }

    /** The whole camera frame the document was read from, or null when none was returned. */
    public Bitmap getUnprocessedImage() {
        return decode(unprocessedImage);
    }

    public void setUnprocessedImage(byte[] unprocessedImage) {
        this.unprocessedImage = unprocessedImage;
    }

    public void setUnprocessedImage(Bitmap unprocessedImage) {
        this.unprocessedImage = encode(unprocessedImage);
    }

    public float getQualityScore() {
        return qualityScore;
    }

    public void setQualityScore(float qualityScore) {
        this.qualityScore = qualityScore;
    }

    private static byte[] encode(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap decode(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor; a new field goes at the same position in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.documentType);
        dest.writeMap(this.textExtracted);
        dest.writeByteArray(this.processedImage);
        dest.writeByteArray(this.unprocessedImage);
        dest.writeFloat(this.qualityScore);
    }
}
