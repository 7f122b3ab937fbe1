/*
 * Holds camera and scan-view options and carries them between Android components as a Parcelable.
 * writeToParcel writes the seven fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so any added or reordered field must change
 * both sides together.
 */
package scan.ui;

import android.os.Parcel;
import android.os.Parcelable;
import lib.scan.hardware.camera.CameraType;
import lib.scan.hardware.camera.VideoResolution;
import lib.scan.view.AspectMode;
import lib.scan.view.surface.SurfaceType;

public class ScanParameters
implements Parcelable {
  public static final Parcelable.Creator<ScanParameters> CREATOR;
  public final CameraType cameraType;
  public final boolean isReadingEnabled;
  public final AspectMode aspectMode;
  public final SurfaceType surfaceType;
  public final boolean isAutoCapture;
  public final boolean isPreviewMirrored;
  public final VideoResolution resolution;

  public ScanParameters(Parcel parcel, byte b) {
    this.cameraType = (CameraType)parcel.readParcelable(CameraType.class.getClassLoader());
    // Booleans travel as single bytes: 1 for true and 0 for false, and any nonzero byte reads back
    // as true.
    this.isReadingEnabled = parcel.readByte() != 0;
    this.aspectMode = (AspectMode)parcel.readParcelable(AspectMode.class.getClassLoader());
    this.surfaceType = (SurfaceType)parcel.readParcelable(SurfaceType.class.getClassLoader());
    this.isAutoCapture = parcel.readByte() != 0;
    this.isPreviewMirrored = parcel.readByte() != 0;
    this.resolution = (VideoResolution)parcel.readParcelable(VideoResolution.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int n) {
    parcel.writeParcelable((Parcelable)((Object)this.cameraType), n);
    // For example, isReadingEnabled true gives byte 1; the next write must stay aspectMode to
    // match the read side.
    byte by = (byte)(!this.isReadingEnabled ? 0 : 1);
    parcel.writeByte(by);
    parcel.writeParcelable((Parcelable)((Object)this.aspectMode), n);
    parcel.writeParcelable((Parcelable)((Object)this.surfaceType), n);
    byte by2 = (byte)(!this.isAutoCapture ? 0 : 1);
    parcel.writeByte(by2);
    byte by3 = (byte)(!this.isPreviewMirrored ? 0 : 1);
    parcel.writeByte(by3);
    parcel.writeParcelable((Parcelable)((Object)this.resolution), n);
  }

  static {
    // Android uses this creator to rebuild instances; newArray(3) returns an array of three nulls.
    CREATOR = new Parcelable.Creator<ScanParameters>(){

      @Override
      public ScanParameters createFromParcel(Parcel parcel) {
        return new ScanParameters(parcel, (byte)0);
      }

      @Override
      public ScanParameters[] newArray(int n) {
        return new ScanParameters[n];
      }
    };
  }

}
