/*
 * Declares the app's HTTP calls as a Retrofit interface written in Java with coroutine signatures:
 * each method takes a trailing Continuation and returns Object, so Kotlin callers use it as a
 * suspend function that resumes once Retrofit delivers the converted result. Every method takes
 * its full target through @Url, so the caller chooses the endpoint on each call rather than
 * relying on fixed relative paths. Calls typed with a model get the decoded body, while calls
 * typed with Response<Unit> expose only the HTTP status and headers, leaving the success check to
 * the caller.
 */
package com.soldetor.network;

import com.soldetor.data.model.AuthenticationRequest;
import com.soldetor.data.model.CreateAccountResponse;
import com.soldetor.data.model.CreateAuthenticatorResponse;
import com.soldetor.data.model.DocumentsResponse;
import com.soldetor.data.model.EvaluationResponse;
import com.soldetor.data.model.IdCheckResponse;
import com.soldetor.data.model.LoginResponse;
import com.soldetor.data.model.Member;
import com.soldetor.data.model.RegisterPasscodeResponse;
import com.soldetor.data.model.VersionResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Decodes the response into one Member object, not a collection.
     */
    @GET
    Object getAllProfiles(
        @Url String endpoint,
        Continuation<? super Member> continuation
    );

    /**
     * Sends the JSON RequestBody the caller built; the Response<Unit> wrapper lets the caller read
     * the status code, since no body is decoded.
     */
    @Headers("Content-Type: application/json")
    @PUT
    Object updateProfile(
        @Url String endpoint,
        @Body RequestBody member,
        Continuation<? super Response<Unit>> continuation
    );

    @GET
    Object checkVersion(
        @Url String endpoint,
        Continuation<? super VersionResponse> continuation
    );

    @Headers("Content-Type: application/json")
    @GET
    Object getDocuments(
        @Url String endpoint,
        Continuation<? super DocumentsResponse> continuation
    );

    @Headers("Content-Type: application/json")
    @GET
    Object createAuthenticationRequest(
        @Url String endpoint,
        Continuation<? super AuthenticationRequest> continuation
    );

    @Headers("Content-Type: application/json")
    @POST
    Object updateAuthenticationRequest(
        @Url String endpoint,
        @Body RequestBody body,
        Continuation<? super AuthenticationRequest> continuation
    );

    @Headers("Content-Type: application/json")
    @POST
    Object createIdCheck(
        @Url String endpoint,
        @Body RequestBody body,
        Continuation<? super IdCheckResponse> continuation
    );

    @Headers("Content-Type: application/json")
    @POST
    Object requestEvaluation(
        @Url String endpoint,
        Continuation<? super EvaluationResponse> continuation
    );

    @Headers("Content-Type: application/json")
    @POST
    Object createAccount(
        @Url String endpoint,
        @Body RequestBody body,
        Continuation<? super CreateAccountResponse> continuation
    );

    @Headers("Content-Type: application/json")
    @POST
    Object updateRegistration(
        @Url String endpoint,
        @Body RequestBody body,
        Continuation<? super CreateAuthenticatorResponse> continuation
    );

    @Headers("Content-Type: application/json")
    @POST
    Object login(
        @Url String endpoint,
        @Body RequestBody body,
        Continuation<? super LoginResponse> continuation
    );

    @Headers("Content-Type: application/json")
    @POST
    Object uploadData(
        @Url String endpoint,
        @Body RequestBody body,
        Continuation<? super Response<Unit>> continuation
    );

    @Headers("Content-Type: application/json")
    @PUT
    Object registerPasscode(
        @Url String endpoint,
        @Body RequestBody body,
        Continuation<? super RegisterPasscodeResponse> continuation
    );

    @Headers("Content-Type: application/json")
    @PUT
    Object updateSchemeFromMainProfile(
        @Url String endpoint,
        Continuation<? super Response<Unit>> continuation
    );
}
