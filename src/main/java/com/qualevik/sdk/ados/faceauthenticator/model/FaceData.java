/*
 * Plain data holder for one face image and its format identifier.
 */
package com.qualevik.sdk.ados.faceauthenticator.model;

/**
 * A face image sent to the server as JSON: its format ("jpeg") and the image, Base64 encoded.
 */
public class FaceData {

    public String formatID;
    public String image;
}
