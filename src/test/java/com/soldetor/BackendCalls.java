/*
 * Static helpers that let job tests seed members in BackendStandIn and call its HTTP API directly
 * with OkHttp, so a test can reach a logged-in state without driving the screens.
 */
package com.soldetor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldetor.backend.BackendStandIn;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** What the job tests ask of the backend stand-in to set up the state a job starts from. */
public final class BackendCalls {
    private BackendCalls() {
    }

    /** A member under the security code, with an empty main profile and no scheme profiles. */
    public static void addEmptyMember(BackendStandIn backend, String securityCode) {
        JsonObject member = new JsonObject();
        member.add("mainProfile", new JsonObject());
        member.add("schemeProfiles", new JsonArray());
        backend.addMember(securityCode, member);
    }

    /**
     * Sends the JSON (no body when null), with the bearer token when one is given, and returns the
     * answer (an empty object for an empty one).
     */
    public static JsonObject send(BackendStandIn backend, String method, String path, String json, String token) throws Exception {
        // OkHttp refuses a body on GET and requires one on POST and PUT, so callers must pass null
        // or JSON to match the method.
        Request.Builder request = new Request.Builder().url(backend.url() + path)
                .method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // The status code is not checked, so an error answer is parsed like any other; an answer
        // that is not a JSON object makes getAsJsonObject throw.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }
}
