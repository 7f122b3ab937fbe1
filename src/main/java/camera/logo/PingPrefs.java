/*
 * Opens the ping's private preferences once and saves the scan count there; pendingScans is held
 * only in memory.
 */
package camera.logo;

import android.content.Context;
import android.content.SharedPreferences;

/** The usage ping's stored state (last ping, scan count, user id) and the scans counted while a ping runs. */
public final class PingPrefs {
    public final SharedPreferences preferences;
    public long pendingScans;

    public PingPrefs(Context context) {
        this.preferences = context.getSharedPreferences("com.microblink.ping.preferences", Context.MODE_PRIVATE);
    }

    public void saveScansCount(long scans) {
        // apply() commits to memory at once and writes to disk in the background, reporting no
        // failure.
        preferences.edit().putLong("com.microblink.ping.preferences.scansCount", scans).apply();
    }
}
