package com.veldenia.smma.param;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.encrypt.EncryptedMultiAuthenticator;
import com.veldenia.smma.session.AuthSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.smma;
import com.veldenia.smma.view.TransparentFrameView;
import com.veldenia.util.ContextUtils;
import com.veldenia.video.CameraPreview;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters for authentication with a {@link MultiAuthenticator}.
 */
public class AuthParams extends SmmaParams<MultiAuthenticator> {
    /** Default constructor. Use {@link SmmaParams#initDefaults} to set up the remaining defaults. */
    public AuthParams(Context context) {
        super(context);
        // Authentication uses a 7 second timeout and quality check level 0, unlike enrollment,
        // which uses 30 seconds and level 3.
        timeoutMS = 7000;
        audioQualityLevel = 0;
        broadcastName = DEFAULT_BROADCAST_NAME;
    }

    public AuthParams(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, after the superclass
        // fields; any change to one side must be mirrored in the other.
        super(in);
        securityLevel = in.readInt();
        combinationMethod = in.readInt();
        // readValue restores the Integer, String or null written by writeValue, so the icon keeps
        // its type across the parcel.
        targetIcon = in.readValue(AuthParams.class.getClassLoader());
        altAuthIcon = in.readValue(AuthParams.class.getClassLoader());
        // The ordinal is read back into the enum, so reordering or inserting FrameTransparency
        // constants breaks parcels written with the older order.
        faceTransparency = TransparentFrameView.FrameTransparency.values()[in.readInt()];
        numLivenessChallengeTargets = in.readInt();
        // Booleans travel as ints; writeToParcel writes 1 for true and 0 for false, and any other
        // value reads as false.
        eyesOpenDetection = in.readInt() == 1 ? true : false;
        eyesOpenSecurityLevel = in.readInt();
    }

    /** Broadcast name for extracting authentication results in the main activity */
    public final static String DEFAULT_BROADCAST_NAME = "com.veldenia.smma.auth";
    /** Default security level */
    public static final int DEFAULT_SECURITY_LEVEL = 3;
    /** Highest security level */
    public static final int MAX_SECURITY_LEVEL = 5;
    /** Lowest security level */
    public static final int MIN_SECURITY_LEVEL = 1;

    /** Parcelable creator */
    public static final Parcelable.Creator<AuthParams> CREATOR = new Parcelable.Creator<AuthParams>() {
        @Override
        public AuthParams createFromParcel(Parcel source) {
            return new AuthParams(source);
        }

        @Override
        public AuthParams[] newArray(int size) {
            return new AuthParams[size];
        }
    };

    /** Icon to show on the activity's icon area: a resource id, a package name, or null. */
    public Object targetIcon;
    /** Icon to show whenever the alternate authentication UI (e.g. passphrase) can be used. */
    public Object altAuthIcon;

    /** Security level used for authentication. Defaults to {@link #DEFAULT_SECURITY_LEVEL}. */
    public int securityLevel = DEFAULT_SECURITY_LEVEL;
    /** Combination method used for authentication. Defaults to 0. */
    public int combinationMethod = 0;
    /** Indicates whether eye open detection should be used */
    public boolean eyesOpenDetection = false;
    /** Security level used for eye open detection. Defaults to {@link #DEFAULT_SECURITY_LEVEL}. */
    public int eyesOpenSecurityLevel = DEFAULT_SECURITY_LEVEL;

    /** Number of challenge targets to use during face liveness authentication */
    public int numLivenessChallengeTargets = 3;

    /** Sets the transparency of the frame surrounding the face region of interest for face recognition */
    public TransparentFrameView.FrameTransparency faceTransparency = TransparentFrameView.FrameTransparency.CLEAR;

    /** Get the alternative authentication (e.g. passphrase) UI icon.
     * See: {@link #setAltAuthIcon(Object)} to set this value.
     * See: {@link #getIconDrawable(Context, Object)} to get the display icon.
     */
    public Object getAltAuthIcon() {
        return altAuthIcon;
    }

    /** Get the combination method used during authentication. see: {@link #setCombinationMethod(int)} to set this value. */
    public int getCombinationMethod() {
        return combinationMethod;
    }

    /** Gets whether eye open detection is set to be used or not */
    public boolean getEyesOpenDetection() {
        return eyesOpenDetection;
    }

    /** Get the security level to be used for eye open detection.
     * see: {@link #setEyesOpenSecurityLevel(int)} to set this value. */
    public int getEyesOpenSecurityLevel() {
        return eyesOpenSecurityLevel;
    }

