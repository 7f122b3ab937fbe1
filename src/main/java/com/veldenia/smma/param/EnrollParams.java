package com.veldenia.smma.param;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.encryptor.Encryptor;
import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.encrypt.EncryptedMultiEnroller;
import com.veldenia.smma.enrollment.EnrollmentStore;
import com.veldenia.smma.enrollment.FileEnrollmentStore;
import com.veldenia.smma.session.EnrollSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.session.time.TimeoutProvider;
import com.veldenia.util.ContextUtils;
import com.veldenia.video.CameraPreview;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters for enrollment with a {@link MultiEnroller}.
 */
public class EnrollParams extends SmmaParams<MultiEnroller> {
    /** Default constructor. Use {@link SmmaParams#initDefaults(Context, File)} to set up the remaining defaults. */
    public EnrollParams(Context context) {
        super(context);
        // Enrollment allows 30 seconds overall and 10 seconds of silence, and checks audio quality
        // at level 3.
        timeoutMS = 30000;
        silenceTimeoutMS = 10000;
        audioQualityLevel = 3;
        broadcastName = DEFAULT_BROADCAST_NAME;
    }

    public EnrollParams(Parcel in) {
        // Reads must follow the same order as writeToParcel: user id, filtering flag, then media
        // store.
        super(in);
        ClassLoader classLoader = EnrollParams.class.getClassLoader();
        userId = in.readString();
        useFaceEnrollFiltering = in.readInt() == 1 ? true : false;
        // The media store is parcelled with its own class loader; a null store is written and read
        // back as null.
        mediaStore = in.readParcelable(classLoader);
    }

    /** Broadcast name for extracting enrollment results in the main activity */
    public static final String DEFAULT_BROADCAST_NAME = "com.veldenia.smma.enroll";

    /** Parcelable creator */
    public static final Parcelable.Creator<EnrollParams> CREATOR = new Parcelable.Creator<EnrollParams>() {
        @Override
        public EnrollParams createFromParcel(Parcel source) {
            return new EnrollParams(source);
        }

        @Override
        public EnrollParams[] newArray(int size) {
            return new EnrollParams[size];
        }
    };
    /** Media storage location for retaining media after enrollment.
     * If the intent is not to retain the enrollment media, set this to null to avoid writing any media.
     */
    public EnrollmentStore mediaStore;
    /** Id string of the user to be used during enrollment */
    public String userId;
    /** Whether face enrollment filtering is enabled. */
    public boolean useFaceEnrollFiltering = false;

    /** Gets the storage location for media related to the enrollment. */
    public EnrollmentStore getMediaStore() {
        return mediaStore;
    }

    /** Gets whether face enrollment filtering is enabled */
    public boolean getUseFaceEnrollFiltering() {
        return useFaceEnrollFiltering;
    }

    /** Gets the Id string for the user to be used on enrollment */
    public String getUserId() {
        return userId;
    }

    /** Initialize the defaults, including the media store inside the given directory.
     * @param outDir Application storage location.
     */
    @Override
    public void initDefaults(Context context, File outDir) {
        super.initDefaults(context, outDir);
        // Media goes into an "enroll_media" folder inside outDir, alongside the other defaults set
        // up by the superclass.
        mediaStore = new FileEnrollmentStore(new File(outDir, "enroll_media"));
    }

    /** Creates an enrollment session with data providers for the modes in use. */
    public EnrollSession makeRecognitionSession(CameraPreview preview) {
        ArrayList<RecognizerDataProvider> dataProviders = new ArrayList<RecognizerDataProvider>();
        // Face mode
        if (usesMode(2)) {
            dataProviders.add(makeImageDataProvider(preview.getContext(), preview));
        }
        // Voice mode
        if (usesMode(1)) {
            dataProviders.add(makeAudioDataProvider());
        }
        // The silence timeout only applies to voice; without voice mode the session gets null
        // here.
        TimeoutProvider silenceTimeoutProvider = null;
        if (usesMode(1)) {
            silenceTimeoutProvider = makeTimeoutProvider(silenceTimeoutMS);
        }
        return new EnrollSession(ContextUtils.getActivity(preview), this, dataProviders, makeTimeoutProvider(timeoutMS),
                silenceTimeoutProvider, makeForegroundExecutor(), getBackgroundExecutor());
    }

