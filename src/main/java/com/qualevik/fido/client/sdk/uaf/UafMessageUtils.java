/*
 * Parses and checks FIDO UAF protocol messages, which arrive as JSON arrays of messages, and
 * builds the values the client needs around them: final challenge parameters, the facet ID,
 * generated challenges and base64 key IDs. validateUafMessage maps the array to base message
 * objects and checks each header. It then hands the same JSON to parseMessagesByOperation, which
 * re-parses it into registration, authentication or deregistration types and checks each message.
 * SdkState is the shared state: it supplies the Android context, the supported protocol versions
 * and the cached facet ID. Checks fail with UafProcessingException carrying an Error code, mostly
 * PROTOCOL_ERROR.
 */
package com.qualevik.fido.client.sdk.uaf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.ChannelBinding;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.FinalChallengeParams;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.util.Base64Decoder;
import com.qualevik.fido.client.sdk.util.Base64StreamDecoder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualevik.fido.client.sdk.log.MessageBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Every member is static; the only state it touches is the SdkState singleton.
 */
public class UafMessageUtils {

    /**
     * Chooses whether the registration and authentication parsers map the JSON to request types,
     * which are checked field by field, or to response types, which are only parsed;
     * deregistration ignores it.
     */
    public enum OpDirection {
        Request,
        Response
    }

    /**
     * Create the finalChallengeParams object, defined in [FIDOUAFClientAPI] and base64 encode it.
     * @param appID the appID from the UAF protocol message header
     * @param challenge the challenge field of the UAF message
     * @param gson a reusable Gson object.
     * @return the final challenge params base64 encoded in URL safe format.
     * @throws Exception
     */
    public static String createFinalChallenge(String appID, String challenge, Gson gson) throws Exception {

        FinalChallengeParams finalChallengeParams = new FinalChallengeParams();
        finalChallengeParams.appID = appID;
        // getFacetId may read the cached value or compute and cache it, so the first call touches
        // the package manager.
        finalChallengeParams.facetID = getFacetId(SdkState.getInstance().getContext());
        finalChallengeParams.challenge = challenge;
        // A new ChannelBinding with nothing set here; Gson writes whatever its default field
        // values are.
        finalChallengeParams.channelBinding = new ChannelBinding();
        String finalChallengeParamsJson = gson.toJson(finalChallengeParams);
        // getBytes() with no argument uses the platform default charset.
        byte[] finalChallengeParamsBytes = finalChallengeParamsJson.getBytes();
        // Padded URL-safe alphabet with NO_WRAP, so the result has no line breaks.
        return encodeBase64URLSafeStringWithPadding(finalChallengeParamsBytes);
    }

