/*
 * Keeps a process-wide list of Device rules and picks the authentication API for the running
 * device from it. A static block seeds the list with Android P model prefixes mapped to
 * FINGERPRINT. Callers can change the list with add and remove, or replace or extend it from XML
 * through load. getAPI asks findCurrentDevice for a rule and falls back to BIOMETRIC when none
 * matches.
 */
package com.qualevik.sdk.device.util;

import android.os.Build;
import android.util.Log;
import android.util.Xml;


import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceInfo {

    /**
     * Only when this is true does log write anything.
     */
    public static boolean debug = false;

    /**
     * load without append puts a new list here, so any reference taken to the old list will not
     * see later rules.
     */
    public static ArrayList<Device> devices = new ArrayList<>();

    // Built-in models on Android P that use the fingerprint API
    static {
        // Example: Build.MODEL "sm-g973f" on SDK 28 upper-cases to "SM-G973F", which starts with
        // "SM-G973", so getAPI returns FINGERPRINT.
        devices.add(new Device("SM-G970", Build.VERSION_CODES.P, Device.API.FINGERPRINT));
        devices.add(new Device("SM-G973", Build.VERSION_CODES.P, Device.API.FINGERPRINT));
        devices.add(new Device("SM-G975", Build.VERSION_CODES.P, Device.API.FINGERPRINT));
        devices.add(new Device("SM-G977", Build.VERSION_CODES.P, Device.API.FINGERPRINT));
        devices.add(new Device("SM-N97", Build.VERSION_CODES.P, Device.API.FINGERPRINT));
    }

    /**
     * Returns true if the api is N 24 or greater.
     *
     * @return true if api is N 24 or greater.
     */
    public static boolean isAPIVersionN() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * Always returns true.
     *
     * @return true.
     */
    public static boolean isAPIVersionM() {
        return true;
    }

    /**
     * Always returns true.
     *
     * @return true.
     */
    public static boolean isAPIVersionL() {
        return true;
    }

    /**
     * Returns true if the api is P or greater.
     *
     * @return true if the api is P or greater.
     */
    public static boolean isAPIVersionP() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    /**
     * Returns true if the api is Q or greater.
     *
     * @return true if the api is Q or greater.
     */
    public static boolean isAPIVersionQ() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    /**
     * Method to log the current devices details.
     */
    public static void logDeviceInfo() {
        // The logged line has the form "Device: manufacturer,model,release" and appears only when
        // debug is on.
        log(new StringBuilder("Device: ")
                .append(Build.MANUFACTURER)
                .append(",")
                .append(Build.MODEL)
                .append(",")
                .append(Build.VERSION.RELEASE)
                .toString());
    }

    /**
     * Matching is exact and case-insensitive, not by prefix, and ignores os. The result is the
     * first match, or null if there is none.
     */
    public static Device findDevice(String model) {
        for (Device device : devices) {
            if (model.equalsIgnoreCase(device.getModel())) {
                return device;
            }
        }
        return null;
    }

    /**
     * An exact prefix rule for the current SDK is tried first. A "*" wildcard rule for that SDK is
     * tried only after that. Stored models are not case-folded, so only upper-case prefixes can
     * match the upper-cased Build.MODEL.
     */
    public static Device findCurrentDevice() {
        for (Device device : devices) {
            if (Build.MODEL.toUpperCase().startsWith(device.getModel()) && device.getOS() == Build.VERSION.SDK_INT) {
                return device;
            }
        }
        for (Device device : devices) {
            if ("*".equals(device.getModel()) && device.getOS() == Build.VERSION.SDK_INT) {
                return device;
            }
        }
        return null;
    }

    public static int getAPI() {
        Device device = findCurrentDevice();
        if (device != null) {
            return device.getAPI();
        }
        return Device.API.BIOMETRIC;
    }

    /**
     * This drops at most one earlier rule with the same model, whatever its os. Example: adding
     * ("SM-G970", Q, BIOMETRIC) removes the built-in P rule for SM-G970.
     */
    public static void add(Device device) {
        remove(device.getModel());
        devices.add(device);
    }

    public static void remove(String model) {
        Device device = findDevice(model);
        if (device != null) {
            devices.remove(device);
        }
    }

    public static void load(String xml) throws XmlPullParserException, IOException {
        // The bytes are UTF-8. Passing null as the encoding in load lets the parser work it out.
        load(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /**
     * Method to log if debugging is enabled.
     *
     * @param message The message to log.
     */
    public static void log(String message) {
        if (debug && message != null) {
            Log.d("DAON", message);
        }
    }

    /**
     * The root element must be devices. The append attribute name is matched ignoring case, and
     * only "true" in any case turns append on. Parsed rules go into a separate list, so a parse
     * error leaves devices unchanged. The stream is closed even on failure.
     */
    public static void load(InputStream stream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            // Moves past any prolog and whitespace onto the root start tag.
            parser.nextTag();
            ArrayList<Device> items = new ArrayList<Device>();
            parser.require(XmlPullParser.START_TAG, null, "devices");
            boolean append = false;
            int attributes = parser.getAttributeCount();
            for (int i = 0; i < attributes; ++i) {
                if (parser.getAttributeName(i).equalsIgnoreCase("append")) {
                    append = Boolean.parseBoolean(parser.getAttributeValue(i));
                }
            }
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("device")) {
                    items.add(new Device(parser));
                }
            }
            // Appending does not remove duplicates the way add does. Because findCurrentDevice
            // returns the earliest match, an existing rule for the same model and SDK wins over an
            // appended one.
            if (append) {
                devices.addAll(items);

            } else {
                devices = items;
            }
        } finally {
            stream.close();
        }
    }
}
