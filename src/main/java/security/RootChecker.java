/*
 * isRooted runs three checks in order and returns true on the first match: the build tags, then
 * whether each listed file path exists, then whether the package manager knows any listed package.
 * A match ends the scan early; false means none matched. Only the package check uses the context.
 */
package security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Looks for the usual signs of a rooted device: su binaries, superuser apps and a test-keys build.
 */
public class RootChecker {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};
    private static final String[] SUPERUSER_PACKAGES = {
            "com.noshufou.android.su", "com.thirdparty.superuser", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.topjohnwu.magisk", "com.kingroot.kinguser"};

    private final Context context;

    public RootChecker(Context context) {
        this.context = context;
    }

    public boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // exists() only tests the path; the file need not be readable or executable.
            if (new File(path).exists()) {
                return true;
            }
        }
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : SUPERUSER_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the return means the package is present.
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
