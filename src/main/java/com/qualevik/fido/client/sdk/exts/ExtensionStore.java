/*
 * Collects extensions bound for the FIDO server in separate lists (client-set, server, plugin,
 * component responses, per-AAID) plus an init-params bundle, and serves them back merged, filtered
 * by namespace, or hashed into an extension-digest TLV. Client values take priority:
 * getStringOrDefault reads client extensions before init params, and response bundles or server
 * extensions that repeat a client id remove the client copy. Lists are created lazily by the add
 * methods, and reset clears them for reuse. encryptPii builds a PiiDataEncryptor lazily and, on
 * its first successful result, appends the scheme, IV and edek extensions once.
 */
package com.qualevik.fido.client.sdk.exts;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.qualevik.fido.client.sdk.ados.AdosKeyProvider;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.exception.NoDekException;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.tlv.TlvEncoder;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.util.PiiSupport;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores all extensions that are to be submitted to the FIDO server.
 *
 */
public class ExtensionStore implements ExtensionRegistry {

    /**
     * Turns bundle keys into extension ids when a bundle is copied into a list; with a null
     * mapper, addBundleWithMapper keeps the keys unchanged.
     */
    public interface NameMapper {
        public String map(String name);
    }

    /**
     * Prefixes a bundle key with "com.qualevik.", e.g. "x" becomes "com.qualevik.x".
     */
    public class DefaultNameMapper implements NameMapper {
        @Override
        public String map(String name) {
            return "com.qualevik." + name;
        }
    }

    /**
     * Response keys passed by encryptDeviceInfo to the encryptor to select which response entries
     * it handles.
     */
    public static final String[] daonResponseKeys = {"com.qualevik.sdk.response.deviceInfo", "com.qualevik.sdk.response.deviceInfo.ext", "com.qualevik.sdk.response.location"};
    /**
     * Empty but non-null, so per-AAID calls to encryptPii still reach the encryptor and can add
     * the encryption metadata.
     */
    public static final String[] noKeys = {};

    /**
     * Sent to the server only when the initParamsToServer setting is true, and always used as the
     * second lookup source after client extensions.
     */
    public Bundle initParams;
    /**
     * Copies of the caller's extensions, plus a dekId entry that addEncryptionExtensions may add.
     */
    public List<Extension> clientExtensions;
    public List<Extension> serverExtensions;
    public List<Extension> pluginExtensions;
    /**
     * Entries from applyResponseBundle, plus the scheme, IV and edek entries added by
     * addEncryptionExtensions.
     */
    public List<Extension> piiExtensions;
    /**
     * Lists keyed by AAID; they enter the digest only for the matching authenticator and never
     * appear in getAllExtensions.
     */
    public Map<String, List<Extension>> extensionsByAaid;
    public PiiDataEncryptor encryptionContext;
    public SecureRandom secureRandom;
    /**
     * Keeps addEncryptionExtensions from appending metadata more than once until reset.
     */
    public boolean encryptionInitialised;
    public FactorNameSource prefixMapper = new FactorNameProvider();

    public ExtensionStore() {
    }

    @Override
    public void putBundleExtensions(String aaid, String aaidPrefix, Bundle fingerprintExts) {

        if (null == extensionsByAaid) {
            extensionsByAaid = new HashMap<String, List<Extension>>();
        }

        if (null == fingerprintExts) {
            return;
        }

        List<Extension> exts = extensionsByAaid.get(aaid);

        if (null == exts) {
            exts = new ArrayList<Extension>();
            extensionsByAaid.put(aaid, exts);
        } else {
            exts.clear();
        }

        exts.addAll(extractKeyAttestation(aaid, aaidPrefix, fingerprintExts));

        // With the suppression setting true, only the key-attestation entry, if any, is kept for
        // this aaid.
        if (!Boolean.parseBoolean(getStringOrDefault("com.qualevik.sdk.noDaonExts", "false"))) {
            addBundleWithMapper(fingerprintExts, exts, new DefaultNameMapper());
            encryptPii(exts, noKeys);
        }
    }

    @Override
    public void setClientExtensions(Extension[] extensions) {
        // Always starts a new list, so earlier client extensions are dropped even for null input.
        // Only id and data are copied into fresh Extension objects.
        clientExtensions = new ArrayList<Extension>();
        if (null != extensions) {
            // Make a deep copy of the input array
            // and set these as the initial extensions.
            for (Extension e : extensions) {
                Extension copy = new Extension();
                copy.id = e.id;
                copy.data = e.data;
                clientExtensions.add(copy);
            }
        }
    }

