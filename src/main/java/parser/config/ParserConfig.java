/*
 * Describes one parser entry: its parser, name, description, enabled flag, two thresholds and
 * optional min and max bounds, and moves it through a Parcel. Each nullable field is written as a
 * presence byte, 1 or 0, with the value following only when the byte is 1, and the constructor
 * reads the fields back in exactly the write order.
 */
package parser.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.parsers.Parser;

public class ParserConfig implements Parcelable {

    public int sizeX;

    public int sizeY;

    public Parser<?> parser;

    public String name;

    public String description;

    public boolean enabled;

    public float upperThreshold;

    public float lowerThreshold;

    /**
     * Boxed so that "no bound" can be told apart from 0; null is kept through parceling by the
     * presence byte.
     */
    public Float minValue;

    public Float maxValue;

    /**
     * Returns name directly, so the text is null when no name is set.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sizeX);
        dest.writeInt(sizeY);
        // Parcel.writeParcelable accepts a null parser, and readParcelable then returns null.
        dest.writeParcelable(parser, flags);
        if (name != null) {
            dest.writeByte((byte) 1);
            dest.writeString(name);
        } else {
            dest.writeByte((byte) 0);
        }
        if (description != null) {
            dest.writeByte((byte) 1);
            dest.writeString(description);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeByte(enabled ? (byte) 1 : 0);
        dest.writeFloat(upperThreshold);
        dest.writeFloat(lowerThreshold);
        // maxValue is written before minValue, the reverse of the field order; the constructor
        // reads them in the same order.
        if(maxValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(maxValue);
        }
        if(minValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(minValue);
        }
    }

    public ParserConfig(Parcel in, byte ignored) {
        upperThreshold = 0.9f;
        lowerThreshold = 0.8f;
        sizeX = in.readInt();
        sizeY = in.readInt();
        parser = in.readParcelable(Parser.class.getClassLoader());
        if (in.readByte() == 1) {
            name = in.readString();
        } else {
            name = null;
        }
        if (in.readByte() == 1) {
            description = in.readString();
        } else {
            description = null;
        }
        enabled = in.readByte() == 1;
        upperThreshold = in.readFloat();
        lowerThreshold = in.readFloat();
        // Any nonzero byte means a value follows, e.g. bytes 1, 5.0, 0 give maxValue 5.0 and
        // minValue null.
        maxValue = in.readByte() != 0 ? in.readFloat() : null;
        minValue = in.readByte() != 0 ? in.readFloat() : null;
    }

    public static final Parcelable.Creator<ParserConfig> CREATOR = new Parcelable.Creator<ParserConfig>() {
        @Override
        public ParserConfig createFromParcel(Parcel in) {
            return new ParserConfig(in, (byte) 0);
        }

        @Override
        public ParserConfig[] newArray(int size) {
            return new ParserConfig[size];
        }
    };
}
