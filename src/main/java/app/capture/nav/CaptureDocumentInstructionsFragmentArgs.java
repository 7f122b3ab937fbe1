/*
 * Parsed navigation arguments for the capture document instructions screen: one int progress step,
 * 7 by default from the no-arg constructor and whenever the bundle has no "progress" entry.
 * fromBundle is the way to build it from a fragment's arguments; equals, hashCode and toString use
 * the step alone.
 */
package app.capture.nav;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import support.outline.MessageBuilder;

public final class CaptureDocumentInstructionsFragmentArgs implements NavArgs {
    public final int progress;

    public CaptureDocumentInstructionsFragmentArgs() {
        this.progress = 7;
    }

    public static final CaptureDocumentInstructionsFragmentArgs fromBundle(Bundle bundle) {
        int progress;
        // Checked before reading, since Bundle.getInt would return 0 for an absent key rather than
        // this screen's default.
        if (MessageBuilder.hasArgument(bundle, "bundle", CaptureDocumentInstructionsFragmentArgs.class,
                "progress")) {
            progress = bundle.getInt("progress");
        } else {
            // Kept equal to the no-arg constructor's default, so both ways of building the object
            // agree.
            progress = 7;
        }
        return new CaptureDocumentInstructionsFragmentArgs(progress);
    }

    public CaptureDocumentInstructionsFragmentArgs(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CaptureDocumentInstructionsFragmentArgs) {
                CaptureDocumentInstructionsFragmentArgs other = (CaptureDocumentInstructionsFragmentArgs) o;
                if (this.progress == other.progress) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is the step itself, consistent with equals; e.g. 7 hashes to 7.
        return this.progress;
    }

    @Override
    public String toString() {
        return MessageBuilder.finish(
                MessageBuilder.start("CaptureDocumentInstructionsFragmentArgs(progress="), this.progress,
                ")");
    }
}