    /** Gets the current transparent frame settings for face recognition */
    public TransparentFrameView.FrameTransparency getFaceTransparency() {
        return faceTransparency;
    }

    /** Helper function to get drawables from the object types returned from {@link #getTargetIcon()} or {@link #getAltAuthIcon()} */
    public Drawable getIconDrawable(Context context, Object icon) {
        // An Integer is taken as a resource id, a String as a package name, and anything else,
        // including null, falls back to the icon of the activity behind the context.
        if (icon instanceof Integer) {
            int intIcon = ((Integer) icon).intValue();
            // Drawable from a resource id
            return ContextCompat.getDrawable(context, intIcon);
        } else if (icon instanceof String) {
            String strIcon = (String) icon;
            return ContextUtils.getPackageIcon(context, strIcon);
        } else {
            return ContextUtils.getActivityIcon(ContextUtils.getActivity(context));
        }
    }

    /** Gets the number of targets set for the liveness challenges */
    public int getNumLivenessChallengeTargets() {
        return numLivenessChallengeTargets;
    }

    /** Get the security level used during authentication. see: {@link #setSecurityLevel(int)} to set this value. */
    public int getSecurityLevel() {
        return securityLevel;
    }

    /** Get the icon to display during authentication. Can be Integer, String, or null.
     * Integer indicates resource identifier, String indicates android package name, and null indicates default icon.
     * See: {@link #setTargetIcon(Object)} to set this value.
     * See: {@link #getIconDrawable(Context, Object)} to get the display icon.
     */
    public Object getTargetIcon() {
        return targetIcon;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        super.fromJSON(jsonObject);
        if (jsonObject.has("securityLevel")) {
            // The level is stored in JSON as a string and converted through smma, matching toJSON;
            // a plain number here goes through the same conversion.
            securityLevel = smma.securityLevelFromString(jsonObject.getString("securityLevel"));
        }
        if (jsonObject.has("combinationMethod")) {
            combinationMethod = smma.combinationMethodFromString(jsonObject.getString("combinationMethod"));
        }
        if (jsonObject.has("targetIcon")) {
            // The raw JSON value is kept, so an Integer or String icon keeps its type the same way
            // getIconDrawable expects.
            targetIcon = jsonObject.get("targetIcon");
        }
        if (jsonObject.has("altAuthIcon")) {
            altAuthIcon = jsonObject.get("altAuthIcon");
        }
        if (jsonObject.has("faceTransparency")) {
            // valueOf needs the exact constant name written by toJSON; an unknown name throws
            // IllegalArgumentException.
            faceTransparency = TransparentFrameView.FrameTransparency.valueOf(jsonObject.getString("faceTransparency"));
        }
        if (jsonObject.has("numLivenessChallengeTargets")) {
            numLivenessChallengeTargets = jsonObject.getInt("numLivenessChallengeTargets");
        }
        if (jsonObject.has("eyesOpenDetection")) {
            eyesOpenDetection = jsonObject.getBoolean("eyesOpenDetection");
        }
        if (jsonObject.has("eyesOpenSecurityLevel")) {
            eyesOpenSecurityLevel = smma.securityLevelFromString(jsonObject.getString("eyesOpenSecurityLevel"));
        }
    }

    /** Creates an authentication session with data providers for the modes in use. */
    public AuthSession makeRecognitionSession(CameraPreview preview) {
        ArrayList<RecognizerDataProvider> dataProviders = new ArrayList<RecognizerDataProvider>();
        // Face mode
        if (usesMode(2)) {
            dataProviders.add(makeImageDataProvider(preview.getContext(), preview));
        }
        // Voice mode
        if (usesMode(1)) {
            dataProviders.add(makeAudioDataProvider());
        }
        // The session gets a fresh timeout provider built from timeoutMS each time it is made.
        return new AuthSession(ContextUtils.getActivity(preview),
                this, dataProviders, makeTimeoutProvider(timeoutMS), makeForegroundExecutor(), getBackgroundExecutor());
    }

    /** Set the alternative authentication (e.g. passphrase) UI icon.
     * see: {@link #getAltAuthIcon()} to retrieve this value.
     */
    public void setAltAuthIcon(Object altAuthIcon) {
        this.altAuthIcon = altAuthIcon;
    }

    /** Set the combination method used during authentication. see: {@link #getCombinationMethod()} to retrieve this value. */
    public void setCombinationMethod(int combinationMethod) {
        this.combinationMethod = combinationMethod;
    }