    /**
     * Checks that the challenge is present, base64 encoded and between 8 and 64 bytes long.
     * @param challenge the challenge to validate
     */
    public static void validateChallenge(String challenge) {

        // An empty string is refused here before any decoding, so the length check below never
        // sees zero bytes.
        if(challenge == null || challenge.length() == 0) {
            Logger.error("Missing challenge");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        // Decoding into a throwaway stream only tests that the text is well-formed base64; the
        // bytes written are never read.
        try {
            Base64Decoder decoder = new Base64StreamDecoder();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            decoder.decode(challenge, outputStream);
        }
        catch (Exception e) {
            Logger.error("Challenge is not correctly base64 encoded.");
            Logger.error(Logger.getStackTrace(e));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        // Decoded a second time with the Android URL-safe decoder to measure the length. 8 bytes
        // is 11 unpadded characters (12 padded) and 64 bytes is 86 unpadded (88 padded), so those
        // are the shortest and longest encodings accepted.
        byte[] challengeBytes = decodeBase64URL(challenge);
        if(challengeBytes.length < 8 || challengeBytes.length > 64) {
            Logger.error(MessageBuilder.start("Invalid challenge length: ").append(challengeBytes.length).toString());
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * @param base64UrlEncodedData The base64 encoded data to be decoded.
     * @return The base64 decoded data as a byte array.
     */
    public static byte[] decodeBase64URL(String base64UrlEncodedData) {
        // Android's Base64.decode throws IllegalArgumentException on bad input; this method does
        // not catch it.
        return Base64.decode(base64UrlEncodedData, Base64.URL_SAFE);
    }

    /**
     * Returns the value cached in SdkState's appId slot when one is set, without using the
     * context. Otherwise it derives "android:apk-key-hash:" plus the SHA-1 hash of the app's
     * signing certificate, stores the result in that same slot and returns it. validateAppId and
     * createFinalChallenge both depend on this value.
     */
    public static String getFacetId(Context context) throws UafProcessingException {

        Logger.debug("Get facet ID");

        String facetId = SdkState.getInstance().getAppId();
        if(facetId != null) {
            Logger.debug("Return cached Facet ID: " + facetId);
            return facetId;
        }

        Logger.debug("Calculate Facet ID");

        String packageName = context.getPackageName();
        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Only the first signature counts; any further signers of the package are ignored.
			byte[] signature = packageInfo.signatures[0].toByteArray();

			InputStream stream = new ByteArrayInputStream(signature);
			// Parsing the raw signature bytes as an X.509 certificate and taking getEncoded()
			// yields the DER form that is then hashed.
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(stream);

            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] digest = messageDigest.digest(certificate.getEncoded());

            // A SHA-1 digest is 20 bytes, which is 27 characters in standard base64 without
            // padding. The standard alphabet is used here, not the URL-safe one, so the hash may
            // contain '+' or '/'.
            facetId = "android:apk-key-hash:" + Base64.encodeToString(digest, Base64.NO_WRAP | Base64.NO_PADDING);
            SdkState.getInstance().setAppId(facetId);
            Logger.debug("Return calculated Facet ID: " + facetId);
            return facetId;

        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(MessageBuilder.start("Package manager name not found: ")
                    .append(e.getMessage()).toString());
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        } catch (CertificateException e) {
            Logger.error(MessageBuilder.start("Android certificate has an unexpected format: ")
                    .append(e.getMessage()).toString());
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(MessageBuilder.start("Unhandled crypto algorithm error: ")
                    .append(e.getMessage()).toString());
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Retrieves all extensions from a UAF Message
     * @param uafMessage The UAF Message containing the extensions
     * @return A bundle containing all extensions in the UAF Message Header
     */
    public static Bundle getHeaderExtensions(String uafMessage) {

        // A null result (null input or no header) gives an empty Bundle rather than null.
        Extension[] extensions = parseHeaderExtensions(uafMessage);
        Bundle extensionBundle = new Bundle();

        if (extensions != null) {
            for (Extension extension : extensions) {
                // Extension ids become Bundle keys, so when two extensions share an id, the later
                // one's data overwrites the earlier one's.
                extensionBundle.putString(extension.id, extension.data);
            }
        }
        return extensionBundle;
    }

    /**
     * Returns the header extensions of the single message in the array. It returns null for null
     * input or a message with no header, and throws PROTOCOL_ERROR on malformed JSON or an array
     * whose length is not exactly one.
     */
    public static Extension[] parseHeaderExtensions(String uafMessage) {

        if(uafMessage == null) {
            return null;
        }

        UafProtocolMessageBase[] uafMessages;
        Gson gson = new Gson();

        try {
            uafMessages = gson.fromJson(uafMessage, UafProtocolMessageBase[].class);
        }
        catch (Exception e) {
            Logger.error("UAF Messages have an invalid structure.");
            Logger.error(Logger.getStackTrace(e));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        if(uafMessages.length != 1) {
            Logger.error("Unexpected number of UAF Messages in UAF message JSON. JSON: " + uafMessage);
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        if(uafMessages[0].header == null) {
            return null;
        }
        return uafMessages[0].header.exts;
    }

    /**
     * Defaults allowMissingChallenge to false, so every request must carry a valid challenge of
     * its own.
     */
    public static UafProtocolMessageBase[] validateUafMessage(String uafMessage, UafMessageUtils.OpDirection direction, Operation operation) {
        return validateUafMessage(uafMessage, direction, operation, false);
    }

    /**
     * Add the extensions in a bundle to all UAFProtocolMessageBases
     * @param extensions A bundle of extension ids and data
     * @param uafMessages An array of UAFProtocolMessageBases
     */
    public static void addExtensions(Bundle extensions, UafProtocolMessageBase[] uafMessages) {

        // A null bundle leaves the messages untouched.
        if (extensions == null)
            return;

        for (UafProtocolMessageBase uafMessage : uafMessages) {
            // The header must be non-null for every message, while a missing exts array starts an
            // empty list; existing extensions are kept and new ones appended after them.
            List<Extension> extensionList = uafMessage.header.exts == null ? new ArrayList<Extension>() : new ArrayList<Extension>(Arrays.asList(uafMessage.header.exts));
            for (String key : extensions.keySet()) {
                Extension extension = new Extension();
                extension.id = key;
                extension.data = extensions.getString(key);
                // Bundle.getString returns null for keys holding non-String values, so such
                // entries are skipped rather than added with null data.
                if(extension.data != null) {
                    extensionList.add(extension);
                }
            }
            // The header's exts array is replaced in place, so callers see the change through the
            // same message objects.
            uafMessage.header.exts = extensionList.toArray(new Extension[extensionList.size()]);
        }
    }

    /**
     * Check if the auth request contains the otpEnabled extension
     * Checks within only the first request in the message.
     *
     * @param authenticationRequest The uaf authentication request
     * @return true if the otpEnabled extension is present and set to true, false otherwise
     */
    public static boolean authRequestContainsConfirmationOTP(String authenticationRequest) {
        // Full request validation runs first, so a malformed message throws instead of returning
        // false. The cast holds because Auth with Request direction is parsed into
        // AuthenticationRequest[].
        AuthenticationRequest[] authArray = (AuthenticationRequest[]) validateUafMessage(authenticationRequest, OpDirection.Request, Operation.Auth);
        if (authArray != null && authArray.length > 0) {
            if (authArray[0].header.exts != null) {
                for (Extension extension : authArray[0].header.exts) {
                    // The id must match exactly, while the data is compared ignoring case, so
                    // "TRUE" also counts.
                    if (extension.id.equals("com.qualevik.sdk.otpEnabled") && extension.data.equalsIgnoreCase("true")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every chosen set must equal some allowed set, comparing AAIDs in order, and no two chosen
     * sets may match the same allowed index. An empty choice fails with NO_SUITABLE_AUTHENTICATOR.
     * Example: chosen [[A],[A]] against allowed [[A],[B]]: the first [A] claims index 0, the
     * second finds index 0 again and fails as a duplicate.
     */
    public static void validateAuthenticatorSets(Authenticator[][] chosenAuthenticators, Authenticator[][] allowedAuthenticators) {
        if(chosenAuthenticators.length == 0) {
            throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
        }

        List<Integer> validAllowedAuthenticatorSets = new ArrayList<>();

        authenticatorChoiceIteration:
        for(Authenticator[] set : chosenAuthenticators) {
            // The scan stops at the first allowed set that matches, so a later identical allowed
            // set is never tried for a repeated choice.
            for(int i = 0; i < allowedAuthenticators.length; i++) {
                if(sameAuthenticatorAaids(set, allowedAuthenticators[i])) {

                    if(validAllowedAuthenticatorSets.contains(i)) {
                        Logger.error("Duplicate chosen authenticator set supplied to the SDK.");
                        throw new UafProcessingException(Error.PROTOCOL_ERROR);
                    }

                    validAllowedAuthenticatorSets.add(i);
                    // Jumps to the next chosen set; reaching the lines after this loop means no
                    // allowed set matched.
                    continue authenticatorChoiceIteration;
                }
            }
            Logger.error("A chosen authenticator set is not allowed by the SDK.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

    }

    public static void validateAuthenticatorSet(Authenticator[] chosenAuthenticators, Authenticator[][] allowedAuthenticators) {
        // Wraps the one set in an array so the same matching and duplicate rules apply. The
        // wrapper always has one element, so the empty-choice error cannot occur on this path.
        Authenticator[][] dummyAuthenticatorSets = { chosenAuthenticators };
        UafMessageUtils.validateAuthenticatorSets(dummyAuthenticatorSets, allowedAuthenticators);
    }

    /**
     * Order-sensitive: [A,B] and [B,A] are not the same. Sets of different length never match, and
     * two empty sets do.
     */
    public static boolean sameAuthenticatorAaids(Authenticator[] authenticatorSet1, Authenticator[] authenticatorSet2) {
        if(authenticatorSet1.length != authenticatorSet2.length) {
            return false;
        }
        for(int i = 0; i < authenticatorSet1.length; i++) {
            if(!authenticatorSet1[i].getAaid().equals(authenticatorSet2[i].getAaid())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the challenge begins with a timestamp in the format generateChallenge writes. The
     * ParsePosition overload stops after the date and ignores trailing text, so a generated
     * challenge parses even with its "__" and random suffix. A null challenge is false.
     */
    public static boolean isOneShot(UafRequestWithPolicy request) {

        if (request.challenge == null) {
            return false;
        } else {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
            dateFormat.setTimeZone(timeZone);
            ParsePosition position = new ParsePosition(0);
            Date date = dateFormat.parse(request.challenge, position);
            // On failure parse returns null and leaves the index at 0, so either check alone would
            // do; both are required here.
            return (date != null && position.getIndex() > 0);
        }
    }

    /**
     * The outer loop runs over the SDK's versions in their listed order, so the SDK's preference
     * wins over message order. Example: SDK [1.1, 1.0] with messages [1.0, 1.1] returns 1. Returns
     * -1 when no message matches.
     */
    public static int getMostPreferredMessageIndex(UafProtocolMessageBase[] operationRequests) {

        for(Version sdkUpv: SdkState.getInstance().getSupportedVersions()) {
            for(int i = 0; i < operationRequests.length; i++) {
                if(operationRequests[i].header.upv.major == sdkUpv.major && operationRequests[i].header.upv.minor == sdkUpv.minor) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Encodes a raw key ID as an unpadded URL safe base64 string.
     * @param uafEncodedKeyId Raw key ID bytes
     * @return The URL safe base64 encoded key ID.
     */
    public static String uafEncodeKeyId(byte[] uafEncodedKeyId) {
        return encodeBase64URLSafeString(uafEncodedKeyId);
    }

    /**
     * Encodes the string's default-charset bytes the same way as the byte[] overload, unpadded and
     * URL-safe.
     */
    public static String uafEncodeKeyId(String uafEncodedKeyId) {
        return encodeBase64URLSafeString(uafEncodedKeyId.getBytes());
    }

    /**
     * Decodes a URL safe base64 key ID back into a string.
     * @param uafDecodedKeyId URL safe base64 encoded key ID
     * @return The decoded key ID as a string
     */
    public static String uafDecodeKeyId(String uafDecodedKeyId) {
        // The decoded bytes are turned into a String with the platform default charset, so it
        // round-trips with the String overload of uafEncodeKeyId.
        return new String(decodeBase64URL(uafDecodedKeyId));
    }

    /**
     * Validation is generic first, then per-operation; every failure surfaces as a
     * UafProcessingException with PROTOCOL_ERROR, except a message with no supported version,
     * which gives UNSUPPORTED_VERSION.
     */
    public static UafProtocolMessageBase[] validateUafMessage(String uafMessage, UafMessageUtils.OpDirection direction, Operation operation, boolean allowMissingChallenge) throws UafProcessingException {

        Logger.debug("Perform generic UAF message parsing on message: " + uafMessage);

        // The same Gson instance is passed on for the per-operation parse.
        Gson gson = new Gson();
        UafProtocolMessageBase[] uafMessages;

        // Step 1
        if(uafMessage == null || uafMessage.length() == 0) {
            Logger.error("uafMessage is null or empty");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        } else {
            // Steps 2 - 5
            try {
                try {
                    // This first pass maps only the shared base type so that headers can be
                    // checked; the operation-specific parse reads the JSON again.
                    uafMessages = gson.fromJson(uafMessage, UafProtocolMessageBase[].class);
                }
                catch (Exception e) {
                    Logger.error("UAF Messages have an invalid structure.");
                    Logger.error(Logger.getStackTrace(e));
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                boolean sdkUpvSupported = false;
                // An empty array skips this loop, leaves sdkUpvSupported false and so ends in
                // UNSUPPORTED_VERSION.
                for(int i = 0; i < uafMessages.length; i++) {

                    if(uafMessages[i].header == null) {
                        Logger.error("UAF Message with index " + i + " contains no header.");
                        throw new UafProcessingException(Error.PROTOCOL_ERROR);
                    }
                    if(uafMessages[i].header.upv == null) {
                        Logger.error("UAF Message with index " + i + " contains a header with no upv.");
                        throw new UafProcessingException(Error.PROTOCOL_ERROR);
                    }
                    // Can compute the facet ID when the appID is neither empty nor https-prefixed.
                    validateAppId(uafMessages[i].header.appID);
                    // serverData is limited to 1536 characters; a missing value passes.
                    if(uafMessages[i].header.serverData != null && uafMessages[i].header.serverData.length() > 1536) {
                        Logger.error("Invalid serverData length: " + uafMessages[i].header.serverData.length());
                        throw new UafProcessingException(Error.PROTOCOL_ERROR);
                    }
                    // Re-reads the raw JSON for message i to catch what the typed mapping hides:
                    // an explicit JSON null appID and non-numeric major or minor values.
                    validateHeaderAt(uafMessage, i);

                    // does the SDK support the upv of the message
                    if(!sdkUpvSupported) {
                        for (Version sdkUpv : SdkState.getInstance().getSupportedVersions()) {
                            if (uafMessages[i].header.upv.major == sdkUpv.major && uafMessages[i].header.upv.minor == sdkUpv.minor) {
                                sdkUpvSupported = true;
                                break;
                            }
                        }
                    }
                    // Gson leaves an enum field null when it is absent or its value names no
                    // Operation constant, so both cases land here.
                    if(uafMessages[i].header.op == null) {
                        Logger.error("UAF Message with index " + i + " contains an unsupported operation.");
                        throw new UafProcessingException(Error.PROTOCOL_ERROR);
                    }

                    // Without an expected operation, the message's own operation is used.
                    if (operation == null) {
                        // The first message fixes the operation, and every later message must
                        // match it.
                        operation = uafMessages[i].header.op;
                    }

                    // All messages should have the same operation type
                    if(uafMessages[i].header.op != operation) {
                        Logger.error("UAF Message with index " + i + " is for an operation of type: "
                                + uafMessages[i].header.op
                                + " rather than the expected type: "
                                + operation);
                        throw new UafProcessingException(Error.PROTOCOL_ERROR);
                    }
                }

                // Step 6
                if(!sdkUpvSupported) {
                    Logger.error("UAF Message contains no supported messages.");
                    throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
                }
            }
            catch (Exception e) {
                Logger.error(MessageBuilder.start("UAF Message is not valid. Reason: ").append(e.getMessage()).toString());
                throw e instanceof UafProcessingException ? (UafProcessingException) e : new UafProcessingException(Error.PROTOCOL_ERROR);
            }
        }

        // Specific operation validation.
        return parseMessagesByOperation(gson, direction, operation, uafMessage, allowMissingChallenge);
    }

    /**
     * Operations other than Reg, Auth and Dereg fall to default and return null. Dereg uses
     * neither direction nor allowMissingChallenge.
     */
    public static UafProtocolMessageBase[] parseMessagesByOperation(Gson gson, UafMessageUtils.OpDirection direction, Operation operation, String uafMessage, boolean allowMissingChallenge) throws UafProcessingException {

        UafProtocolMessageBase[] uafMessages = null;
        switch(operation)
        {
            case Reg:
                uafMessages = parseRegistrationMessages(gson, direction, uafMessage, allowMissingChallenge);
                break;
            case Auth:
                uafMessages = parseAuthenticationMessages(gson, direction, uafMessage, allowMissingChallenge);
                break;
            case Dereg:
                uafMessages = parseDeregistrationMessages(gson, direction, uafMessage);
                break;
            default:
                break;
        }
        return uafMessages;
    }

    /**
     * Every failure in here, including the inner appID error, a missing header or upv, or an index
     * past the end, is caught below and rethrown as PROTOCOL_ERROR.
     */
    public static void validateHeaderAt(String uafMessage, int index) {

        try {
            JsonParser parser = new JsonParser();
            JsonArray messageArray = parser.parse(uafMessage).getAsJsonArray();
            JsonObject registrationRequest = messageArray.get(index).getAsJsonObject();
            JsonObject header = registrationRequest.get("header").getAsJsonObject();

            // The AppID validation is for the Scenario that the JSON has JSON null
            JsonElement appID = header.get("appID");
            // A missing appID key gives null and passes; only an explicit JSON null is refused.
            if(appID != null && appID.isJsonNull()) {
                Logger.error("appID is null.");
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            JsonObject upv = header.get("upv").getAsJsonObject();
            JsonElement major = upv.get("major");
            // Checks the JSON token type, so a quoted value such as "1" is refused here whatever
            // the typed mapping did with it.
            validateNumericField(major, "major");
            JsonElement minor = upv.get("minor");
            validateNumericField(minor, "minor");

        } catch(Exception e) {
            Logger.error("Failed to parse Registration Request Message");
            Logger.error(Logger.getStackTrace(e));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * JsonObject.get returns null for a missing key. A JSON null value is a JsonNull, which fails
     * the primitive check. Any numeric token passes, including fractions such as 1.5.
     */
    public static void validateNumericField(JsonElement element, String name) {
        if(element == null) {
            Logger.error(name + " is null.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if(!element.isJsonPrimitive()) {
            Logger.error(name + " is not a JSON primitive.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if(!element.getAsJsonPrimitive().isNumber()) {
            Logger.error(name + " is not a number.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    public static void validateAppId(String appID) {

        if(appID == null || appID.equals("")) {
            return;
        } else if(appID.length() > 512) {
            Logger.error(MessageBuilder.start("Invalid appID length: ").append(appID.length()).toString());
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        } else if (appID.equals(getFacetId(SdkState.getInstance().getContext()))) {
            return;
        } else if (!appID.startsWith("https:")) {
            Logger.error("Invalid appID");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * @param aaid AuthenticatorAttestation ID
     */
    public static void validateAaid(String aaid) {

        // StringTokenizer drops empty tokens, so "#1234" or "1234#" yields one token and is
        // refused. Any part that is not valid hex throws NumberFormatException from
        // validateAaidPart, which is also a RuntimeException.
        StringTokenizer tokenizer = new StringTokenizer(aaid, "#");
        if(tokenizer.countTokens() != 2) {
            throw new RuntimeException("Invalid AAID");
        }

        String aaidPart1 = tokenizer.nextToken();
        String aaidPart2 = tokenizer.nextToken();

        validateAaidPart(aaidPart1);
        validateAaidPart(aaidPart2);
    }

    /**
     * Checks that an AAID part is a hexadecimal value between 0 and 0xffff.
     * @param aaidPart one side of the AAID
     */
    public static void validateAaidPart(String aaidPart) {
        // Parsed as base 16, so "ABCD" gives 0xABCD and passes; a value above 0xffff, such as
        // "10000", is refused.
        int hexPart = Integer.parseInt(aaidPart, 16);
        if(!(hexPart >= 0 && hexPart <= 0xffff)) {
            throw new RuntimeException("Invalid AAID");
        }
    }

    /**
     * Unpadded: 8 bytes encode to 11 characters, where the padded variant below gives 12 ending in
     * "=".
     */
    public static String encodeBase64URLSafeString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    public static String encodeBase64URLSafeStringWithPadding(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * For requests, each RegistrationRequest is validated, which may fill in a generated challenge
     * on the returned objects. The raw JSON challenge types are then checked. Responses are only
     * parsed.
     */
    public static UafProtocolMessageBase[] parseRegistrationMessages(Gson gson, UafMessageUtils.OpDirection direction, String uafMessage, boolean allowMissingChallenge) throws UafProcessingException {

        UafProtocolMessageBase[] uafMessages;
        if (direction.equals(OpDirection.Request)) {
            RegistrationRequest[] registrationRequests;
            try {
                registrationRequests = gson.fromJson(uafMessage, RegistrationRequest[].class);
                uafMessages = registrationRequests;
            }
            catch (Exception e) {
                Logger.error("Failed to parse Registration Request Message");
                Logger.error(Logger.getStackTrace(e));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            for (RegistrationRequest request : registrationRequests) {
                validateRegistrationRequest(request, allowMissingChallenge);
            }

            // Runs after the typed checks to catch a challenge written as a JSON number or
            // boolean, which Gson's string mapping accepts and turns into text.
            validateRequestChallenges(uafMessage);

        } else {
            RegistrationResponse[] registrationResponses;
            try {
                registrationResponses = gson.fromJson(uafMessage, RegistrationResponse[].class);
                uafMessages = registrationResponses;
            }
            catch (Exception e) {
                Logger.error("Failed to parse Registration Response Message");
                Logger.error(Logger.getStackTrace(e));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
        }
        return uafMessages;
    }

    /**
     * Refuses only challenges that are JSON primitives other than strings. An absent challenge, a
     * JSON null or an object passes here. Any structural problem, such as a non-array or a
     * non-object element, becomes PROTOCOL_ERROR.
     */
    public static void validateRequestChallenges(String uafMessage) {

        try {
            JsonParser parser = new JsonParser();
            JsonArray messageArray = parser.parse(uafMessage).getAsJsonArray();
            for(JsonElement messageElement : messageArray) {
                JsonObject messageObject = messageElement.getAsJsonObject();
                JsonElement challengeElement = messageObject.get("challenge");
                if(challengeElement != null && challengeElement.isJsonPrimitive() && !challengeElement.getAsJsonPrimitive().isString()) {
                    Logger.error("Challenge is not a string.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
            }
        } catch(Exception e) {
            Logger.error("Failed to parse Request Message");
            Logger.error(Logger.getStackTrace(e));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * Same shape as parseRegistrationMessages: requests are validated, may receive generated
     * challenges and get the raw challenge type check, while responses are only parsed.
     */
    public static UafProtocolMessageBase[] parseAuthenticationMessages(Gson gson, UafMessageUtils.OpDirection direction, String uafMessage, boolean allowMissingChallenge) throws UafProcessingException {

        UafProtocolMessageBase[] uafMessages;
        if (direction.equals(OpDirection.Request)) {

            AuthenticationRequest[] authenticationRequests;
            try {
                authenticationRequests = gson.fromJson(uafMessage, AuthenticationRequest[].class);
                uafMessages = authenticationRequests;
            }
            catch (Exception e) {
                Logger.error("Failed to parse Authentication Request Message");
                Logger.error(Logger.getStackTrace(e));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            for (AuthenticationRequest request : authenticationRequests) {
                validateAuthenticationRequest(request, allowMissingChallenge);
            }

            validateRequestChallenges(uafMessage);

        } else {
            AuthenticationResponse[] authenticationResponses;
            try {
                authenticationResponses = gson.fromJson(uafMessage, AuthenticationResponse[].class);
                uafMessages = authenticationResponses;
            }
            catch (Exception e) {
                Logger.error("Failed to parse Authentication Response Message");
                Logger.error(Logger.getStackTrace(e));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
        }
        return uafMessages;
    }

    /**
     * Always maps to DeregistrationRequest[], since only requests are handled for this operation.
     */
    public static UafProtocolMessageBase[] parseDeregistrationMessages(Gson gson, UafMessageUtils.OpDirection direction, String uafMessage) throws UafProcessingException {

        UafProtocolMessageBase[] uafMessages;

        DeregistrationRequest[] deregistrationRequests;

        try {

            deregistrationRequests = gson.fromJson(uafMessage, DeregistrationRequest[].class);
            uafMessages = deregistrationRequests;
        }
        catch (Exception e) {
            Logger.error("Failed to parse Deregistration Request Message");
            Logger.error(Logger.getStackTrace(e));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        for (DeregistrationRequest request : deregistrationRequests) {
            validateDeregistrationRequest(request);
        }
        return uafMessages;
    }

    public static void validateRegistrationRequest(RegistrationRequest registrationRequest, boolean allowMissingChallenge) throws UafProcessingException {

        Logger.debug("Validate registration request.");

        if(registrationRequest.header == null) {
            Logger.error("Missing header");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        // A generated challenge replaces a missing or empty one only when allowMissingChallenge is
        // set. A challenge that is present is always validated, as is a missing one when the flag
        // is off.
        if(allowMissingChallenge && (registrationRequest.challenge == null || registrationRequest.challenge.length() == 0)) {
            registrationRequest.challenge = generateChallenge();
        } else {
            validateChallenge(registrationRequest.challenge);
        }
        // The username must be 1 to 128 characters.
        if(registrationRequest.username == null || registrationRequest.username.length() == 0) {
            Logger.error("Missing or empty username");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if(registrationRequest.username.length() > 128) {
            Logger.error(MessageBuilder.start("Invalid username length: ").append(registrationRequest.username.length()).toString());
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if(registrationRequest.policy == null) {
            Logger.error("Missing policy");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        // Only presence is checked here; the array may still be empty.
        if(registrationRequest.policy.accepted == null) {
            Logger.error("Missing policy accepted field");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * Builds "<UTC timestamp>__<random>": the timestamp is 28 characters in the same pattern
     * isOneShot parses, with zone "+0000", and 8 random bytes give 11 unpadded URL-safe
     * characters, 41 characters in all. The result is not base64 and is never passed through
     * validateChallenge. A failure in random generation becomes UNEXPECTED_ERROR.
     */
    public static String generateChallenge() {

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        dateFormat.setTimeZone(timeZone);
        String currentDateAndTime = dateFormat.format(new Date());

        String random;
        try {
            byte[] randomBytes = CryptoUtils.randomBytes(8);
            random = encodeBase64URLSafeString(randomBytes);
        } catch (Exception e) {
            Logger.error("Failed to generate random.");
            Logger.error(Logger.getStackTrace(e));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        return MessageBuilder.concat(currentDateAndTime, "__", random);
    }

    public static void validateAuthenticationRequest(AuthenticationRequest authenticationRequest, boolean allowMissingChallenge) throws UafProcessingException {
        Logger.debug("Validate authentication request.");

        if(authenticationRequest.header == null) {
            Logger.error("Missing header");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if(allowMissingChallenge && (authenticationRequest.challenge == null || authenticationRequest.challenge.length() == 0)) {
            authenticationRequest.challenge = generateChallenge();
        } else {
            validateChallenge(authenticationRequest.challenge);
        }

        // i only numbers transactions in the log messages.
        int i = 0;
        // A missing transaction array is allowed; when present, every entry needs non-empty
        // content and contentType.
        if(authenticationRequest.transaction != null) {
            for (Transaction transaction : authenticationRequest.transaction) {
                if(transaction.content == null || transaction.content.length() == 0) {
                    Logger.error("Transaction with index " + i + " has missing or empty content");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                if(transaction.contentType == null || transaction.contentType.length() == 0) {
                    Logger.error("Transaction with index " + i + " has missing or empty contentType");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                i++;
            }
        }

        if(authenticationRequest.policy == null) {
            Logger.error("Missing policy");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if(authenticationRequest.policy.accepted == null) {
            Logger.error("Missing policy accepted field");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * Requires a non-empty authenticators array. Each entry needs a non-null aaid and keyID,
     * either of which may be empty. An empty aaid requires an empty keyID and a request with
     * exactly one entry.
     */
    public static void validateDeregistrationRequest(DeregistrationRequest deregistrationRequest) throws UafProcessingException {
        Logger.debug("Validate deregistration request.");
        if(deregistrationRequest.header == null) {
            Logger.error("Missing header");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if(deregistrationRequest.authenticators == null) {
            Logger.error("Missing authenticators");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        } else if(deregistrationRequest.authenticators.length == 0) {
            Logger.error("Empty authenticators structure");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        int i = 0;
        for(DeregisterAuthenticator authenticator : deregistrationRequest.authenticators) {
            if(authenticator.aaid == null) {
                Logger.error("DeregisterAuthenticator with index " + i + " has missing aaid");
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            } else if(authenticator.aaid.length() > 0) {
                if(authenticator.aaid.length() != 9) {
                    Logger.error("DeregisterAuthenticator with index " + i + " has invalid aaid length");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                try {
                    validateAaid(authenticator.aaid);
                } catch(Exception e) {
                    Logger.error("DeregisterAuthenticator with index " + i + " has invalid aaid");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
            }
            if(authenticator.keyID == null) {
                Logger.error("DeregisterAuthenticator with index " + i + " has missing keyID");
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            } else if(authenticator.keyID.length() > 0) {
                // Decoded into a throwaway stream only to test the encoding; the length is
                // measured by the separate decode below.
                try {
                    Base64Decoder decoder = new Base64StreamDecoder();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    decoder.decode(authenticator.keyID, stream);
                }
                catch (Exception e) {
                    Logger.error("DeregisterAuthenticator with index " + i + ": KeyID is not correctly base64 encoded.");
                    Logger.error(Logger.getStackTrace(e));
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                // Key IDs must be unpadded, so a trailing "=" fails even when it decodes.
                if(authenticator.keyID.endsWith("=")) {
                    Logger.error("DeregisterAuthenticator with index " + i + " has an invalid (padded) keyID");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                byte[] keyID = decodeBase64URL(authenticator.keyID);
                // 32 bytes is 43 unpadded characters and 36 bytes is 48; any other decoded length
                // is refused.
                if(keyID.length != 32 && keyID.length != 36) {
                    Logger.error(MessageBuilder.join("DeregisterAuthenticator with index ", i, " has invalid keyID length of ").append(keyID.length).toString());
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
            }
            // An empty aaid is valid only alongside an empty keyID and as the sole entry, so this
            // fails at any index in a longer array.
            if (authenticator.aaid.equals("")) {
                if(!authenticator.keyID.equals("")) {
                    Logger.error("Invalid AAID / Key ID tuple in DeregistrationRequest with a Key ID and no AAID.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                if (deregistrationRequest.authenticators.length > 1) {
                    Logger.error("DeregistrationRequest contains a request contains more than one DeregisterAuthenticator even though the first DeregisterAuthenticator has an empty aaid and keyID.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
            }
            i++;
        }
    }

    public static Policy validateUafPolicy(String policyString) throws UafProcessingException {

        // Null input throws NullPointerException, not UafProcessingException, and a Gson parse
        // failure below also propagates unwrapped.
        if(policyString == null) {
            throw new NullPointerException("policy is null.");
        }

        Logger.debug("Validate policy: " + policyString);
        Gson gson = new Gson();
        Policy policy = gson.fromJson(policyString, Policy.class);

        MatchCriteria[][] matchCriteria = policy.accepted;

        if(matchCriteria == null) {
            Logger.error("Missing policy accepted field");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        // Only the first inner array is checked: [[]] is refused, but an accepted field whose
        // first entry is non-empty passes even when a later entry is empty.
        if(matchCriteria.length == 0 || matchCriteria[0].length == 0) {
            Logger.error("Empty policy accepted field");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        return policy;
    }
}