    /**
     * Regenerate from the stored enrollment media and enrollment data.
     * @return the regenerated data.
     */
    public byte[] regenerate() {
        MultiEnroller enroller = newRecognizer();
        // getMediaStore() is dereferenced directly, so this needs a media store to be set.
        return enroller.regenerate(getModelAssets(), getMediaStore().getBytes(), getEnrollmentStore().getBytes(), getAuthStatePath().toString());
    }

    /** Save enrollment data from given enroller, generating an encryption key first if needed.
     * @param context Application context.
     * @param enroller Enroller previously configured with this params object.
     */
    public void saveEnrollment(Context context, MultiEnroller enroller) {
        // Generate keys for encrypting and decrypting data
        try {
            // A key is generated only once, before the first save, so that the enrollment written
            // below can be encrypted; with no encryptor this step is skipped.
            if (encryptor != null && !encryptor.hasKey()) {
                encryptor.generateKey(context);
            }
        } catch (Exception ex) {
            // Key generation failures are wrapped so callers need not handle checked exceptions.
            throw new RuntimeException(ex);
        }
        // Write enrollment and media data to their stores
        enrollmentStore.setBytes(enroller.getEnrollment());
        // A null media store means media is not kept, so only the enrollment data is written.
        if (mediaStore != null) {
            mediaStore.setBytes(enroller.getMedia());
        }
    }

    /** Sets whether face enrollment filtering is enabled */
    public void setFaceEnrollFiltering(boolean enroll) {
        this.useFaceEnrollFiltering = enroll;
    }

    /** Set the storage location for media related to the enrollment. */
    public void setMediaStore(EnrollmentStore mediaStore) {
        this.mediaStore = mediaStore;
    }

    /** Sets the Id string for the user to be used on enrollment */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();
        json.put("userId", userId);
        // Only the store's string form is written; fromJSON rebuilds it as a FileEnrollmentStore
        // from that path.
        json.put("mediaStore", mediaStore != null ? mediaStore.toString() : null);
        return json;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        super.fromJSON(jsonObject);
        if (jsonObject.has("userId")) {
            userId = jsonObject.getString("userId");
        }
        if (jsonObject.has("mediaStore")) {
            // Any store read from JSON becomes a file store, whatever type it was before.
            mediaStore = new FileEnrollmentStore(new File(jsonObject.getString("mediaStore")));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(userId);
        dest.writeInt(useFaceEnrollFiltering ? 1 : 0);
        dest.writeParcelable(mediaStore, flags);
    }

    @Override
    public MultiEnroller loadRecognizer(MultiEnroller enroller) {
        enroller.setUseHardwareAcceleration(useHardwareAcceleration);
        // Load any existing enrollment data from the enrollment store
        enroller.load(getModelAssetsForModes(), enrollmentStore.getBytes());
        if (mediaStore != null) {
            // Stored media is loaded only when a media store is set.
            enroller.loadMedia(mediaStore.getBytes());
        }
        enroller.setAuthStatePath(authStatePath.toString());
        enroller.setLogPath(logDir.toString());
        if (passphrase != null) {
            enroller.addMetadata("phrase", passphrase);
        }
        transferMetadata(enroller);
        // Face mode
        if (usesMode(2)) {
            enroller.getFaceRecognizerState().setFaceEnrollFiltering(useFaceEnrollFiltering);
        }
        if (userId != null) {
            // The current user is set only when an id is given; otherwise the enroller keeps its
            // own current user.
            enroller.setCurrUser(userId);
        }
        if (usesMode(2)) {
            enroller.getFaceRecognizerState().setLivenessType(livenessType, livenessSecurityLevel);
        }
        // Voice mode
        if (usesMode(1)) {
            enroller.getVoiceRecognizerState().setQualityCheckLevel(audioQualityLevel);
        }
        return enroller;
    }

    @Override
    public MultiEnroller makeRecognizer() {
        return loadRecognizer(newRecognizer());
    }

    @Override
    public MultiEnroller newRecognizer() {
        return new EncryptedMultiEnroller(encryptor);
    }
}
