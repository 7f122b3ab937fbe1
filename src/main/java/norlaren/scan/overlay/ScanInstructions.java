/*
 * Carries the front and back instruction texts for a scan and can be written to a Parcel.
 * fromContext loads both texts from string resources through InstructionsProvider. ScanViewState
 * holds one instance: ShowFrontSideTask shows the front text and the flip task shows the back
 * text.
 */
package norlaren.scan.overlay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.scan.res.StringResources;
import app.scan.camera.StringMapBuilder;

public class ScanInstructions implements Parcelable {

    public final String frontInstructions;
    public final String backInstructions;

    private ScanInstructions(String front, String back) {
        frontInstructions = front;
        backInstructions = back;
    }

    public static ScanInstructions fromContext(Context context) {
        InstructionsProvider instructions = new InstructionsProvider(context);

        return new ScanInstructions(
                instructions.getValue(InstructionsProvider.Side.FRONT_SIDE_INSTRUCTIONS),
                instructions.getValue(InstructionsProvider.Side.BACK_SIDE_INSTRUCTIONS));
    }


    /**
     * Reads front then back, the same order writeToParcel writes them; swapping the two reads
     * would exchange the texts after unparcelling.
     */
    private ScanInstructions(Parcel source) {
        this.frontInstructions = source.readString();
        this.backInstructions = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.frontInstructions);
        dest.writeString(this.backInstructions);
    }

    /**
     * Parcelable requires this field to rebuild instances. newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Parcelable.Creator<ScanInstructions> CREATOR
            = new Parcelable.Creator<ScanInstructions>() {
        @Override
        public ScanInstructions createFromParcel(Parcel source) {
            return new ScanInstructions(source);
        }

        @Override
        public ScanInstructions[] newArray(int size) {
            return new ScanInstructions[size];
        }
    };


    /**
     * Stores the two default texts when constructed. build returns the same instance, so getValue
     * can be called on it directly, as fromContext does.
     */
    public static class InstructionsProvider extends StringMapBuilder<InstructionsProvider, InstructionsProvider.Side> {

        public enum Side {
            FRONT_SIDE_INSTRUCTIONS,
            BACK_SIDE_INSTRUCTIONS
        }

        public InstructionsProvider(Context context) {
            super(context);
            putValue(Side.FRONT_SIDE_INSTRUCTIONS, getStringRes(StringResources.mb_instructions_scan_front_side));
            putValue(Side.BACK_SIDE_INSTRUCTIONS, getStringRes(StringResources.mb_instructions_scan_back_side));
        }

        @Override
        public final InstructionsProvider build() {
            return this;
        }
    }

}
