/*
 * Loads a JSON license, either from a supplied string or from one of two asset files, and checks
 * its RSA signature against an embedded X.509 certificate chosen by organization name. The
 * constructor reads the bytes with readStream. It then calls verifySignature, which runs
 * parseLicense to fill the public fields and rebuild the signed text with buildSignedData before
 * the signature check sets valid. Callers then use validate to combine that result with the expiry
 * check and a package-name prefix match, and use hasFeature to test single features. All parsed
 * state lives in instance fields that the constructor fills, so the checks are meant to run after
 * construction.
 */
package com.qualevik.fido.client.sdk.init;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Base64;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class License {
    /**
     * Asset name tried first; LICENSE_FILE is read only when this one cannot be opened.
     */
    private static final String LICENSE_FILE_TXT = "license.txt";

    private static final String LICENSE_FILE = "daon-face.lic";

    /**
     * Top-level JSON keys, except that APPLICATION_IDENTIFIER, EXPIRY and FEATURES are looked up
     * inside the SIGNED object.
     */
    private static final String EXTENSIONS = "extensions";
    private static final String SIGNED = "signed";
    private static final String APPLICATION_IDENTIFIER = "applicationIdentifier";
    private static final String EXPIRY = "expiry";
    private static final String FEATURES = "features";
    private static final String ORGANIZATION = "organization";
    private static final String VERSION = "version";
    private static final String SIGNATURE = "signature";

    public Context context;
    /**
     * Becomes true only when the constructor read license bytes and verifySignature succeeded;
     * while it is false, hasFeature and validate both refuse everything.
     */
    public boolean valid = false;
    public byte[] signature;
    /**
     * Text the signature is checked against, rebuilt from the parsed fields rather than read from
     * the file.
     */
    public byte[] signedData;

    public String organization;
    public String applicationIdentifier;
    public String expiry;
    public String[] features;
    public byte[] licenseData;
    /**
     * Filled from the optional extensions object with string values; these entries are not part of
     * signedData and so are not covered by the signature.
     */
    public Bundle extensions = new Bundle();

    /**
     * Used by parseDate; an expiry string that does not match this pattern makes isExpired report
     * the license as expired.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Polynomial string hash that wraps on int overflow, the same formula as String.hashCode: for
     * "ab" it gives 31*97 + 98 = 3105.
     */
    private int computeHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31*h + s.charAt(i);
        }
        return h;
    }

    public byte[] getLicenseData() {
        return licenseData;
    }

    // Picks the signing certificate by the hash of the organization name.
    private String getCertificate(String organization) {
        String cert = null;
        // Lowercasing first makes the match ignore case; every organization whose hash differs
        // from the single listed case gets the default certificate.
        switch (computeHash(organization.toLowerCase())) {
            case -2038717326 :
                cert = "MIIFaDCCA1CgAwIBAgIQQeF+WvTRdk6rayiwb2yAdDANBgkqhkiG9w0BAQsFADCBuDETMBEGCgmSJomT8ixkARkWA2NvbTEaMBgGCgmSJomT8ixkARkWCm1hc3RlcmNhcmQxCzAJBgNVBAYTAkJFMR0wGwYDVQQKExRNYXN0ZXJDYXJkIFdvcmxkd2lkZTEbMBkGA1UECxMSQ29ycG9yYXRlIFNlY3VyaXR5MTwwOgYDVQQDEzNNYXN0ZXJDYXJkIFRTVCBBcHBsaWNhdGlvbiBJbmZyYXN0cnVjdHVyZSBTdWIgQ0EgRzIwHhcNMTYwNTI0MjE1MDA5WhcNMjAwNTIzMjEyNzI5WjCBrzELMAkGA1UEBhMCVVMxETAPBgNVBAgTCE1pc3NvdXJpMRQwEgYDVQQHEwtTYWludCBMb3VpczE0MDIGA1UEChMrTWFzdGVyQ2FyZCBXb3JsZFdpZGUgLSBDb21tb24gUHJvZEluZnJhIFNTTDEYMBYGA1UECxMPSURYIEZhY2VMaWNlbnNlMScwJQYDVQQDEx5JZGVudGl0eSBYIEZhY2VTREsgTGljZW5zZSBLZXkwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDv6+q9DYExiSWuch4x303R59D19x82LzoZDYcCD2qzxiNtVBhggboXett4e5sVawUMkUxuJ3QChurQh7p8k/UBQnK3DyYp+2uK+/Zk3Bt8gXoOebZimw8Z2+iwqf1WbcnUzTcKnVRo1U5oWzFhmr6Mso6t0DGtT4mpLPidOL7QKeYpl7DMAThpw7Lx7vkvf0pmkWTHpHb2THMJlzeK+0HJioNO5VWpCjIFNXLCH9DvvHvb0FIprVMeJhzxeS99jp5yNx+bdauyAQmvLb5MVnbCJwbq+WpoxI0i491rc+aIJPEqB1fmGZSK+OJGM6epwTKhPCkrg/WoW2pZZSQCcJuvAgMBAAGjdTBzMB8GA1UdIwQYMBaAFK9QBv8UgkLIVjG06bTbivOwcrxSMAwGA1UdEwEB/wQCMAAwEwYDVR0lBAwwCgYIKwYBBQUHAwEwDgYDVR0PAQH/BAQDAgWgMB0GA1UdDgQWBBSKBNEuS7GuJYOoJzzQd8XTmiNs6jANBgkqhkiG9w0BAQsFAAOCAgEARSgCEePBjypr5LkaBu1+NO+2fEZWYpcKK3tiSbjk+wb1q+tznieUy4lXWYTVWgvrV+liq/cT/PJDBHzDZpIhcU6ARwRieam/hKWaResWyGsK556V8M59L6VKAx8SHhS9sgVolxPVZk+qxRSY+cNgl4qqQoi1oBstn3P+SJFXA8nxH6s3x1qIHNjD02W+UVDJI0IdfSnJ34ts8JKqu2Q5A63EwtJKcXyx2rkyUjKF1qA8b5R4RRNWP7jkdJI46m+PXZGipl1TBnuhSmv1ZDzXipaehvu5LcPcw/4MKA5e6OrDTKm5/laGNG9BLlQlN4PqTQiHz07luFoEBgxf/vet5CtnT9OQjHC1b30SdkXRFTTzoVazi3gzziIJScNh6o85a77NJiQpEftjYZUBlkye6LEcstWObVzvsRBr/dFhx4eCE/bW1xzzaxwTSeZt2yCENTgaDyuYIRxmJlHMi+Idh8ZQZe121+3LmWQAm0Mp0qVGfyvKjnme1GxI9pm3ScdNJzD3WRz3B1hxPYjdVtX31b2TXZ9+3NZ/gzbhj1O7FI+UBT1Afs+HBZTLd9fzqxd9AlU+m2P1rxCdFbdl0XYrj2dATQEudKK8nXY+tOY1yuxygmArP0jy0KJ1cBPwVJzwaCHe8XMeF/iaF2ZgfMZmLZPmQOBZ2y5ENstDmMucfms=";
                break;
            default :
                cert = "MIIDwjCCAqoCCQC4QPdtJ4W3pzANBgkqhkiG9w0BAQUFADCBojELMAkGA1UEBhMCVVMxETAPBgNVBAgTCFZpcmdpbmlhMQ8wDQYDVQQHEwZSZXN0b24xEjAQBgNVBAoTCUlkZW50aXR5WDEbMBkGA1UECxMSUHJvZHVjdCBNYW5hZ2VtZW50MRwwGgYDVQQDExNMaWNlbnNlIEtleSBNYW5hZ2VyMSAwHgYJKoZIhvcNAQkBFhFsaWNlbnNlc0BkYW9uLmNvbTAeFw0xMzExMjExNTU1MTBaFw0yNzA3MzExNTU1MTBaMIGiMQswCQYDVQQGEwJVUzERMA8GA1UECBMIVmlyZ2luaWExDzANBgNVBAcTBlJlc3RvbjESMBAGA1UEChMJSWRlbnRpdHlYMRswGQYDVQQLExJQcm9kdWN0IE1hbmFnZW1lbnQxHDAaBgNVBAMTE0xpY2Vuc2UgS2V5IE1hbmFnZXIxIDAeBgkqhkiG9w0BCQEWEWxpY2Vuc2VzQGRhb24uY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxnwJ6AoT17JRcGTpMX6oySy+K09/EUNOIDVEasSkWhXlJTLzBf1PqWHhxFU9ry0mswRbjEW+cgsG4xQpu9SUt8+LEQ21vVJ30aEboxtE5YMYooFWfojnkM9wBfhNcubOM7xIXsb6nyCrGKn6gdS97cerXv4tILid4zg6fchqAhDIlkoDx8yYc/K15+W+oWdoqu23xJ2gqwpHBZAOlr+vbOwqxfmDXGo3UbIgfAedgR0QJjAwm8nKpZZijOU+m1YS6kriz9zms9iiVP+YGETXYmnVdwuOYw7SFhjCzXypzC/BsnOJVeB7R2TKBWjba/tTZdmflR2QlLxGYNpAH9pqzwIDAQABMA0GCSqGSIb3DQEBBQUAA4IBAQAoyBTqQaHYp7ey20q3GRpPmeoLnqp5AcRfHXJMqGFa+TYmFGemcpgmUWxGYcISUJ1iaBTbRFoLza6pB5mD/I1Uj4Ix5Ri0P2jFPUeeHphrh3dBy3RiLB0bgwEh8nD4k61K4+hPSjJ29Wh1sFF8quMTCvDE0hCe8yR/ZUHnWSDZxKP7BWw3MO4hUblgFZc5bDOWL/yKdG47e9+ihpqR4t6iZiEIOeSk3YpCNye4HqPXhFSUmywghU0/GfoU765GjhJQmCW/XNy47sDV5zMNy1WuVTs8Z9WJ/LJZPGzUdo2mnWWu8KOSqwbGEQGDCePDLUENDHeQHJyvBs9fCe0liLZT";
                break;
        }
        return cert;
    }

    /**
     * Joins the identifier, the expiry and the sorted features, separated by spaces and then
     * commas. For identifier "com.x.*", expiry "E" and features [b, a], the result is "com.x.* E
     * a, b", encoded with the platform default charset.
     */
    private byte[] buildSignedData() {
        StringBuffer data = new StringBuffer();
        data.append(applicationIdentifier);
        data.append(" ");
        data.append(expiry);
        data.append(" ");
        // Arrays.asList is a view of the array, so sorting it also reorders the features field
        // itself. Sorting makes the text independent of the order the features had in the JSON.
        List<String> f = Arrays.asList(features);
        Collections.sort(f);
        if (f.size() != 0) {
            data.append(f.get(0));
            for (int i = 1; i < f.size(); ++i) {
                data.append(", ").append(f.get(i));
            }
        }
        return data.toString().getBytes();
    }

    /**
     * Returns false on malformed JSON or any missing required key; fields assigned before the
     * failure keep their values.
     */
    private boolean parseLicense(String licenseJson) {
        JSONObject licenseObj;
        try {
            licenseObj = new JSONObject(licenseJson);
            organization = licenseObj.getString(ORGANIZATION);
            signature = Base64.decode(licenseObj.getString(SIGNATURE), Base64.DEFAULT);
            // The version value is discarded, but getString throws when the key is absent, so a
            // license without it fails to parse.
            licenseObj.getString(VERSION);
            JSONObject extens = licenseObj.optJSONObject(EXTENSIONS);
            if (extens != null) {
                Iterator<String> keys = extens.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    extensions.putString(k, extens.getString(k));
                }
            }
            JSONObject signed = licenseObj.getJSONObject(SIGNED);
            applicationIdentifier = signed.getString(APPLICATION_IDENTIFIER);
            expiry = signed.getString(EXPIRY);
            // Features are optional in the JSON; when absent, the features field is left as it
            // was.
            JSONArray fs = signed.optJSONArray(FEATURES);
            if (fs != null) {
                features = new String[fs.length()];
                for (int i = 0; i < fs.length(); ++i) {
                    // The cast expects each feature entry to be a JSON string; anything else
                    // throws, and the whole parse returns false.
                    features[i] = (String) fs.get(i);
                }
            }
            // Built last because it depends on the identifier, expiry and features read above.
            signedData = buildSignedData();
        } catch (Exception e) {
            Logger.error("License: Unable to read license information.");
            return false;
        }
        return true;
    }

    /**
     * Parses the license, then verifies SHA1withRSA over signedData with the public key of the
     * certificate picked for the organization. Any parse or crypto failure yields false rather
     * than an exception.
     */
    private boolean verifySignature() {
        Signature sig;
        try {
            String jsonString = new String(licenseData);
            if (!parseLicense(jsonString)) {
                return false;
            }

            String cert = getCertificate(organization);

            // The certificate text is Base64 DER, which CertificateFactory turns into an
            // X509Certificate whose public key drives the verifier.
            byte[] derCert = Base64.decode(cert, Base64.DEFAULT);
            InputStream inputStream = new ByteArrayInputStream(derCert);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate certDecoder = (X509Certificate) cf.generateCertificate(inputStream);
            sig = Signature.getInstance("SHA1withRSA");

            sig.initVerify(certDecoder.getPublicKey());
            sig.update(signedData);

            return sig.verify(signature);
        } catch (Exception e) {
            Logger.error("License: An exception occured while attempting to verify the signature.  Exception: "
                    + e.getMessage());
            return false;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and closes both streams on
     * success; returns null when reading throws.
     */
    private byte[] readStream(InputStream stream){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;

        try{
            while((length = stream.read(buffer)) != -1){
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            stream.close();

            return outputStream.toByteArray();
        } catch (Exception e){
            Logger.error("License: Unable to read license file. " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns null when neither asset can be opened, which the constructor treats as a missing
     * license.
     */
    private InputStream openLicenseFile(Context context){
        InputStream inputStream;

        inputStream = openAsset(context, LICENSE_FILE_TXT);

        if (inputStream == null) {
            // Fall back to the alternative license file name.
            inputStream = openAsset(context, LICENSE_FILE);
        }

        return inputStream;
    }

    /**
     * Any failure to open, such as a missing asset, becomes null, so openLicenseFile can try the
     * next name.
     */
    private InputStream openAsset(Context context, String fileName){
        InputStream openedStream;

        try{
            openedStream = context.getAssets().open(fileName);
        } catch (Exception e){
            return null;
        }

        return openedStream;
    }

    /**
     * A non-null licenseString takes precedence over the asset files. When no license is found,
     * licenseData stays null and valid stays false, which validate reports as
     * LICENSE_NOT_VERIFIED.
     */
    public License(Context context, String licenseString) {
        this.context = context;

        InputStream licenceFile;

        if (licenseString != null) {
            licenceFile = new ByteArrayInputStream(licenseString.getBytes());
        } else {
            licenceFile = openLicenseFile(context);
            if (licenceFile == null) {
                Logger.error("License file not found");
                return;
            }
        }

        licenseData = readStream(licenceFile);

        if (licenseData != null) {
            valid = verifySignature();
        }
    }

    public boolean isExpired() {
        // Comparing against the time one day ago gives a one-day grace period: an expiry at
        // midnight is still accepted until midnight of the following day.
        Date now = new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        Date expiryDate;
        try {
            // A null zone leaves the format's current time zone in place.
            expiryDate = parseDate(expiry, null);
            return now.after(expiryDate);
        } catch (ParseException e) {
            // An unreadable expiry counts as expired.
            return true;
        }
    }

    /**
     * Checks only the signature flag, not expiry. An "ALL" entry in any position grants every
     * feature, and every comparison ignores case.
     */
    public boolean hasFeature(String feature) {
        if (valid)
            for (String f : features) {
                if (f.equalsIgnoreCase(feature)) {
                    return true;
                } else if (f.equalsIgnoreCase("ALL")) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Checks run in this order: missing data, bad signature, expiry, then package prefix. The
     * first failure decides the returned error, and NO_ERROR means all checks passed.
     */
    public Error validate() {
        String applicationPrefix;
        String applicationPackageName;

        if (licenseData == null) {
            Logger.error("License not found");
            return Error.LICENSE_NOT_VERIFIED;
        }

        if (!valid) {
            Logger.error("License: Signature is invalid - no features are supported");
            return Error.LICENSE_NOT_VERIFIED;
        }

        if (isExpired()) {
            Logger.error("License: Expired - no features are supported");
            return Error.LICENSE_EXPIRED;
        }

        applicationPackageName = context.getPackageName();
        // For applicationIdentifier "com.example.*", the '*' is at index 12, so the prefix is
        // "com.example" and the package "com.example.app" passes.
        applicationPrefix = getApplicationPrefix();

        if (!applicationPackageName.startsWith(applicationPrefix)) {
            Logger.error("License: The application licensed to use the SDK: " +
                    applicationPrefix + " does not have the identifier as: " + applicationPackageName +
                    ".  The license is invalid.");
            return Error.LICENSE_NOT_VERIFIED;
        }

        return Error.NO_ERROR;
    }

    // Cuts the identifier before the wildcard, dropping the character preceding it.
    private String getApplicationPrefix(){
        int index = applicationIdentifier.indexOf('*');

        if (index < 0){
            return applicationIdentifier;
        } else {
            return applicationIdentifier.substring(0, index-1);
        }
    }

    /**
     * Setting tz changes the dateFormat field for every later parse as well.
     */
    private Date parseDate(String dateString, TimeZone tz) throws ParseException {
        if (tz != null)
            dateFormat.setTimeZone(tz);
        return dateFormat.parse(dateString);
    }
}
