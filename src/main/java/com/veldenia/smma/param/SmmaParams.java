package com.veldenia.smma.param;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import bolts.Task;

import com.veldenia.audio.AudioUtil;
import com.veldenia.encryptor.Encryptor;
import com.veldenia.encryptor.EncryptorFactory;
import com.veldenia.smma.AudioDescriptor;
import com.veldenia.smma.ImageDescriptor;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.enrollment.EnrollmentStore;
import com.veldenia.smma.enrollment.FileEnrollmentStore;
import com.veldenia.smma.session.dataprovider.AudioDataProvider;
import com.veldenia.smma.session.dataprovider.ImageDataProvider;
import com.veldenia.smma.session.executors.HandlerExecutor;
import com.veldenia.smma.session.executors.HandlerThreadResourceExecutor;
import com.veldenia.smma.session.executors.ResourceExecutor;
import com.veldenia.smma.session.time.TimeoutProvider;
import com.veldenia.smma.session.time.TimerTimeoutProvider;
import com.veldenia.smma.smma;
import com.veldenia.util.AssetHelper;
import com.veldenia.video.CameraPreview;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters used to execute the SMMA engine.
 */

public abstract class SmmaParams<T extends MultiRecognizer> implements Parcelable {
    public static final String FIELD_NAME = SmmaParams.class.getSimpleName();
    public static final String PASSPHRASE_FIELD_NAME = "phrase";

    public String[] modelAssets;
    public EnrollmentStore enrollmentStore;
    public File authStatePath;
    /**
     * An empty path means logging is disabled. This default keeps the field non-null for toString
     * calls.
     */
    public File logDir = new File("");
    /**
     * Bit mask where 1 is voice and 2 is face, so the default 3 enables both.
     */
    public int modes = 3;
    public int timeoutMS;
    public int silenceTimeoutMS;
    public int livenessType = 0;
    public int livenessSecurityLevel = 3;
    public int audioQualityLevel;
    public boolean useHardwareAcceleration = false;
    public Map<String, String> metadata;
    public String broadcastName;
    public Encryptor encryptor;
    public String passphrase;

    abstract public T newRecognizer();
    abstract public T loadRecognizer(T recognizer);

    public static int imageTypeFromImageFormat(int format) {
        // NV21 maps to engine image type 11, and every other format maps to 0.
        return (format == ImageFormat.NV21) ? 11 : 0;
    }

    public static File getDefaultEnrollPath(Context context) {
        return context.getDir("trulysecure", Context.MODE_PRIVATE);
    }

    public static File getDefaultLogDir(Context context) {
        return new File(context.getCacheDir(), "smmaLogs");
    }

    /**
     * Get the {@link File} path where the SMMA dynamic library would be loaded dynamically,
     * instead of from a compiled in apk library.
     *
     * @param context Android application context
     * @return {@link File} location of the dynamic library
     */
    public static File getDynamicLibPath(Context context) {
        File path = context.getDir("libs", Context.MODE_PRIVATE);
        return new File(path, "libsmma.so");
    }

    /**
     * Create an {@link AudioDescriptor} from an {@link AudioRecord}
     *
     * @param audio from which to create the audio descriptor
     * @return AudioDescriptor the description of an audio stream
     */
    public static AudioDescriptor makeAudioDescriptor(AudioRecord audio) {
        int bytes = AudioUtil.getSampleSizeFromAudioFormat(audio.getAudioFormat());
        return new AudioDescriptor(audio.getSampleRate(), bytes, audio.getChannelCount());
    }

    /**
     * Create an {@link ImageDescriptor} from a {@link Camera}
     *
     * @param camera to create the image descriptor
     * @return ImageDescriptor the description of an image stream
     */
    static public ImageDescriptor makeImageDescriptor(Camera camera, int rotation) {
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = params.getPreviewSize();
        // Width and height are passed in swapped order compared with the preview size. Any preview
        // format other than NV21 maps to image type 0.
        return new ImageDescriptor(size.height, size.width, rotation, false, imageTypeFromImageFormat(params.getPreviewFormat()));
    }

