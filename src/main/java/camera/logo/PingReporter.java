/*
 * Counts scans that have a valid recognizer result in preferences. Once the native ping interval
 * has passed since the last successful ping, it posts a usage report to a loopback HTTPS server
 * named by a system property. setUp must run first, since it creates the prefs that every other
 * method reads. setUpWithCallback records a scan and calls sendPingIfDue, which claims the pinging
 * flag and hands the request to the worker started in the constructor. While the flag is set, new
 * scans go to pendingScans.
 */
package camera.logo;

import android.content.Context;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.RightsManager;
import com.microblink.settings.NativeLibraryInfo;

import com.microblink.entities.recognizers.RecognizerBundle;
import sdk.core.worker.PingWorker;

import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PingReporter implements ComponentSetup {
    public static final class InstanceHolder {
        /**
         * Created when the holder class is first loaded, which also starts its worker.
         */
        public static final PingReporter instance = new PingReporter((byte) 0);
    }

    public PingPrefs prefs;
    /**
     * True while a ping request is queued or running, so requests never overlap.
     */
    public final AtomicBoolean pinging = new AtomicBoolean(false);
    public PingWorker worker;
    public final long intervalMillis;

    public PingReporter(byte marker) {
        // The native interval is in days, so 7 becomes 604800000 ms.
        this.intervalMillis = TimeUnit.DAYS.toMillis(RightsManager.nativeGetPingInterval());
        this.worker = new PingWorker("Ping");
        this.worker.start();
    }

    @Override
    public final void setUp(Context context) {
        this.prefs = new PingPrefs(context);
        PingReporter.this.sendPingIfDue(context);
    }

    public final void sendPingIfDue(Context context) {
        long now = System.currentTimeMillis();
        long lastPing = PingReporter.this.prefs.preferences.getLong("com.microblink.ping.preferences.lastPing", 0L);
        long elapsedMillis = now - lastPing;
        long scansCount = PingReporter.this.prefs.preferences.getLong("com.microblink.ping.preferences.scansCount", 0L);
        // A ping is due only when the interval has elapsed and some scan was counted. With no
        // stored lastPing, the default 0 makes the elapsed time equal the current time, so the
        // first counted scan can trigger a ping.
        if (elapsedMillis >= PingReporter.this.intervalMillis && scansCount != 0L) {
            // getAndSet lets only one caller start a request; the others return while the flag is
            // true.
            if (PingReporter.this.pinging.getAndSet(true)) {
                return;
            }
            Runnable pingRequest = new Runnable() {
                @Override public final void run() {
                    try {
                        LibraryInfoHolder infoHolder = NativeLibraryInfo.a();
                        PingPrefs prefs = PingReporter.this.prefs;
                        String userId = prefs.preferences.getString("com.microblink.ping.preferences.userId", null);
                        // The id is generated once and persisted, so later pings reuse it.
                        if (userId == null) {
                            userId = UUID.randomUUID().toString();
                            prefs.preferences.edit().putString("com.microblink.ping.preferences.userId", userId).apply();
                        }
                        long scansCount = PingReporter.this.prefs.preferences.getLong("com.microblink.ping.preferences.scansCount", 0L);
                        String licensee = RightsManager.nativeGetLicensee();
                        if (licensee == null) licensee = "";
                        String licenseId = RightsManager.nativeGetLicenseID();
                        if (licenseId == null) licenseId = "";
                        String packageName = context.getPackageName();
                        PingData data = new PingData(infoHolder, userId, scansCount, licensee, licenseId, packageName);
                        PingHttpClient client;
                        try {
                            URL url = pingUrl();
                            if (url == null) {
                                // no setting points the ping at this machine: nothing is sent
                                PingReporter.this.pinging.set(false);
                                return;
                            }
                            client = new PingHttpClient(url, "POST");
                        } catch (Exception e) {
                            throw new PingHttpClient.RequestException(e);
                        }
                        // The timeout must be set on the cached connection before writeParams
                        // opens its output stream.
                        client.getConnection().setConnectTimeout(2000);
                        // TreeMap sorts the keys, so the body lists parameters alphabetically,
                        // starting with device.
                        Map<String, String> params = new TreeMap<>();
                        params.put("product", data.product);
                        params.put("productVersion", data.productVersion);
                        params.put("licensee", data.licensee);
                        params.put("licenseId", data.licenseId);
                        params.put("userId", data.userId);
                        params.put("scans", String.valueOf(data.scans));
                        params.put("packageName", data.packageName);
                        params.put("device", data.device);
                        params.put("osVersion", data.osVersion);
                        params.put("platform", "ANDROID");
                        client.writeParams(params);
                        // Closing the buffered stream flushes the body, and outputClosed stops the
                        // close from repeating on this client.
                        if (!client.outputClosed) {
                            client.outputClosed = true;
                            try {
                                client.outputStream.close();
                            } catch (Exception e) {
                                throw new PingHttpClient.RequestException(e);
                            }
                        }
                        boolean success;
                        try {
                            int responseCode = client.getConnection().getResponseCode();
                            // Only 201 counts as success. Any other code leaves lastPing and the
                            // count untouched, so the ping is due again at the next check.
                            success = responseCode == 201;
                        } catch (Exception e) {
                            throw new PingHttpClient.RequestException(e);
                        }
                        if (success) {
                            PingPrefs pingPrefs = PingReporter.this.prefs;
                            long currentTimeMillis = System.currentTimeMillis();
                            pingPrefs.preferences.edit().putLong("com.microblink.ping.preferences.lastPing", currentTimeMillis).apply();
                            // The stored count becomes the scans made while this ping ran,
                            // dropping those just reported: 5 reported and 2 pending leaves 2.
                            pingPrefs.saveScansCount(pingPrefs.pendingScans);
                            pingPrefs.pendingScans = 0L;
                        }
                    } catch (Exception e) {
                        // ping failures are ignored
                    }
                    // Reached after success or any caught failure; the null-URL path clears the
                    // flag itself before returning.
                    PingReporter.this.pinging.set(false);
                }
            };
            // The flag stays set until this request finishes, so scans made meanwhile are held in
            // pendingScans.
            worker.execute(pingRequest);
        }
    }

    @Override
    public final void setUpWithCallback(Context context, RecognizerBundle batch) {
        // A batch counts as at most one scan, however many recognizers hold valid results.
        boolean validScan = false;
        for (Entity entity : batch.recognizers) {
            // Excluded recognizers are skipped even when their result is valid.
            if (Recognizer.nativeIsExcludedFromPing(entity.nativeContext)) continue;
            // at least one valid result counts as a successful scan
            if (Recognizer.Result.State.Valid == ((Recognizer.Result) entity.getResult()).getResultState()) {
                validScan = true;
                break;
            }
        }
        if (validScan) {
            PingPrefs prefs = this.prefs;
            if (pinging.get()) {
                // a ping is in flight: keep the scan pending until it finishes
                prefs.pendingScans += 1L;
            } else {
                // increase the stored count, guarding against overflow
                long currentScans = prefs.preferences.getLong("com.microblink.ping.preferences.scansCount", 0L);
                if (currentScans < Long.MAX_VALUE) {
                    prefs.saveScansCount(currentScans + 1L);
                }
            }
            // Checked only after a counted scan, so batches without a valid result never trigger a
            // ping.
            sendPingIfDue(context);
        }
    }

    /** The setting that points the ping at a server on this machine (an https URL of a loopback host). */
    public static final String PING_URL_SETTING = "camera.logo.pingUrl";

    /** The ping's URL from the setting; null (no ping) when it is not set or names another machine. */
    public static URL pingUrl() throws Exception {
        // Read on every call, so a changed property affects the next ping.
        String setting = System.getProperty(PING_URL_SETTING);
        if (setting == null || setting.isEmpty()) return null;
        URL url = new URL(setting);
        return InetAddress.getByName(url.getHost()).isLoopbackAddress() ? url : null;
    }
}
