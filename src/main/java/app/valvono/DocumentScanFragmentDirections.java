/*
 * Navigation actions leaving the document scan screen: one goes to the passcode screen and carries
 * a progress argument, the other goes to the document selection screen with no arguments. The
 * static factory methods build the direction objects that a NavController navigates with.
 */
package app.valvono;

import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public final class DocumentScanFragmentDirections {

    public static final DocumentScanFragmentDirections.Companion companion = new DocumentScanFragmentDirections.Companion(null);

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }

    /** On to the passcode screen once the document is uploaded and evaluated. */
    public static NavDirections actionDocumentScanFragmentToNextFragment() {
        // Uses the no-argument constructor, so progress is 8.
        return new ActionToPasscodeFragment();
    }

    /** To the list of other documents the member can scan. */
    public static NavDirections actionDocumentScanFragmentToDocumentSelectFragment() {
        // ActionOnlyNavDirections carries only the action id, with no arguments.
        return new ActionOnlyNavDirections(R.id.action_documentScanFragment_to_documentSelectFragment);
    }

    /**
     * Pairs the passcode action id with its progress argument; equality and hash depend only on
     * progress.
     */
    public static final class ActionToPasscodeFragment implements NavDirections {
        public final int progress;

        public ActionToPasscodeFragment(int progress) {
            this.progress = progress;
        }

        public ActionToPasscodeFragment() {
            this.progress = 8;
        }

        @Override
        public int getActionId() {
            return R.id.action_documentScanFragment_to_passcodeFragment;
        }

        @Override
        public Bundle getArguments() {
            // Builds a fresh bundle on each call, holding progress under the "progress" key.
            Bundle result = new Bundle();
            result.putInt("progress", this.progress);
            return result;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ActionDocumentScanFragmentToPasscodeFragment(progress=");
            builder = builder.append(this.progress);

            return builder.append(")").toString();

        }

        @Override
        public int hashCode() {
            // The hash is progress itself, which matches equals comparing only progress.
            int result = progress;
            return result;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ActionToPasscodeFragment) {
                    ActionToPasscodeFragment that = (ActionToPasscodeFragment)other;
                    return this.progress == that.progress;
                }

                return false;
            }

            return true;
        }
    }
}
