/*
 * Static heuristics about the device and the app's signing: root indicators, whether ADB is
 * enabled, and whether a signing certificate carries the Android debug subject. Each check reads
 * its state independently. The su and certificate checks turn lookup failures into false.
 */
package com.qualevik.sdk.device.integrity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class IntegrityChecks {

    public final static X500Principal debugCertPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");

    public static boolean isDeviceRooted() {
        if (new File("/system/app/Superuser.apk").exists()) {
            return true;
        }
        String buildTags = Build.TAGS;
        // Reports root if the Superuser APK exists, the build tags contain test-keys, or a su
        // command can be started; the cheaper checks run first.
        return (buildTags != null && buildTags.contains("test-keys")) || hasSuBinary();
    }

    public static boolean hasSuBinary() {
        try {
            // Success only means a process named su could be launched. The process is neither
            // waited on nor used, and any exception yields false.
            Runtime.getRuntime().exec("su");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAdbEnabled(Context context) {
        // A missing setting defaults to 0, so only an explicit value of 1 counts as enabled.
        return (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1);
    }

    public static boolean isSignedWithDebugCert(Context context) {
        boolean result = false;

        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            Signature signatures[] = packageInfo.signatures;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            for (Signature signature : signatures) {
                ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray());
                X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
                // Example: with two signatures, a match on the first breaks out with true;
                // otherwise result keeps the comparison for the last certificate.
                result = cert.getSubjectX500Principal().equals(debugCertPrincipal);
                if (result) {
                    break;
                }
            }

        }
        catch (PackageManager.NameNotFoundException | CertificateException e) {
            // Treated as not signed with the debug certificate
        }

        return result;
    }
}
