/*
 * Holds a ready Image and carries it across a Parcel as a single parcelable entry. Built from a
 * camera frame, it keeps a clone of the ImageBuilder.a result made from the frame data, the frame
 * info and the current ImageSettings; built from a parcel, it keeps whatever Image was read, which
 * may be null. getImage throws only once disposed is set and otherwise returns the stored image as
 * is.
 */
package app.image.holder.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;

import app.camera.CameraFrame;
import app.frame.info.FrameInfo;
import app.settings.ImageSettings;

public class ImageCopy implements ImageProvider {
    // indicates whether object is disposed
    public boolean disposed = false;

    public Image image;

    public ImageCopy( final CameraFrame frame, final FrameInfo frameInfo ) {
        image = ImageBuilder.a( frame.data, frameInfo,
                ImageSettings.current() ).clone();
    }

    public ImageCopy( final Image image, byte marker ) {
        this.image = image;
    }

    @Override
    public Image getImage() {
        if ( disposed ) {
            throw new IllegalStateException( "Cannot use disposed image!" );
        }
        // There is no lazy build here, so a null entry read from a parcel makes this return null.
        return image;
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // A disposed instance writes a null entry to the parcel.
        if ( disposed ) {
            dest.writeParcelable( null, flags );
            return;
        }
        // A null image is written as a null entry, so the reader still gets one entry.
        dest.writeParcelable( image, flags );
    }

    public static final Parcelable.Creator<ImageCopy> CREATOR = new Parcelable.Creator<ImageCopy>() {

        @Override
        public ImageCopy createFromParcel( Parcel source ) {
            // The Image class loader lets readParcelable find the Image creator; a restored copy
            // is never disposed, even when its source was.
            Image image = source.readParcelable( Image.class.getClassLoader() );
            return new ImageCopy( image, ( byte ) 0 );
        }

        @Override
        public ImageCopy[] newArray( int size ) {
            return new ImageCopy[ size ];
        }
    };
}