    /** Sets whether eye open detection should be used or not */
    public void setEyesOpenDetection(boolean eyesOpenDetection) {
        this.eyesOpenDetection = eyesOpenDetection;
    }

    /** Set the security level to be used for eye open detection.
     * see: {@link #getEyesOpenSecurityLevel()} to retrieve this value. */
    public void setEyesOpenSecurityLevel(int eyesOpenSecurityLevel) {
        this.eyesOpenSecurityLevel = eyesOpenSecurityLevel;
    }

    /** Sets the transparency of the frame around the region of interest for face recognition */
    public void setFaceTransparency(TransparentFrameView.FrameTransparency frameTransparency) {
        faceTransparency = frameTransparency;
    }

    /** Set the number of challenge targets to be used when face liveness is enabled */
    public void setNumLivenessChallengeTargets(int targets) {
        numLivenessChallengeTargets = targets;
    }

    /** Set the security level used during authentication. see: {@link #getSecurityLevel()} to retrieve this value. */
    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    /** Sets the icon to display during authentication. Can be Integer, String, or null.
     * Integer indicates resource identifier, String indicates android package name, and null indicates default icon.
     * see: {@link #getTargetIcon()} to retrieve this value.
     * See: {@link #getIconDrawable(Context, Object)} to get the display icon.
     */
    public void setTargetIcon(Object targetIcon) {
        this.targetIcon = targetIcon;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();
        json.put("securityLevel", smma.securityLevelToString(securityLevel));
        json.put("combinationMethod", smma.combinationMethodToString(combinationMethod));
        // A null icon puts nothing under the key, since JSONObject.put with null removes the
        // mapping; fromJSON then leaves the field unchanged.
        json.put("targetIcon", targetIcon);
        json.put("altAuthIcon", altAuthIcon);
        json.put("faceTransparency", faceTransparency.toString());
        json.put("numLivenessChallengeTargets", numLivenessChallengeTargets);
        json.put("eyesOpenDetection", eyesOpenDetection);
        json.put("eyesOpenSecurityLevel", smma.securityLevelToString(eyesOpenSecurityLevel));
        return json;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format read by the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(securityLevel);
        dest.writeInt(combinationMethod);
        dest.writeValue(targetIcon);
        dest.writeValue(altAuthIcon);
        // Writing the ordinal ties the parcel to the declaration order of FrameTransparency.
        dest.writeInt(faceTransparency.ordinal());
        dest.writeInt(numLivenessChallengeTargets);
        dest.writeInt(eyesOpenDetection ? 1 : 0);
        dest.writeInt(eyesOpenSecurityLevel);
    }

    @Override
    public MultiAuthenticator loadRecognizer(MultiAuthenticator recognizer) {
        recognizer.setUseHardwareAcceleration(useHardwareAcceleration);
        // Load engine states from enrollment data
        recognizer.load(getModelAssetsForModes(), enrollmentStore.getBytes());
        recognizer.setAuthStatePath(authStatePath.toString());
        recognizer.setLogPath(logDir.toString());
        recognizer.setSecurityLevel(securityLevel);
        recognizer.setCombinationMethod(combinationMethod);
        if (passphrase != null) {
            // The passphrase is passed on as "phrase" metadata only when one is set.
            recognizer.addMetadata("phrase", passphrase);
        }
        transferMetadata(recognizer);
        // Set up face state for authentication
        if (usesMode(2)) {
            recognizer.getFaceRecognizerState().setLivenessType(livenessType, livenessSecurityLevel);
            recognizer.getFaceRecognizerState().setUseEyesOpen(eyesOpenDetection);
            recognizer.getFaceRecognizerState().setEyesOpenSecurityLevel(eyesOpenSecurityLevel);
            // Challenge liveness
            if (livenessType == 4) {
                recognizer.getFaceRecognizerState().getFaceLivenessChallengeState().setNumberChallengeTargets(numLivenessChallengeTargets);
            }
        }
        // Voice mode
        if (usesMode(1)) {
            recognizer.getVoiceRecognizerState().setQualityCheckLevel(audioQualityLevel);
        }
        return recognizer;
    }

    @Override
    public MultiAuthenticator makeRecognizer() {
        // The recognizer is built with the encryptor and then configured from these params.
        return loadRecognizer(newRecognizer());
    }

    @Override
    public MultiAuthenticator newRecognizer() {
        return new EncryptedMultiAuthenticator(encryptor);
    }
}
