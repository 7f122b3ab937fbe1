/*
 * Value pair of a Date and a trusted flag; TrustedTimeUtils sets the flag true only when the time
 * came from the NTP cache.
 */
package com.qualevik.sdk.authenticator.time;

import java.util.Date;

/**
 * A point in time and whether it was corrected by a time server.
 */
public class TimeInfo {

    public final Date time;
    public final boolean trusted;

    public TimeInfo(Date time, boolean trusted) {
        this.time = time;
        this.trusted = trusted;
    }

    public Date getTime() {
        return time;
    }

    public boolean isTrusted() {
        return trusted;
    }
}
