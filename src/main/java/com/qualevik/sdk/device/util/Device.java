/*
 * Describes one device rule: a model name or prefix, an Android SDK level, and the code of the
 * authentication API to use there. A rule is built either from plain values or by reading a device
 * element from an XML pull parser. The parser constructor visits each child element and hands
 * model, os and api to readText or parseApi. readText leaves the parser on the child's end tag, so
 * the loop goes on with the next sibling.
 */
package com.qualevik.sdk.device.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Device {

    public String model;
    public int os;
    public int api;

    /**
     * Codes for the api field; parseApi returns these same numbers for the matching names.
     */
    public static class API {

        public static final int NONE = 0;
        public static final int FINGERPRINT = 1;
        public static final int BIOMETRIC = 2;
    }

    public Device(String model, int os, int api) {
        this.model = model;
        this.os = os;
        this.api = api;
    }

    public int getAPI() {
        return api;
    }

    public String getModel() {
        return model;
    }

    public int getOS() {
        return os;
    }

    /**
     * The parser must sit on the device start tag. Children that never appear leave their field at
     * its default: model null, os 0, api 0 (NONE).
     */
    public Device(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "device");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("model")) {
                model = readText(parser);
            } else if (name.equals("os")) {
                // A non-numeric os value throws NumberFormatException.
                os = Integer.parseInt(readText(parser));
            } else if (name.equals("api")) {
                api = parseApi(parser);
            }
        }
    }

    public int parseApi(XmlPullParser parser) throws IOException, NumberFormatException, XmlPullParserException {
        String result = readText(parser);
        // Names match case-insensitively, so "Fingerprint" gives 1. Any other text must be a
        // number: "2" gives 2, while "face" throws NumberFormatException.
        if (result.equalsIgnoreCase("none")) {
            return 0;
        }
        if (result.equalsIgnoreCase("fingerprint")) {
            return 1;
        }
        if (result.equalsIgnoreCase("biometric")) {
            return 2;
        }
        return Integer.parseInt(result);
    }

    public String readText(XmlPullParser in) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element, next() returns the end tag at once, so "" is returned with the
        // parser already on that end tag.
        if (in.next() == XmlPullParser.TEXT) {
            result = in.getText();
            in.nextTag();
        }
        return result;
    }
}