    /**
     * Convert a list of modes to a comma-separated string
     *
     * @param modes list of modes
     * @return String representation of the modes
     */
    public static String modesToString(int[] modes) {
        StringBuilder str = new StringBuilder();
        for (int m : modes) {
            str.append(smma.modeToString(m));
            str.append(", ");
        }
        // Trims the trailing ", " after the last mode. With an empty array the length is 0 and
        // setLength(-2) throws, so callers must pass at least one mode.
        str.setLength(str.length() - 2);
        return str.toString();
    }

    public SmmaParams() {
    }

    /**
     * Initialize the SMMA library with the default values from an activity context.
     *
     * @param context Android application context
     */
    public SmmaParams(Context context) {
        // The native library must be loaded before initDefaults, which queries assets and builds
        // an encryptor for the platform.
        init(context);
        initDefaults(context, SmmaParams.getDefaultEnrollPath(context));
    }

    public static JSONArray toJSONArray(String[] values) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < values.length; i++) {
            jsonArray.put(i, values[i]);
        }
        return jsonArray;
    }

    public static String[] toStringArray(JSONArray jsonArray) throws JSONException {
        String[] values = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            values[i] = jsonArray.getString(i);
        }
        return values;
    }

    /**
     * Get assets containing an encrypted model set from an Android asset bundle.
     *
     * @return paths of model assets packaged with running Android application
     */
    public String[] getModelAssets() {
        return modelAssets;
    }

    /**
     * Find the model asset for a mode by the prefix of its file name.
     *
     * @param mode 2 for face, 1 for voice, anything else for the combiner
     * @return path of the matching model asset, or null if none matches
     */
    public String getModelAssetForMode(int mode) {
        // Assets are matched by file-name prefix, so a mode whose model file does not start with
        // "face-", "voice-" or "combiner" is never found. Only the first match in modelAssets is
        // returned. This throws if modelAssets is null, which happens when asset listing failed in
        // initDefaults.
        String prefix = (mode == 2) ? "face-" : (mode == 1) ? "voice-" : "combiner";
        for (String asset : modelAssets) {
            if (new File(asset).getName().startsWith(prefix)) {
                return asset;
            }
        }
        return null;
    }

    /**
     * Get the model assets needed for the configured modes.
     *
     * @return paths of model assets packaged with running Android application
     */
    public String[] getModelAssetsForModes() {
        String[] models;
        // 3: voice and face, 1: voice only, 2: face only
        if (modes == 3) {
            // For the combined mode this array may hold null entries for missing assets, unlike
            // the single-mode branch, which returns an empty array instead.
            models = new String[] {
                getModelAssetForMode(3),
                getModelAssetForMode(1),
                getModelAssetForMode(2),
            };
        } else {
            String name = getModelAssetForMode(modes);
            models = (name != null) ? new String[]{name} : new String[0];
        }
        return models;
    }

    /**
     * Set assets containing an encrypted model set from an Android asset bundle. Assets should
     * have been packaged with the Android application build.
     *
     * @param modelAssets paths to model assets packaged with running Android application
     */
    public void setModelAssets(String[] modelAssets) {
        this.modelAssets = modelAssets;
    }

    /**
     * Get metadata to be included in the results
     *
     * @return the metadata
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * Metadata that can be associated with events
     *
     * @param metadata to be attached to an event
     */
    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    /**
     * Get the {@link File} representing a directory context to store auth session files
     * Empty path means no session support
     *
     * @return the directory to store session files
     */
    public File getAuthStatePath() {
        return authStatePath;
    }

    /**
     * Set the path of a directory context to store auth session files
     * Empty path means no session support
     *
     * @param authStatePath The {@link File} directory to store auth session files
     */
    public void setAuthStatePath(File authStatePath) {
        // Null becomes an empty File, meaning no session support, so that writeToParcel and toJSON
        // can call toString.
        this.authStatePath = (authStatePath != null) ? authStatePath : new File("");
    }

    /**
     * Get the {@link File} representing a directory context to store log files.  Empty
     * path means no logs
     *
     * @return the directory to store log files
     */
    public File getLogDir() {
        return logDir;
    }

    /**
     * Set the path of a directory context to store log files.
     * Empty path means no logs
     *
     * @param logDir The {@link File} directory to store log files
     */
    public void setLogDir(File logDir) {
        // Null becomes an empty File, meaning no logs.
        this.logDir = (logDir != null) ? logDir : new File("");
    }

    /**
     * Get the modes used to initialize the authentication engine
     *
     * @return the authentication modes
     */
    public int getModes() {
        return modes;
    }

    /**
     * Set the modes used to initialize the authentication engine
     *
     * @param modes the modes used to initialize the authentication engine
     */
    public void setModes(int modes) {
        this.modes = modes;
    }

    /**
     * Returns whether or not the SMMA engine should use hardware acceleration on the device
     *
     * @return true if the SMMA engine should use hardware acceleration
     */
    public boolean getUseHardwareAcceleration() {
        return useHardwareAcceleration;
    }

    /**
     * Specify whether the Smma engine should use hardware acceleration on the device
     *
     * @param useHardwareAcceleration should the Smma engine use hardware acceleration
     */
    public void setUseHardwareAcceleration(boolean useHardwareAcceleration) {
        this.useHardwareAcceleration = useHardwareAcceleration;
    }

    /**
     * Get the standard authentication timeout in milliseconds
     *
     * @return standard authentication timeout in milliseconds
     */
    public int getTimeoutMS() {
        return timeoutMS;
    }

    /**
     * Set the standard authentication timeout in milliseconds
     *
     * @param timeoutMS standard authentication timeout in milliseconds
     */
    public void setTimeoutMS(int timeoutMS) {
        this.timeoutMS = timeoutMS;
    }

    /**
     * Get the silence based authentication timeout in milliseconds
     *
     * @return silence based authentication timeout in milliseconds
     */
    public int getSilenceTimeoutMS() {
        return silenceTimeoutMS;
    }

    /**
     * Set the silence based authentication timeout in milliseconds
     *
     * @param silenceTimeoutMS silence based authentication timeout in milliseconds
     */
    public void setSilenceTimeoutMS(int silenceTimeoutMS) {
        this.silenceTimeoutMS = silenceTimeoutMS;
    }

    /**
     * Get the desired liveness type
     *
     * @return the desired liveness type
     */
    public int getLivenessType() {
        return livenessType;
    }

    /**
     * Set the desired liveness type
     *
     * @param livenessType the desired liveness type for face authentication
     */
    public void setLivenessType(int livenessType) {
        this.livenessType = livenessType;
    }

    /**
     * Get the desired liveness security level. Defaults to 3.
     *
     * @return the desired liveness security level
     */
    public int getLivenessSecurityLevel() {
        return livenessSecurityLevel;
    }

    /**
     * Set the desired liveness security level. Defaults to 3.
     *
     * @param livenessSecurityLevel the desired liveness security level
     */
    public void setLivenessSecurityLevel(int livenessSecurityLevel) {
        this.livenessSecurityLevel = livenessSecurityLevel;
    }

    /**
     * Set the desired liveness type and security level. See {@link #setLivenessType(int)} and
     * {@link #setLivenessSecurityLevel(int)} for details.
     *
     * @param livenessType the desired liveness type for face authentication
     * @param livenessSecurityLevel the desired liveness security level
     */
    public void setLivenessType(int livenessType, int livenessSecurityLevel) {
        setLivenessType(livenessType);
        setLivenessSecurityLevel(livenessSecurityLevel);
    }

    /**
     * Return the desired audio quality level.
     *
     * @return the desired audio quality level
     */
    public int getAudioQualityLevel() {
        return audioQualityLevel;
    }

    /**
     * Set the desired audio quality level.
     *
     * @param audioQualityLevel the desired audio quality level
     */
    public void setAudioQualityLevel(int audioQualityLevel) {
        this.audioQualityLevel = audioQualityLevel;
    }

    /**
     * Get the broadcast name
     *
     * @return the broadcast name
     */
    public String getBroadcastName() {
        return broadcastName;
    }

    /**
     * Broadcast name that can be associated with all events
     *
     * @param broadcastName to attach to all events
     */
    public void setBroadcastName(String broadcastName) {
        this.broadcastName = broadcastName;
    }

    /**
     * Get the initialization broadcast name
     *
     * @return the initialization broadcast name
     */
    public String getInitBroadcastName() {
        // With a null broadcast name this yields "null.init".
        return getBroadcastName() + ".init";
    }

    /**
     * Get the expiration date of the SMMA engine
     *
     * @return the expiration date of the SMMA engine
     */
    public long getSmmaExpiration() {
        return smma.getSmmaExpiration();
    }


    public boolean isSmmaExpired() {
        return smma.isSmmaExpired();
    }

    public String getSmmaVersion() {
        return smma.getSmmaVersion();
    }

    /**
     * Get the SMMA SDK library version number
     *
     * @return the version of the SMMA SDK
     */
    public String getSmmamVersion() {
        return smma.getSmmamVersion();
    }

    /**
     * Get the encryptor for secure persistence of user enrollments
     *
     * @return the encryptor for secure persistence of user enrollments
     */
    public Encryptor getEncryptor() {
        return encryptor;
    }

    /**
     * Set the encryptor for secure persistence of user enrollments
     *
     * @param encryptor the encryptor for secure persistence of user enrollments
     */
    public void setEncryptor(Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    /**
     * Convert SmmaParams to a JSONObject
     *
     * @return converted SmmaParams
     * @throws JSONException
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("modelAssets", toJSONArray(modelAssets));
        // Every field read here except metadata must be non-null, otherwise toJSON throws.
        // toString then reports the exception text instead of the parameters.
        json.put("enrollmentStore", enrollmentStore.toString());
        json.put("authStatePath", authStatePath.toString());
        json.put("logDir", logDir.toString());
        // Modes, liveness type and security level are stored as names, so fromJSON must convert
        // them back with the matching smma string parsers.
        json.put("modes", smma.modeToString(modes));
        json.put("timeoutMS", timeoutMS);
        json.put("silenceTimeoutMS", silenceTimeoutMS);
        json.put("useHardwareAcceleration", useHardwareAcceleration);
        json.put("livenessType", smma.livenessTypeToString(livenessType));
        json.put("livenessSecurityLevel", smma.securityLevelToString(livenessSecurityLevel));
        json.put("audioQualityLevel", audioQualityLevel);
        // A null passphrase or broadcastName removes the key instead of storing null, which is how
        // JSONObject.put behaves. fromJSON then leaves the current value unchanged.
        json.put("passphrase", passphrase);
        json.put("broadcastName", broadcastName);
        if (metadata != null) {
            JSONObject metadataObj = new JSONObject();
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                metadataObj.put(entry.getKey(), entry.getValue());
            }
            json.put("metadata", metadataObj);
        }

        return json;
    }

    /**
     * Convert SmmaParams to a String
     *
     * @return converted SmmaParams
     */
    @Override
    public String toString() {
        String s;
        try {
            s = toJSON().toString();
        } catch (JSONException ex) {
            s = ex.toString();
        }
        return s;
    }

    /**
     * Set the internal EnrollmentStore for securely persisting user enrollments. Be
     * sure to use .equals() to compare EnrollmentStore rather than ==.
     *
     * @param enrollmentStore internal EnrollmentStore for securely persisting user enrollments
     */
    public void setEnrollmentStore(EnrollmentStore enrollmentStore) {
        // A null store becomes a FileEnrollmentStore on an empty path, so the field stays non-null
        // for parcelling and JSON.
        this.enrollmentStore = (enrollmentStore != null) ? enrollmentStore : new FileEnrollmentStore(new File(""));
    }

    /**
     * Get the internal EnrollmentStore for securely persisting user enrollments.
     *
     * @return the internal EnrollmentStore for securely persisting user enrollments
     */
    public EnrollmentStore getEnrollmentStore() {
        return enrollmentStore;
    }

    /**
     * Creates the directory tree before the defaults point the store and auth state inside it. The
     * result of mkdirs is not checked.
     */
    public void setDefaultEnrollPath(Context context, File enrollPath) {
        enrollPath.mkdirs();

        initDefaults(context, enrollPath);
    }

    public void initDefaults(Context context, File defaultStorePath) {

        passphrase = null;
        enrollmentStore = new FileEnrollmentStore(new File(defaultStorePath, "enrollments"));
        authStatePath = new File(defaultStorePath, "auth_state");
        try {
            // On an IOException, modelAssets keeps its previous value, which is null on a fresh
            // instance. The mode loop below then throws.
            modelAssets = AssetHelper.listAssetPaths(context, "smma/model");
        } catch (IOException ex) {
        }

        // enable face (2) and voice (1) when a model asset for the mode exists
        int[] modes = {2, 1};
        // Builds the default mode bit mask from the models that are present: 2 | 1 = 3 when both
        // face and voice assets exist, and 0 when neither does.
        int modeBits = 0;
        for (int mode : modes) {
            if (getModelAssetForMode(mode) != null) {
                modeBits |= mode;
            }
        }
        // This replaces any mode set earlier, so initDefaults must run before a caller's setModes.
        this.modes = modeBits;

        // The encryptor is always rooted at the default enroll path, even when a different store
        // path is passed in.
        encryptor = EncryptorFactory.makeEncryptorForPlatform("enrollments", SmmaParams.getDefaultEnrollPath(context));
    }

    /**
     * Set the passphrase or null if the engine should use the default passphrase.
     *
     * @param phrase for bound recognition
     */
    public void setPassphrase(String phrase) {
        passphrase = phrase;
    }

    /**
     * Get the passphrase.
     *
     * @return the passphrase
     */
    public String getPassphrase() {
        return passphrase;
    }

    /**
     * Get {@link Executor} instance to be used for asynchronous background tasks.
     *
     * @return {@link Executor}
     */
    public Executor getBackgroundExecutor() {
        return Task.BACKGROUND_EXECUTOR;
    }

    /**
     * Unpack JSON object parameters and load into class members.
     *
     * @param json source object containing SMMA parameters
     * @throws JSONException
     */
    public void fromJSON(JSONObject json) throws JSONException {
        if (json.has("modelAssets")) {
            modelAssets = toStringArray(json.getJSONArray("modelAssets"));
        }
        if (json.has("enrollmentStore")) {
            // A store restored from JSON is always a FileEnrollmentStore built from the stored
            // string, whatever store type was serialized.
            enrollmentStore = new FileEnrollmentStore(new File(json.getString("enrollmentStore")));
        }
        if (json.has("authStatePath")) {
            authStatePath = new File(json.getString("authStatePath"));
        }
        if (json.has("logDir")) {
            logDir = new File(json.getString("logDir"));
        }
        if (json.has("modes")) {
            modes = smma.modeFromString(json.getString("modes"));
        }
        if (json.has("timeoutMS")) {
            timeoutMS = json.getInt("timeoutMS");
        }
        if (json.has("silenceTimeoutMS")) {
            silenceTimeoutMS = json.getInt("silenceTimeoutMS");
        }
        if (json.has("useHardwareAcceleration")) {
            useHardwareAcceleration = json.getBoolean("useHardwareAcceleration");
        }
        if (json.has("livenessType")) {
            livenessType = smma.livenessTypeFromString(json.getString("livenessType"));
        }
        if (json.has("livenessSecurityLevel")) {
            livenessSecurityLevel = smma.securityLevelFromString(json.getString("livenessSecurityLevel"));
        }
        if (json.has("audioQualityLevel")) {
            audioQualityLevel = json.getInt("audioQualityLevel");
        }
        if (json.has("passphrase")) {
            passphrase = json.getString("passphrase");
        }
        if (json.has("broadcastName")) {
            broadcastName = json.getString("broadcastName");
        }
        if (json.has("metadata")) {
            JSONObject metaParams = json.getJSONObject("metadata");
            // Replaces any existing metadata outright instead of merging. Each value must be
            // readable as a string.
            metadata = new HashMap<>();
            for (Iterator<String> it = metaParams.keys(); it.hasNext(); ) {
                String key = it.next();
                metadata.put(key, metaParams.getString(key));
            }
        }
    }

    public void init(Context context) {
        // Load the native engine only once per process. If the library packaged in the APK cannot
        // be linked, fall back to a downloaded copy at getDynamicLibPath. The original link error
        // is rethrown when that copy is absent.
        if (!smma.isInitialized) {
            try {
                smma.init(context);
            } catch (UnsatisfiedLinkError ex) {
                File lib = getDynamicLibPath(context);
                if (lib.exists()) {
                    smma.init(context, lib.toString());
                } else {
                    throw ex;
                }
            }
        }
    }

    public void transferMetadata(T recognizer) {
        Map<String, String> metadata = this.metadata;
        // No metadata means nothing is copied to the recognizer.
        if (metadata == null) {
            return;
        }

        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            recognizer.addMetadata(entry.getKey(), entry.getValue());
        }
    }

    public boolean usesMode(int mode) {
        // True only when every bit of mode is set. For example, with modes 3, usesMode(1) and
        // usesMode(3) are true, and with modes 1, usesMode(3) is false.
        return (modes & mode) == mode;
    }

    public abstract T makeRecognizer();

    /**
     * Creates a {@link AudioDataProvider} to be used to provide {@link AudioData}
     * to the {@link Session}.
     *
     * @return a configured {@link AudioDataProvider}
     */
    public AudioDataProvider makeAudioDataProvider() {
        return new AudioDataProvider();
    }

    public ImageDataProvider makeImageDataProvider(Context context, CameraPreview preview) {
        // Frames are handled on a dedicated named handler thread, while results are posted to the
        // main looper.
        return new ImageDataProvider(context, preview, makeForegroundExecutor(), makeExecutor("ImageDataProvider"));
    }

    public ResourceExecutor makeExecutor(String name) {
        return new HandlerThreadResourceExecutor(name);
    }

    public Executor makeForegroundExecutor() {
        return new HandlerExecutor(new Handler(Looper.getMainLooper()));
    }

    public TimeoutProvider makeTimeoutProvider(int timeoutMS) {
        return new TimerTimeoutProvider(timeoutMS);
    }

    /**
     * Should always return 0.
     *
     * @return an integer
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten state into a {@link Parcel}.
     *
     * @param dest  Parcel SmmaParams will be flattened in to
     * @param flags flags passed on to the nested parcelables
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order field for field;
        // Parcel values carry no names, so adding, removing or reordering a field here without the
        // same change there shifts every later read.
        dest.writeStringArray(modelAssets);
        dest.writeParcelable(enrollmentStore, flags);
        // authStatePath and logDir are written with toString(), so both must be non-null here. The
        // setters replace null with an empty File for this reason, but direct assignment to the
        // public fields does not.
        dest.writeString(authStatePath.toString());
        dest.writeString(logDir.toString());
        dest.writeInt(modes);
        dest.writeInt(timeoutMS);
        dest.writeInt(silenceTimeoutMS);
        // The boolean is stored as an int, and only 1 reads back as true.
        dest.writeInt(useHardwareAcceleration ? 1 : 0);
        dest.writeInt(livenessType);
        dest.writeInt(livenessSecurityLevel);
        dest.writeInt(audioQualityLevel);
        dest.writeString(passphrase);
        dest.writeValue(metadata);
        dest.writeString(broadcastName);
        dest.writeParcelable(encryptor, flags);
    }

    /**
     * Constructor for parcels.
     *
     * @param in {@link Parcel} containing parameters
     */
    public SmmaParams(Parcel in) {
        // The class loader of the concrete subclass is used so the nested enrollment store,
        // encryptor and metadata map can be rebuilt from classes that the framework loader may not
        // see.
        ClassLoader loader = getClass().getClassLoader();
        modelAssets = in.createStringArray();
        enrollmentStore = in.readParcelable(loader);
        authStatePath = new File(in.readString());
        logDir = new File(in.readString());
        modes = in.readInt();
        timeoutMS = in.readInt();
        silenceTimeoutMS = in.readInt();
        useHardwareAcceleration = in.readInt() == 1;
        livenessType = in.readInt();
        livenessSecurityLevel = in.readInt();
        audioQualityLevel = in.readInt();
        passphrase = in.readString();
        // Unchecked cast: whatever map writeValue stored comes back as-is, and null is preserved.
        metadata = (Map<String, String>) in.readValue(loader);
        broadcastName = in.readString();
        encryptor = in.readParcelable(loader);
    }

    public static <T extends SmmaParams> T fromBundle(Bundle bundle, Context context) {
        // Objects unparcelled from a Bundle skip the context constructor, so the native engine is
        // initialised here. This throws NullPointerException if the bundle has no entry under
        // FIELD_NAME.
        T params = bundle.getParcelable(FIELD_NAME);
        params.init(context);
        return params;
    }
}
