package com.microblink.image;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.NativeContexts;
import com.microblink.hardware.orientation.Orientation;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the recognition SDK's image: a bitmap held by the stand-in engine under a native
 * context ({@code e}), with its orientation ({@code d}, read once from the engine) and its bytes
 * ({@code a()}, the bitmap encoded as JPEG). A clone holds a copy of the bitmap under a context of
 * its own; a parcel carries the bitmap and the orientation.
 */
public class Image implements Parcelable, Cloneable {

    public long e;
    public Orientation d;

    Image(long nativeContext) {
        this.e = nativeContext;
    }

    public static int nativeGetImageOrientation(long nativeContext) {
        return NativeContexts.get(nativeContext, "orientation", Orientation.ORIENTATION_PORTRAIT.a);
    }

    public Bitmap convertToBitmap() {
        return NativeContexts.get(e, "bitmap");
    }

    /** The image encoded as JPEG, or null when it holds no bitmap. */
    public byte[] a() {
        Bitmap bitmap = convertToBitmap();
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    @Override
    public Image clone() {
        Bitmap bitmap = convertToBitmap();
        return ImageBuilder.buildImageFromBitmap(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false),
                Orientation.b(nativeGetImageOrientation(e)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(convertToBitmap(), flags);
        dest.writeInt(nativeGetImageOrientation(e));
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            Bitmap bitmap = source.readParcelable(Bitmap.class.getClassLoader());
            return ImageBuilder.buildImageFromBitmap(bitmap, Orientation.b(source.readInt()));
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
