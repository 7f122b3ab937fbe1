/*
 * Navigation action from the biometric consent screen to the privacy consent screen, carrying one
 * int progress step that defaults to 1. getArguments packs the step into a new Bundle under the
 * key "progress", which PrivacyConsentFragmentArgs.fromBundle reads back; equality and hashing
 * depend only on that step.
 */
package app.capture.nav;

import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.NavDirections;

import support.outline.MessageBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BiometricConsentFragmentDirections {
    /**
     * Holds no state; its constructor ignores the marker, which is passed as null.
     */
    public static final Companion Companion = new Companion(null);

    public static final class ActionBiometricConsentFragmentToPrivacyConsentFragment implements NavDirections {
        public final int progress;

        public ActionBiometricConsentFragmentToPrivacyConsentFragment() {
            // Sent when the caller gives no step; PrivacyConsentFragmentArgs only falls back to
            // its own default of 2 when the key is absent.
            this.progress = 1;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The key must match the one fromBundle checks, or the receiver silently uses its
            // default.
            bundle.putInt("progress", this.progress);
            return bundle;
        }

        public ActionBiometricConsentFragmentToPrivacyConsentFragment(int progress) {
            this.progress = progress;
        }

        @Override
        public int getActionId() {
            return R.id.action_biometricConsentFragment_to_privacyConsentFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ActionBiometricConsentFragmentToPrivacyConsentFragment) {
                    ActionBiometricConsentFragmentToPrivacyConsentFragment other =
                            (ActionBiometricConsentFragmentToPrivacyConsentFragment) o;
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
            // The hash is the step itself, consistent with equals comparing only progress; e.g.
            // progress 1 hashes to 1.
            return this.progress;
        }

        @Override
        public String toString() {
            return MessageBuilder.finish(
                    MessageBuilder.start("ActionBiometricConsentFragmentToPrivacyConsentFragment(progress="),
                    this.progress, ")");
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker it) {
        }
    }
}
