/*
 * Defines the two navigation actions that leave the liveness screen. Each action carries an int
 * progress that getArguments puts under the "progress" key, the same key LivenessFragmentArgs
 * reads. The defaults differ: 6 for document capture instructions and 3 for the let's-get-started
 * screen. Each action has value equality on progress, and its action id selects the navigation
 * graph edge.
 */
package app.facecapture;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.mypensionid.android.R;

import support.outline.MessageBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LivenessFragmentDirections {
    /**
     * The companion exposes no factory methods.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        /**
         * The marker parameter is ignored; it only distinguishes this constructor's signature.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }

    public static final class ActionToCaptureDocumentInstructions implements NavDirections {
        public final int progress;

        @Override
        public int getActionId() {
            // The navigation graph edge followed when these directions are navigated.
            return R.id.action_livenessFragment_to_captureDocumentInstructionsFragment;
        }

        public ActionToCaptureDocumentInstructions() {
            // Default progress when none is given.
            this(6);
        }

        public ActionToCaptureDocumentInstructions(int progress) {
            this.progress = progress;
        }

        /**
         * Two actions are equal when their progress values match.
         */
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ActionToCaptureDocumentInstructions) {
                    if (this.progress == ((ActionToCaptureDocumentInstructions) obj).progress) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.progress;
        }

        @Override
        public String toString() {
            return MessageBuilder.build(MessageBuilder.newBuilder("ActionLivenessFragmentToCaptureDocumentInstructionsFragment(progress="), this.progress, ")");
        }

        @Override
        public Bundle getArguments() {
            // A fresh Bundle is built on every call, so callers cannot change the stored progress
            // through it.
            Bundle bundle = new Bundle();
            bundle.putInt("progress", this.progress);
            return bundle;
        }
    }

    public static final class ActionToLetsGetStarted implements NavDirections {
        public final int progress;

        @Override
        public int getActionId() {
            return R.id.action_livenessFragment_to_letsGetStartedFragment;
        }

        public ActionToLetsGetStarted() {
            // This route defaults to 3, unlike the document action's 6.
            this(3);
        }

        public ActionToLetsGetStarted(int progress) {
            this.progress = progress;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ActionToLetsGetStarted) {
                    if (this.progress == ((ActionToLetsGetStarted) obj).progress) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashing by progress alone keeps equal actions hashing equal.
            return this.progress;
        }

        @Override
        public String toString() {
            return MessageBuilder.build(MessageBuilder.newBuilder("ActionLivenessFragmentToLetsGetStartedFragment(progress="), this.progress, ")");
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Uses the same "progress" key as the other action, so the target screen reads it the
            // same way.
            bundle.putInt("progress", this.progress);
            return bundle;
        }
    }
}
