/*
 * Keeps raw image bytes and a width, turns them into an Image only when first asked, and carries
 * them across a Parcel. getImage passes data and width to ImageBuilder.a once, caches the result
 * in image, and refuses to work once disposed is set. writeToParcel and CREATOR must keep the same
 * field order: length, byte array, width.
 */
package app.image.holder.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;

import app.frame.info.FrameInfo;

public class ImageBytes implements ImageProvider {
    public boolean disposed = false;

    /**
     * Image bytes.
     */
    public byte[] data;
    public int width;

    /**
     * Cache filled by getImage; it is not written to the parcel, so a restored instance gets a new
     * one from data and width.
     */
    public Image image;

    /**
     * The marker argument is never read; CREATOR passes 0.
     */
    public ImageBytes( final byte[] data, int width, byte marker ) {
        this.data = data;
        this.width = width;
    }

    public ImageBytes( final byte[] data, FrameInfo frameInfo ) {
        this.data = data;
        this.width = frameInfo.width;
    }

    @Override
    public Image getImage() {
        if ( disposed ) {
            throw new IllegalStateException( "Cannot use disposed image!" );
        }
        // Filled at most once per instance, so later changes to the public data or width fields do
        // not reach an image already cached.
        if ( image == null ) {
            image = ImageBuilder.a( data, width );
        }
        return image;
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // A disposed instance writes an empty record, so the reader still finds length, bytes and width.
        if ( disposed ) {
            dest.writeInt( 0 );
            dest.writeByteArray( new byte[ 0 ] );
            dest.writeInt( width );
            return;
        }
        // Example: 6 bytes with width 2 write 6, the 6-byte array, then 2; data must be non-null
        // here or data.length throws.
        dest.writeInt( data.length );
        dest.writeByteArray( data );
        dest.writeInt( width );
    }

    public static final Parcelable.Creator<ImageBytes> CREATOR = new Parcelable.Creator<ImageBytes>() {

        @Override
        public ImageBytes createFromParcel( Parcel source ) {
            // read frame data
            int rgbSize = source.readInt();
            // The array is sized from the leading length so readByteArray can fill it in place;
            // that length has to match the one writeByteArray stored.
            byte[] rgbBytes = new byte[ rgbSize ];
            source.readByteArray( rgbBytes );

            // read image width
            int width = source.readInt();

            // A restored instance starts with disposed false, so even a disposed source comes back
            // usable, holding an empty array.
            return new ImageBytes( rgbBytes, width, ( byte ) 0 );
        }

        @Override
        public ImageBytes[] newArray( int size ) {
            return new ImageBytes[ size ];
        }
    };
}
