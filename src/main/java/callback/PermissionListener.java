/*
 * Receives the end of a permission request: either granted, or denied along with the list of names
 * that were refused.
 */
package callback;

import java.util.List;

/**
 * The outcome of a permission request through PermissionHelper.
 */
public interface PermissionListener {
    void onPermissionGranted();

    /** deniedPermissions: the names that the user did not grant. */
    void onPermissionDenied(List deniedPermissions);
}
