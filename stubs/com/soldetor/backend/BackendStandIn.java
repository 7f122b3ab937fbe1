package com.soldetor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Date;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (registration, profiles, ID checks, documents, tokens), which is
 * outside this project. It listens on this machine only (127.0.0.1), keeps in memory what it is
 * sent and answers from it, with the error answers the app handles: a wrong passcode is 400, a
 * member blocked after {@link #MAX_PASSCODE_ATTEMPTS} wrong passcodes is 403, an unknown or
 * expired access token is 401, a refused refresh token is 400.
 *
 * Its FIDO part is a plain stand-in for a FIDO UAF server (a sign-in service): it issues
 * registration and authentication requests with fresh challenges for the authenticator the app
 * asks for, and accepts a response whose final challenge parameters carry a challenge it issued.
 * It checks no signature and no attestation.
 *
 * Members are added with {@link #addMember}: the security code that the pension scheme gave the
 * member, and the member's record as the app reads it ({@code mainProfile}, {@code schemeProfiles}).
 * The request paths are matched without their host, so the app's placeholder hosts all reach it
 * once the app's setting points them here.
 */
public final class BackendStandIn {

    public static final int MAX_PASSCODE_ATTEMPTS = 3;
    /** The face captures a member may try at enrolment. */
    public static final int MAX_FACE_ATTEMPTS = 3;
    /** The authenticator that the app's registration picks (the face authenticator). */
    public static final String FACE_AAID = "D409#8201";
    /** The app version that the version check asks for at least; lower ones must update. */
    public int minimumVersion = 0;
    /** How long an access token stays valid. */
    public long tokenLifetimeMillis = 15 * 60 * 1000L;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> membersByCode = new HashMap<>();
    private final Map<String, JsonObject> members = new HashMap<>();
    private final Map<String, String[]> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String[]> challenges = new HashMap<>();
    private final Map<String, JsonObject> idChecks = new HashMap<>();
    /** Authentication requests whose face capture data the server has taken. */
    private final Set<String> verifiedCaptures = new HashSet<>();

    private final String dataEncryptionCertificate;

    public BackendStandIn() throws IOException {
        try {
            dataEncryptionCertificate = selfSignedCertificate();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that the app's backend setting takes, e.g. http://127.0.0.1:41234. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a member whom the security code identifies; the record is kept as given. */
    public synchronized void addMember(String securityCode, JsonObject member) {
        membersByCode.put(securityCode, member);
    }

    /** The record of a member as the backend holds it now (null before the account exists). */
    public synchronized JsonObject member(String memberId) {
        return members.get(memberId);
    }

    /** Ends every access token now, as time would. */
    public synchronized void expireTokens() {
        for (String[] token : accessTokens.values()) {
            token[1] = "0";
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        JsonObject body = readBody(exchange.getRequestBody());
        Matcher m;
        int status = 200;
        JsonElement answer = new JsonObject();
        try {
            if (path.endsWith("/core/registrations") && method.equals("POST")) {
                answer = createAccount(body.get("securityCode").getAsString());
                status = answer == null ? 404 : 200;
            } else if (path.endsWith("/oauth/token") && method.equals("POST")) {
                Object[] result = token(body);
                status = (Integer) result[0];
                answer = (JsonElement) result[1];
            } else if ((m = match("/api-clients/[^/:]+:(\\d+)$", path)) != null) {
                status = Integer.parseInt(m.group(1)) >= minimumVersion ? 200 : 410;
            } else if (method.equals("POST") && (m = match("/mpid/members/([^/]+)/idchecks$", path)) != null) {
                answer = createIdCheck(m.group(1), body);
                status = answer == null ? 404 : 200;
            } else if (path.endsWith("/registrations/authenticators") && method.equals("POST")) {
                answer = confirmRegistration(body);
            } else {
                String memberId = bearer(exchange);
                if (memberId == null) {
                    // This 401 carries no WWW-Authenticate header, which an OAuth bearer-token
                    // resource adds to such an answer.
                    status = 401;
                } else if (method.equals("POST") && (m = match("/members/([^/]+)/idchecks/([^/]+)/(faces|documents)$", path)) != null) {
                    status = upload(m.group(2), m.group(3), body);
                } else if (method.equals("GET") && (m = match("/members/([^/]+)/idchecks/([^/]+)/documents$", path)) != null) {
                    answer = documents(m.group(2));
                    status = answer == null ? 404 : 200;
                } else if (method.equals("POST") && (m = match("/members/([^/]+)/idchecks/([^/]+)/evaluation$", path)) != null) {
                    status = idChecks.containsKey(m.group(2)) ? 200 : 404;
                    if (status == 200) {
                        idChecks.get(m.group(2)).addProperty("evaluated", true);
                    }
                } else if (path.endsWith("/members/me/passcode") && method.equals("PUT")) {
                    answer = registerPasscode(memberId, body.get("passcode").getAsString());
                } else if (path.endsWith("/core/members/me") && method.equals("GET")) {
                    answer = record(memberId);
                } else if (path.endsWith("/members/me/authRequests") && method.equals("GET")) {
                    answer = authenticationRequest(memberId);
                } else if (path.endsWith("/members/me/transactionAuthValidation") && method.equals("POST")) {
                    answer = validateAuthentication(memberId, body);
                } else if (path.endsWith("/members/me/profile") && method.equals("PUT")) {
                    record(memberId).add("mainProfile", body);
                } else if (method.equals("PUT") && (m = match("/members/me/profiles/([^/]+)(/from-main)?$", path)) != null) {
                    status = updateSchemeProfile(memberId, m.group(1), m.group(2) != null ? null : body);
                } else {
                    status = 404;
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = new JsonObject();
        }
        byte[] bytes = (answer == null ? new JsonObject() : answer).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject createAccount(String securityCode) {
        JsonObject member = membersByCode.get(securityCode);
        if (member == null) {
            return null;
        }
        String memberId = "m" + (members.size() + 1);
        JsonObject record = member.deepCopy();
        record.addProperty("memberId", memberId);
        record.addProperty("registrationId", fresh());
        record.addProperty("failedPasscodes", 0);
        members.put(memberId, record);
        String challengeId = fresh();
        JsonObject answer = new JsonObject();
        answer.addProperty("memberId", memberId);
        answer.addProperty("accessToken", issueAccessToken(memberId));
        answer.addProperty("fidoRegistrationRequest", uafRequest("Reg", challengeId, memberId, null));
        answer.addProperty("registrationRequestId", challengeId);
        return answer;
    }

    /**
     * Face registration sends two UAF registration responses for one request, as the step-up
     * does: first the face capture data, answered with the confirmation the authenticator reads,
     * then the final response, which uses the challenge up and registers the face.
     */
    private JsonObject confirmRegistration(JsonObject body) {
        String challengeId = body.get("registrationChallengeId").getAsString();
        String response = body.get("fidoReqistrationResponse").getAsString();
        boolean captured = verifiedCaptures.remove(challengeId);
        String memberId = captured ? acceptedMember(challengeId, response) : issuedMember(challengeId, response);
        JsonObject answer = new JsonObject();
        answer.addProperty("fidoResponseCode", memberId == null ? 1491 : 1200);
        // The confirmation is a UAF message whose header carries the server's extensions (none).
        answer.addProperty("fidoRegistrationConfirmation", memberId == null ? ""
                : "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Reg\",\"appID\":\"\",\"serverData\":\""
                + challengeId + "\",\"exts\":[]}}]");
        if (memberId != null && captured) {
            members.get(memberId).addProperty("faceRegistered", true);
        } else if (memberId != null) {
            verifiedCaptures.add(challengeId);
        }
        return answer;
    }

    private JsonObject authenticationRequest(String memberId) {
        String challengeId = fresh();
        String text = "Confirm the change of your details";
        JsonObject answer = new JsonObject();
        answer.addProperty("authenticationRequestId", challengeId);
        answer.addProperty("description", text);
        answer.addProperty("status", "PENDING");
        answer.addProperty("transactionContentType", "text/plain");
        answer.addProperty("textTransactionContent", text);
        answer.addProperty("userId", memberId);
        answer.addProperty("fidoAuthenticationRequest", uafRequest("Auth", challengeId, memberId, text));
        return answer;
    }

    /**
     * The face step-up sends two UAF authentication responses for one request: first the face
     * capture data, which the server takes as verified (it matches no faces) and answers with a
     * UAF message for the authenticator, then the final response, which uses the challenge up and
     * gives a new access token.
     */
    private JsonObject validateAuthentication(String memberId, JsonObject body) {
        String challengeId = body.get("authenticationRequestId").getAsString();
        String response = body.get("fidoAuthenticationResponse").getAsString();
        boolean captured = verifiedCaptures.remove(challengeId);
        boolean accepted = captured ? memberId.equals(acceptedMember(challengeId, response))
                : memberId.equals(issuedMember(challengeId, response));
        JsonObject answer = new JsonObject();
        answer.addProperty("authenticationRequestId", challengeId);
        answer.addProperty("status", !accepted ? "FAILED" : captured ? "COMPLETED_SUCCESSFULLY" : "PENDING");
        answer.addProperty("fidoResponseCode", accepted ? 1200 : 1491);
        if (accepted && captured) {
            answer.addProperty("accessToken", issueAccessToken(memberId));
        } else if (accepted) {
            verifiedCaptures.add(challengeId);
            answer.addProperty("fidoAuthenticationResponse", "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Auth\","
                    + "\"appID\":\"\",\"serverData\":\"" + challengeId + "\",\"exts\":[]}}]");
        }
        return answer;
    }

    /** A UAF request (registration or authentication) for the face authenticator, as a JSON text. */
    private String uafRequest(String op, String challengeId, String memberId, String transactionText) {
        String challenge = fresh();
        challenges.put(challengeId, new String[] {challenge, memberId});
        JsonObject version = new JsonObject();
        version.addProperty("major", 1);
        version.addProperty("minor", 0);
        JsonObject header = new JsonObject();
        header.add("upv", version);
        header.addProperty("op", op);
        header.addProperty("appID", "");
        header.addProperty("serverData", challengeId);
        // The face authenticator is an ADoS one: the server names its mode (enrol, or verify for
        // an authentication) and hands its data encryption certificate, whose key the capture
        // data is encrypted to.
        JsonArray exts = new JsonArray();
        exts.add(extension("com.qualevik.face.ados.mode", op.equals("Reg") ? "enrol" : "verify"));
        exts.add(extension("com.qualevik.face.retriesRemaining", Integer.toString(MAX_FACE_ATTEMPTS)));
        exts.add(extension("com.qualevik.sdk.ados.decChain", dataEncryptionCertificate));
        exts.add(extension("com.qualevik.sdk.ados.dekId", "dek-1"));
        header.add("exts", exts);
        JsonArray aaids = new JsonArray();
        aaids.add(FACE_AAID);
        JsonObject criteria = new JsonObject();
        criteria.add("aaid", aaids);
        JsonArray set = new JsonArray();
        set.add(criteria);
        JsonArray accepted = new JsonArray();
        accepted.add(set);
        JsonObject policy = new JsonObject();
        policy.add("accepted", accepted);
        JsonObject request = new JsonObject();
        request.add("header", header);
        request.addProperty("challenge", challenge);
        if (op.equals("Reg")) {
            request.addProperty("username", memberId);
        }
        if (transactionText != null) {
            JsonObject transaction = new JsonObject();
            transaction.addProperty("contentType", "text/plain");
            transaction.addProperty("content", Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(transactionText.getBytes(StandardCharsets.UTF_8)));
            JsonArray transactions = new JsonArray();
            transactions.add(transaction);
            request.add("transaction", transactions);
        }
        request.add("policy", policy);
        JsonArray message = new JsonArray();
        message.add(request);
        return message.toString();
    }

    private static JsonObject extension(String id, String data) {
        JsonObject extension = new JsonObject();
        extension.addProperty("id", id);
        extension.addProperty("data", data);
        extension.addProperty("fail_if_unknown", false);
        return extension;
    }

    /** A self-signed certificate (Base64 DER) of a fresh RSA key: the server's data encryption key. */
    private static String selfSignedCertificate() throws GeneralSecurityException, IOException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Backend stand-in data encryption");
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V1TBSCertificateGenerator tbs = new V1TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(1));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365 * 86400000L)));
        tbs.setSignature(algorithm);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        TBSCertificate certificate = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(certificate.getEncoded());
        byte[] der = new DERSequence(new ASN1Encodable[] {certificate, algorithm, new DERBitString(signature.sign())}).getEncoded();
        return Base64.getEncoder().encodeToString(der);
    }

    /**
     * The member whose challenge the UAF response's final challenge parameters carry, or null. A
     * challenge is used once.
     */
    private String acceptedMember(String challengeId, String uafResponse) {
        String member = issuedMember(challengeId, uafResponse);
        challenges.remove(challengeId);
        return member;
    }

    /** The member whose challenge the UAF response carries, or null; the challenge stays. */
    private String issuedMember(String challengeId, String uafResponse) {
        // Only the challenge of the final challenge parameters is compared; a UAF server also
        // checks their appID, facet ID and channel binding.
        String[] issued = challenges.get(challengeId);
        if (issued == null) {
            return null;
        }
        JsonElement parsed = JsonParser.parseString(uafResponse);
        JsonObject response = (parsed.isJsonArray() ? parsed.getAsJsonArray().get(0) : parsed).getAsJsonObject();
        String fcParams = new String(Base64.getUrlDecoder().decode(response.get("fcParams").getAsString()), StandardCharsets.UTF_8);
        String challenge = JsonParser.parseString(fcParams).getAsJsonObject().get("challenge").getAsString();
        return challenge.equals(issued[0]) ? issued[1] : null;
    }

    private JsonObject createIdCheck(String memberId, JsonObject body) {
        if (!members.containsKey(memberId)) {
            return null;
        }
        String id = fresh();
        JsonObject idCheck = new JsonObject();
        idCheck.addProperty("memberId", memberId);
        idCheck.add("referenceId", body.get("referenceId"));
        idCheck.add("faces", new JsonArray());
        idCheck.add("documents", new JsonArray());
        idChecks.put(id, idCheck);
        members.get(memberId).addProperty("idCheck", id);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return answer;
    }

    private int upload(String idCheckId, String kind, JsonObject body) {
        JsonObject idCheck = idChecks.get(idCheckId);
        if (idCheck == null) {
            return 404;
        }
        idCheck.getAsJsonArray(kind).add(body);
        return 201;
    }

    /** A document that carries its processed image is processed; one without it has failed. */
    private JsonObject documents(String idCheckId) {
        JsonObject idCheck = idChecks.get(idCheckId);
        if (idCheck == null) {
            return null;
        }
        JsonArray items = new JsonArray();
        for (JsonElement document : idCheck.getAsJsonArray("documents")) {
            JsonObject capture = document.getAsJsonObject().getAsJsonObject("clientCapture");
            JsonObject item = new JsonObject();
            item.addProperty("processingStatus", capture != null && capture.has("processedImage") ? "PROCESSED" : "FAILED");
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /** The member is verified once the ID check holds a face and processed documents only. */
    private JsonObject registerPasscode(String memberId, String passcode) {
        JsonObject record = members.get(memberId);
        record.addProperty("passcode", passcode);
        JsonObject idCheck = record.has("idCheck") ? idChecks.get(record.get("idCheck").getAsString()) : null;
        boolean verified = idCheck != null && idCheck.getAsJsonArray("faces").size() > 0;
        if (verified) {
            for (JsonElement item : documents(record.get("idCheck").getAsString()).getAsJsonArray("items")) {
                verified &= item.getAsJsonObject().get("processingStatus").getAsString().equals("PROCESSED");
            }
            verified &= idCheck.getAsJsonArray("documents").size() > 0;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("verified", verified);
        answer.add("member", memberView(record));
        answer.addProperty("registrationId", record.get("registrationId").getAsString());
        answer.add("access", tokens(memberId));
        return answer;
    }

    private Object[] token(JsonObject body) {
        // Any grant type but refresh_token takes the passcode branch, and every refusal has an
        // empty body, where an OAuth token endpoint names an error code such as
        // unsupported_grant_type.
        String grant = body.get("grant_type").getAsString();
        if (grant.equals("refresh_token")) {
            String memberId = body.has("refresh_token") && !body.get("refresh_token").isJsonNull()
                    ? refreshTokens.remove(body.get("refresh_token").getAsString()) : null;
            // An unknown or used refresh token is a refused grant (400), as OAuth answers it.
            return memberId == null ? new Object[] {400, new JsonObject()} : new Object[] {200, tokens(memberId)};
        }
        String registrationId = body.get("registration_id").getAsString();
        for (JsonObject record : members.values()) {
            if (!registrationId.equals(record.get("registrationId").getAsString()) || !record.has("passcode")) {
                continue;
            }
            int failed = record.get("failedPasscodes").getAsInt();
            if (failed >= MAX_PASSCODE_ATTEMPTS) {
                return new Object[] {403, new JsonObject()};
            }
            if (!record.get("passcode").getAsString().equals(body.get("passcode").getAsString())) {
                record.addProperty("failedPasscodes", failed + 1);
                return new Object[] {failed + 1 >= MAX_PASSCODE_ATTEMPTS ? 403 : 400, new JsonObject()};
            }
            record.addProperty("failedPasscodes", 0);
            return new Object[] {200, tokens(record.get("memberId").getAsString())};
        }
        return new Object[] {400, new JsonObject()};
    }

    /** Updates the scheme profile of the id, or of each id of a comma-separated list (from the main profile). */
    private int updateSchemeProfile(String memberId, String schemeProfileIds, JsonObject profile) {
        JsonObject record = record(memberId);
        for (String schemeProfileId : schemeProfileIds.split(",")) {
            JsonObject found = null;
            for (JsonElement element : record.getAsJsonArray("schemeProfiles")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(schemeProfileId)) {
                    found = element.getAsJsonObject();
                }
            }
            if (found == null) {
                return 404;
            }
            found.add("profile", profile != null ? profile : record.get("mainProfile").deepCopy());
            found.addProperty("confirmed", true);
        }
        return 200;
    }

    private JsonObject record(String memberId) {
        return members.get(memberId);
    }

    /** The member as the app reads it: its profiles, without what the backend keeps for itself. */
    private JsonObject memberView(JsonObject record) {
        JsonObject member = new JsonObject();
        member.add("mainProfile", record.get("mainProfile"));
        member.add("schemeProfiles", record.get("schemeProfiles"));
        return member;
    }

    private JsonObject tokens(String memberId) {
        String refresh = fresh();
        refreshTokens.put(refresh, memberId);
        JsonObject access = new JsonObject();
        access.addProperty("access_token", issueAccessToken(memberId));
        access.addProperty("expires_in", tokenLifetimeMillis / 1000);
        access.addProperty("refresh_token", refresh);
        access.addProperty("token_type", "Bearer");
        return access;
    }

    private String issueAccessToken(String memberId) {
        String token = fresh();
        accessTokens.put(token, new String[] {memberId, Long.toString(System.currentTimeMillis() + tokenLifetimeMillis)});
        return token;
    }

    /** The member of a valid bearer token, or null when it is missing, unknown or expired. */
    private String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String[] token = header == null ? null : accessTokens.get(header.replaceFirst("^Bearer ", ""));
        return token != null && Long.parseLong(token[1]) > System.currentTimeMillis() ? token[0] : null;
    }

    private String fresh() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.find() ? m : null;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
        return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }
}
