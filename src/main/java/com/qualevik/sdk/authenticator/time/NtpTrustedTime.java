/*
 * Process-wide SNTP client with a cached corrected time. forceRefresh runs requestTime on a new
 * thread. A good reply stores the corrected wall time together with the elapsed-realtime tick it
 * belongs to, and currentTimeMillis advances that pair on the monotonic clock, so later changes to
 * the device clock do not move it. The cache fields are volatile because the refresh thread writes
 * them while other threads read them.
 */
package com.qualevik.sdk.authenticator.time;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Time from an NTP server (SNTP, RFC 4330). The server is the init parameter
 * "com.qualevik.sdk.ntp.server"; without one, no query is made and the device clock is used.
 */
public class NtpTrustedTime {

    public static final String SERVER_KEY = "com.qualevik.sdk.ntp.server";
    public static final String TIMEOUT_KEY = "com.qualevik.sdk.ntp.timeout";

    /**
     * Seconds from 1900 to 1970: 70 years of 365 days plus 17 leap days, 2,208,988,800 in all.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    public interface RefreshCallback {
        void onRefreshComplete(boolean success);
    }

    /**
     * Starts with no server, so no query is made until getInstance(Context, Bundle) supplies one.
     */
    private static NtpTrustedTime instance = new NtpTrustedTime(null, 5000);

    public final String server;
    public final int timeout;
    public volatile boolean hasCache;
    public volatile long cachedNtpTime;
    public volatile long cachedNtpElapsedRealtime;

    private NtpTrustedTime(String server, int timeout) {
        this.server = server;
        this.timeout = timeout;
    }

    public static synchronized NtpTrustedTime getInstance() {
        return instance;
    }

    public static synchronized NtpTrustedTime getInstance(Context context, Bundle params) {
        String server = params == null ? null : params.getString(SERVER_KEY, null);
        int timeout = params == null ? 5000 : params.getInt(TIMEOUT_KEY, 5000);
        // A fresh instance with an empty cache is made only when the server differs; a changed
        // timeout alone keeps the current instance.
        if (server == null ? instance.server != null : !server.equals(instance.server)) {
            instance = new NtpTrustedTime(server, timeout);
        }
        return instance;
    }

    public boolean hasCache() {
        return hasCache;
    }

    public long currentTimeMillis() {
        if (!hasCache) {
            throw new IllegalStateException("Missing authoritative time source");
        }
        // Example: a cache of 1,000,000 taken at tick 5,000 and read at tick 8,000 gives
        // 1,003,000.
        return cachedNtpTime + (SystemClock.elapsedRealtime() - cachedNtpElapsedRealtime);
    }

    /**
     * Queries the server on a background thread; the callback, if any, is told the outcome.
     */
    public void forceRefresh(final RefreshCallback callback) {
        if (server == null) {
            if (callback != null) {
                // Here the callback runs on the calling thread; after a query, it runs on the
                // worker thread.
                callback.onRefreshComplete(false);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = requestTime();
                if (callback != null) {
                    callback.onRefreshComplete(success);
                }
            }
        }).start();
    }

    public boolean requestTime() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // A silent server makes receive throw after timeout milliseconds, which returns false.
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1b; // version 3, client mode
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(server), 123);
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            // The server echoes this transmit stamp back as the originate stamp read at offset 24.
            writeTimeStamp(buffer, 40, requestTime);
            socket.send(request);
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Derived from monotonic ticks rather than a second wall-clock read, so clock jumps
            // during the request have no effect.
            long responseTime = requestTime + (responseTicks - requestTicks);
            long originateTime = readTimeStamp(buffer, 24);
            long receiveTime = readTimeStamp(buffer, 32);
            long transmitTime = readTimeStamp(buffer, 40);
            // SNTP offset ((T2 - T1) + (T3 - T4)) / 2. Example: T1 = 1000, T2 = 1600, T3 = 1610
            // and T4 = 1100 give (600 + 510) / 2 = 555 ms to add to the device time.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            cachedNtpTime = responseTime + clockOffset;
            cachedNtpElapsedRealtime = responseTicks;
            // Set last, so a reader that sees true also sees both cached values.
            hasCache = true;
            return true;
        } catch (Exception e) {
            Log.w("DAON", "NTP request failed: " + e.getMessage());
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // Rebases the seconds to 1970 and scales the 32-bit fraction to milliseconds; for example,
        // a fraction of 0x80000000 is 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);
        // 500 ms becomes 0x80000000; only its top three bytes are written, and the last byte is
        // random.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