    @Override
    public void setInitParams(Bundle initParams) {
        this.initParams = initParams;
    }

    @Override
    public void applyResponseBundle(Bundle response) {

        // The list is created before the null check, so it exists after any call.
        if (null == piiExtensions) {
            piiExtensions = new ArrayList<Extension>();
        }

        if (null == response) {
            return;
        }

        // Remove client extensions that the response supplies again.
        //
        Iterator<String> i = response.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            Extension dup = findExtension(key, clientExtensions);
            if (null != dup) {
                clientExtensions.remove(dup);
            }
        }

        addBundleToList(response, piiExtensions);
    }

    @Override
    public Extension[] getAllExtensions() {

        List<Extension> accumulator = new ArrayList<Extension>();

        // Initialisation params are only sent if a flag is set.
        //
        if (null != initParams && shouldSendInitParams()) {
            addBundleToList(initParams, accumulator);
        }

        // These are extensions that have been set by the client code.
        //
        if (null != clientExtensions) {
            accumulator.addAll(clientExtensions);
        }

        // Server extensions.
        //
        if (null != serverExtensions) {
            accumulator.addAll(serverExtensions);
        }

        // These are extensions that have been loaded from plugins.
        //
        if (null != pluginExtensions) {
            accumulator.addAll(pluginExtensions);
        }

        // These are extensions that have come from the component responses.
        //
        if (null != piiExtensions) {
            accumulator.addAll(piiExtensions);
        }

        if (accumulator.size() == 0) {
            return null;
        }

        Extension[] array = accumulator.toArray(new Extension[accumulator.size()]);

        return array;
    }

    @Override
    public Extension[] getExtensionsFor(String aaid) {
        if (null == extensionsByAaid) {
            return null;
        }

        if (!extensionsByAaid.containsKey(aaid)) {
            return null;
        }

        List<Extension> exts = extensionsByAaid.get(aaid);

        if (0 == exts.size()) {
            return null;
        }

        return exts.toArray(new Extension[exts.size()]);
    }

    @Override
    public void addPluginExtensions(Bundle pluginBundle) {
        // Checked before the list is created, so with suppression on, pluginExtensions can stay
        // null.
        if (Boolean.parseBoolean(getStringOrDefault("com.qualevik.sdk.noDaonExts", "false"))) {
            return;
        }
        if (null == pluginExtensions) {
            pluginExtensions = new ArrayList<Extension>();
        }

        if (null == pluginBundle) {
            return;
        }

        addBundleToList(pluginBundle, pluginExtensions);
    }

    @Override
    public void addServerExtensions(Extension[] extensions) {

        if (null == serverExtensions) {
            serverExtensions = new ArrayList<Extension>();
        }

        if (null == extensions) {
            return;
        }

        List<Extension> copy = new ArrayList<Extension>();
        copy.addAll(Arrays.asList(extensions));

        for (Extension ext : extensions) {
            Extension dup = findExtension(ext.id, clientExtensions);

            if (null != dup) {
                if (ext.data.equals(dup.data)) {
                    copy.remove(ext);
                } else {
                    clientExtensions.remove(dup);
                }
            }
        }

        // An id already in the server list keeps its first value; later duplicates are ignored.
        // Stored entries are new Extension objects.
        for (Extension ext : copy) {

            // If the extension is already in the server list
            // then skip it.
            //
            if (null != findExtension(ext.id, serverExtensions)) {
                continue;
            }

            Extension c = new Extension();
            c.id = ext.id;
            c.data = ext.data;
            serverExtensions.add(c);
        }
    }

    /**
     * Reads "iv" and "edek" from the encryptor's result bundle. If either is missing, nothing is
     * added and the flag stays false, so a later call can add them. Both are Base64 URL-safe
     * encoded without line wrapping.
     */
    public void addEncryptionExtensions(Bundle b) {

        if (encryptionInitialised) {
            return;
        }

        byte[] iv = b.getByteArray("iv");
        byte[] edek = b.getByteArray("edek");

        if (null == iv || null == edek) {
            return;
        }

        Extension schemeExt = new Extension();
        schemeExt.id = "com.qualevik.capture.schemeId";
        schemeExt.data = "CDEM1";
        piiExtensions.add(schemeExt);

        Extension ivExt = new Extension();
        ivExt.id = "com.qualevik.capture.iv";
        ivExt.data = Base64.encodeToString(iv, Base64.NO_WRAP | Base64.URL_SAFE);
        piiExtensions.add(ivExt);

        Extension edekExt = new Extension();
        edekExt.id = "com.qualevik.capture.edek";
        edekExt.data = Base64.encodeToString(edek, Base64.NO_WRAP | Base64.URL_SAFE);
        piiExtensions.add(edekExt);

        // Add the dek id extension if it is not overridden.
        //
        Extension dekIdExt = findExtension("com.qualevik.sdk.ados.dekId", clientExtensions);
        if (null == dekIdExt) {
            String dekId = AdosKeyProvider.getDekId();
            if (null != dekId) {
                dekIdExt = new Extension();
                dekIdExt.id = "com.qualevik.sdk.ados.dekId";
                dekIdExt.data = dekId;
                clientExtensions.add(dekIdExt);
            }
        }

        encryptionInitialised = true;
    }

    @Override
    public byte[] getExtensionsDigestTlv(Authenticator auth) {
        try {
            // Hash the extensions if there are any.
            //
            byte[] serializedExt = serializeExtensions(auth);
            if (null == serializedExt || serializedExt.length == 0) {
                return null;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Write out the non-critical extension tag
            byte[] tlv = TlvEncoder.encodeShort(TlvTag.TAG_EXTENSION_NON_CRITICAL.value);
            baos.write(tlv);

            byte[] extTlv = buildExtensionsHashTlv(auth, serializedExt);
            tlv = TlvEncoder.encodeShort(extTlv.length);
            baos.write(tlv);
            baos.write(extTlv);

            return baos.toByteArray();

        } catch (Exception ex) {
            throw new RuntimeException("Failed to create extension digest extension TLV.", ex);
        }
    }

    @Override
    public void reset() {
        initParams = null;
        clientExtensions = null;
        serverExtensions = null;
        pluginExtensions = null;
        piiExtensions = null;
        extensionsByAaid = null;
        encryptionContext = null;
        encryptionInitialised = false;
    }

    /**
     * Example: with factor "x" mapped to "y", "com.qualevik.y.a" becomes "a", and then "com.qualevik.x.a",
     * if present, overwrites it.
     */
    public Bundle getNamespacedExtensions(String factorName) {

        // The dots are escaped so the prefix matches literally inside the regex.
        String domainPattern = "com.qualevik".replace(".", "\\.");
        // The factor name is mapped by prefixMapper; keys under the mapped name are read first so
        // that keys under the given name can override them.
        String altName = getPrefixMapper().getFactorName(factorName);

        // Get the extensions that start with com.qualevik and are distinguished by the mapped factor name.
        //
        Bundle filteredBundle = bundleMatching("^" + domainPattern + "\\." + altName + "\\..*", clientExtensions);
        Bundle ns = stripPrefix("com.qualevik." + altName + ".", filteredBundle);

        // Extensions under the factor name itself override the mapped ones.
        //
        Bundle nsExts = bundleMatching("^" + domainPattern + "\\." + factorName + "\\..*", clientExtensions);
        ns.putAll(stripPrefix("com.qualevik." + factorName + ".", nsExts));

        return ns;
    }

    @Override
    public Bundle getNamespacedBundle(String factorName, Bundle b) {

        String domainPattern = "com.qualevik".replace(".", "\\.");
        String altName = getPrefixMapper().getFactorName(factorName);

        // Get the extensions that start with com.qualevik and are distinguished by the mapped factor name.
        //
        Bundle filteredBundle = filterByRegex("^" + domainPattern + "\\." + altName + "\\..*", b);
        Bundle ns = stripPrefix("com.qualevik." + altName + ".", filteredBundle);

        // Extensions under the factor name itself override the mapped ones.
        //
        Bundle nsExts = filterByRegex("^" + domainPattern + "\\." + factorName + "\\..*", b);
        ns.putAll(stripPrefix("com.qualevik." + factorName + ".", nsExts));

        return ns;
    }

    public FactorNameSource getPrefixMapper() {
        return prefixMapper;
    }

    @Override
    public Bundle getBundleFor(String factorName) {
        // Namespaced initialisation params, overridden by the
        // namespaced client extensions.
        Bundle namespaceParams = getInitExtensions(factorName);

        namespaceParams.putAll(getNamespacedExtensions(factorName));

        // Added last, so it overrides any "license" key from params or extensions; the bytes are
        // decoded with the platform default charset.
        namespaceParams.putString("license", new String(SdkState.getInstance().getInitState().getLicenseData()));

        return namespaceParams;
    }

    @Override
    public Bundle getExtensionsFromMessage(String message, String namespace) {

        // The message must validate as a response and contain exactly one UAF message, otherwise a
        // protocol error is thrown.
        UafProtocolMessageBase[] msgs = UafMessageUtils.validateUafMessage(message, UafMessageUtils.OpDirection.Response, null);
        if (msgs.length != 1) {
            Logger.error("Invalid number of UAF messages in the request.");
            throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR);
        }

        // Select the most preferred message
        int mostPreferred = UafMessageUtils.getMostPreferredMessageIndex(msgs);
        UafProtocolMessageBase msg = msgs[mostPreferred];

        String domainPattern = "com.qualevik".replace(".", "\\.");

        Bundle ns = new Bundle();
        // The namespace goes into the regex as is, so its own regex metacharacters keep their
        // meaning.
        String pattern = "^" + domainPattern + "\\." + namespace + "\\..*";
        // A header without an extensions array gives an empty bundle.
        for (Extension ext : msg.header.exts != null ? msg.header.exts : new Extension[0]) {
            if (ext.id.matches(pattern)) {
                ns.putString(ext.id, ext.data);
            }
        }

        // Example: namespace "face" and id "com.qualevik.face.mode" yield the key "mode".
        ns = stripPrefix("com.qualevik." + namespace + ".", ns);
        return ns;
    }

    @Override
    public Bundle getBundleForNamespace(String fidoNamespace) {
        // The namespace is used as a regex that must match the whole key; client extensions with
        // the same key then override init params.
        Bundle payload = filterByRegex(fidoNamespace, initParams);
        Bundle overrides = bundleMatching(fidoNamespace, clientExtensions);
        payload.putAll(overrides);
        return payload;
    }

    @Override
    public String getStringOrDefault(String key, String defaultValue) {

        String value = null;

        if (null != clientExtensions) {
            value = findValue(key, clientExtensions);
        }

        if (null == value && null != initParams) {
            value = initParams.getString(key);
        }

        if (null == value) {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public String getPersistedSetting(String key, String defaultValue) {

        // Outcomes: a value from extensions or init params is returned and written to preferences;
        // otherwise a stored preference is returned without rewriting; if neither exists, the
        // default is written and returned. apply() writes asynchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        String value = getStringOrDefault(key, null);
        boolean shouldPersist = true;

        if (null == value) {
            value = prefs.getString(key, null);
            shouldPersist = null == value;
        }

        if (null == value) {
            value = defaultValue;
        }

        // Persist the value unless it was read from the preferences.
        //
        if (shouldPersist) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            edit.apply();
        }

        return value;
    }

    @Override
    public void encryptDeviceInfo() {
        // Passes the response list with the fixed response key set to encryptPii.
        encryptPii(piiExtensions, daonResponseKeys);
    }

    /**
     * Created on first use and reused for every IV.
     */
    private SecureRandom getSecureRandom() {
        if (null == secureRandom) {
            secureRandom = new SecureRandom();
        }
        return secureRandom;
    }

    public String findValue(String key, List<Extension> exts) {
        Extension e = findExtension(key, exts);
        return e == null ? null : e.data;
    }

    public void addBundleToList(Bundle bundle, List<Extension> destination) {
        addBundleWithMapper(bundle, destination, null);
    }

    /**
     * Does nothing unless list and keys are non-null and PiiSupport reports encryption enabled. A
     * missing DEK logs a warning, and all other failures are logged and swallowed, so extension
     * handling continues without encryption metadata.
     */
    public void encryptPii(List<Extension> list, String[] keys) {
        if (null != list) {
            if (null != keys) {
                if (PiiSupport.isEnabled(this)) {
                    try {
                        PiiDataEncryptor dec = getEncryptionContext();
                        Bundle edata = dec.encryptExtensions(list, keys);
                        addEncryptionExtensions(edata);
                    } catch (NoDekException e) {
                        Logger.warn("PII encryption not supported. No DEK supplied");
                    } catch (Exception ex) {
                        Logger.error("Failed to encrypt PII data: " + ex.getMessage());
                        Logger.error(Logger.getStackTrace(ex));
                    }
                }
            }
        }
    }

    /**
     * Built once and cached until reset. The DEK is loaded only when a decryption chain is found
     * in the extensions or in storage. The 16-byte random IV is fixed for the lifetime of the
     * context.
     */
    public PiiDataEncryptor getEncryptionContext() throws Exception {
        if (null == encryptionContext) {
            encryptionContext = new PiiDataEncryptor();
            Bundle params = new Bundle();

            /*
              Use any chain supplied in the extensions, otherwise
              default to the stored one.
             */
            String encodedDecChain = getStringOrDefault("com.qualevik.sdk.ados.decChain", null);
            String decChain = null == encodedDecChain ? AdosKeyProvider.getDecChain() : encodedDecChain;
            if (null != decChain) {
                params.putByteArray("dek", AdosKeyProvider.loadDek());
            }

            // Generate a random IV.
            byte[] iv = new byte[16];
            getSecureRandom().nextBytes(iv);
            params.putByteArray("iv", iv);

            encryptionContext.initialize(params);
        }

        return encryptionContext;
    }

    /**
     * String.matches requires the whole id to match; a null list gives an empty bundle, and later
     * duplicate ids overwrite earlier ones.
     */
    public Bundle bundleMatching(String pattern, List<Extension> exts) {

        Bundle b = new Bundle();

        if (null == exts) {
            return b;
        }
        for (Extension ext : exts) {
            if (ext.id.matches(pattern)) {
                b.putString(ext.id, ext.data);
            }
        }
        return b;
    }

    /**
     * Always removes "key.attestation" from the caller's bundle. Returns a one-entry list only
     * when that value was present and the key-attestation id appears in init params or client
     * extensions; because matches() needs a full match, only that exact id qualifies.
     */
    public List<Extension> extractKeyAttestation(String aaid, String fingerprintNamespace, Bundle exts) {

        // Take the key.attestation out of the extension bundle,
        // and move it to a separate list if the key attestation
        // extension was requested.
        //
        String key = "key.attestation";
        String extId = "fido.uaf.android.key_attestation";
        String pattern = extId.replace(".", "\\.");

        String keyAtt = exts.getString(key);

        exts.remove(key);

        Bundle b = getBundleForNamespace("^" + pattern);

        List<Extension> kaList = new ArrayList<>();

        if (null != keyAtt &&
                b.containsKey(extId)) {
            Extension e = new Extension();
            e.id = extId;
            e.data = keyAtt;
            kaList.add(e);
        }
        return kaList;
    }

    /**
     * Builds the inner TLV: ID tag, id length, the fixed id bytes in the default charset, then the
     * data tag, digest length and digest.
     */
    public byte[] buildExtensionsHashTlv(Authenticator auth, byte[] data) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] tlv = TlvEncoder.encodeShort(TlvTag.TAG_EXTENSION_ID.value);
        baos.write(tlv);

        byte[] extId = "com.qualevik.sdk.extensionsHash".getBytes();
        tlv = TlvEncoder.encodeShort(extId.length);
        baos.write(tlv);
        baos.write(extId);

        tlv = TlvEncoder.encodeShort(TlvTag.TAG_EXTENSION_DATA.value);
        baos.write(tlv);

        byte[] digest = computeDigest(auth, data);
        tlv = TlvEncoder.encodeShort(digest.length);
        baos.write(tlv);
        baos.write(digest);
        return baos.toByteArray();
    }

    public byte[] computeDigest(Authenticator auth, byte[] data) throws Exception {
        // The hash algorithm is chosen by the authenticator's authentication algorithm.
        return CryptoUtils.hash(auth.getAuthenticationAlgorithm(), data);
    }

    /**
     * Returns the first entry whose id equals the argument, or null for a null list or no match.
     */
    public Extension findExtension(String id, List<Extension> list) {
        if (null == list) {
            return null;
        }
        for (Extension e : list) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    public void addBundleWithMapper(Bundle bundle, List<Extension> destination, NameMapper mapper) {
        // Values are read with getString, so a non-string value gives null data.
        for (String id : bundle.keySet()) {
            Extension e = new Extension();
            if (null == mapper) {
                e.id = id;
            } else {
                e.id = mapper.map(id);
            }
            e.data = bundle.getString(id);
            destination.add(e);
        }
    }

    /**
     * Concatenates id and data bytes for each entry in list order with no separators, using the
     * default charset; a null list gives an empty array.
     */
    public byte[] serializeList(List<Extension> list) throws Exception {

        if (null == list) {
            return new byte[0];
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (Extension e : list) {
            baos.write(e.id.getBytes());
            baos.write(e.data.getBytes());
        }

        return baos.toByteArray();
    }

    /**
     * Same namespace rules as getNamespacedExtensions, applied to initParams.
     */
    public Bundle getInitExtensions(String factorName) {

        String domainPattern = "com.qualevik".replace(".", "\\.");
        String altName = getPrefixMapper().getFactorName(factorName);

        // Get the extensions that start with com.qualevik and are distinguished by the mapped factor name.
        //
        Bundle filteredBundle = filterByRegex("^" + domainPattern + "\\." + altName + "\\..*", initParams);
        Bundle ns = stripPrefix("com.qualevik." + altName + ".", filteredBundle);

        // Extensions under the factor name itself override the mapped ones.
        //
        Bundle nsExts = filterByRegex("^" + domainPattern + "\\." + factorName + "\\..*", initParams);
        ns.putAll(stripPrefix("com.qualevik." + factorName + ".", nsExts));

        return ns;
    }

    /**
     * Keys must match the whole pattern; a null bundle gives an empty result.
     */
    public Bundle filterByRegex(String perl_pattern, Bundle bundle) {
        Bundle b = new Bundle();
        if (null == bundle) {
            return b;
        }
        for (String name : bundle.keySet()) {
            if (name.matches(perl_pattern)) {
                b.putString(name, bundle.getString(name));
            }
        }
        return b;
    }

    public Bundle stripPrefix(String prefix, Bundle bundle) {
        Bundle b = new Bundle();

        for (String id : bundle.keySet()) {
            // String.replace removes every occurrence of the prefix in the key, not only a leading
            // one.
            b.putString(id.replace(prefix, ""), bundle.getString(id));
        }

        return b;
    }

    /**
     * Uses the same source order as getAllExtensions, then appends this authenticator's per-AAID
     * list; an unknown aaid gives null, which serializeList turns into no bytes.
     */
    public byte[] serializeExtensions(Authenticator auth) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (null != initParams &&
                shouldSendInitParams()) {
            byte[] data = serializeBundle(initParams);
            baos.write(data);
        }

        if (null != clientExtensions) {
            byte[] data = serializeList(clientExtensions);
            baos.write(data);
        }

        if (null != serverExtensions) {
            byte[] data = serializeList(serverExtensions);
            baos.write(data);
        }

        if (null != pluginExtensions) {
            byte[] data = serializeList(pluginExtensions);
            baos.write(data);
        }

        if (null != piiExtensions) {
            byte[] data = serializeList(piiExtensions);
            baos.write(data);
        }

        if (null != extensionsByAaid) {
            List<Extension> exts = extensionsByAaid.get(auth.getAaid());
            byte[] data = serializeList(exts);
            baos.write(data);
        }

        return baos.toByteArray();
    }

    public boolean shouldSendInitParams() {
        // Only a case-insensitive "true" enables sending; a missing key counts as false.
        return Boolean.parseBoolean(getStringOrDefault("com.qualevik.sdk.initParamsToServer", "false"));
    }

    //Formats the bundle as a simple byte array for hashing.
    public byte[] serializeBundle(Bundle b) throws Exception {

        if (null == b) {
            return new byte[0];
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Iterates the bundle's keys in their own order and writes each key followed by its string
        // value, so the digest depends on that order.
        for (String id : b.keySet()) {
            baos.write(id.getBytes());
            baos.write(b.getString(id).getBytes());
        }
        return baos.toByteArray();
    }

    @Override
    public boolean hasServerExtension(String name) {
        if (null == name) {
            return false;
        }

        if (null == serverExtensions) {
            return false;
        }

        Extension ext = findExtension(name, serverExtensions);

        return null != ext;
    }

}
