/*
 * Snapshots one usage ping into final fields: library name and version from the holder, the
 * caller's ids and scan count, and device and OS strings read from Build when constructed.
 */
package camera.logo;

import android.os.Build;

/** The fields of one usage ping: library, licence, user, scan count, app and device. */
public final class PingData {
    public final String product;
    public final String productVersion;
    public final String userId;
    public final long scans;
    public final String licensee;
    public final String licenseId;
    public final String packageName;
    public final String device;
    public final String osVersion;

    public PingData(LibraryInfoHolder infoHolder, String userId, long scans, String licensee, String licenseId, String packageName) {
        // infoHolder and its info must be non-null, or the constructor throws
        // NullPointerException.
        this.product = infoHolder.info.product;
        this.productVersion = infoHolder.info.version;
        this.userId = userId;
        this.scans = scans;
        this.licensee = licensee;
        this.licenseId = licenseId;
        this.packageName = packageName;
        // Manufacturer and model joined by one space, so manufacturer M and model X1 give "M X1".
        this.device = Build.MANUFACTURER + " " + Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
    }
}
