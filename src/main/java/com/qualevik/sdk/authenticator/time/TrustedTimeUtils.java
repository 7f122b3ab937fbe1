/*
 * Uses the shared NtpTrustedTime instance; until a refresh has succeeded, it falls back to the
 * device clock and marks the result untrusted.
 */
package com.qualevik.sdk.authenticator.time;

import java.util.Date;

/**
 * The current time, corrected by the last NTP answer when there is one.
 */
public class TrustedTimeUtils {

    public static TimeInfo getCurrentTime() {
        NtpTrustedTime ntp = NtpTrustedTime.getInstance();
        if (ntp.hasCache()) {
            return new TimeInfo(new Date(ntp.currentTimeMillis()), true);
        }
        return new TimeInfo(new Date(), false);
    }
}
