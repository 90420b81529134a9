/*
 * Maps named groups to Android permission strings and checks them through ContextCompat. Each
 * constant keeps its strings in its own list, filled once by the constructor. getPermissions
 * copies one group's list into an array, isGranted checks each entry of that array, and
 * getRequiredPermissions returns a fixed camera-plus-storage set.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum PermissionGroup {
       storage("android.permission.WRITE_EXTERNAL_STORAGE"),
       notification("android.permission.POST_NOTIFICATIONS"),
       camera("android.permission.CAMERA"),
       location("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"),
       fingerprint("android.permission.USE_FINGERPRINT"),
       empty;

private final List<String> permissions = new ArrayList<>();


PermissionGroup(String... permissionNames) {
this.permissions.addAll(Arrays.asList(permissionNames));
}


/**
 * Builds a fresh array with the camera entries first and then the storage entries, giving CAMERA
 * followed by WRITE_EXTERNAL_STORAGE; notification and location are not included.
 */
public static String[] getRequiredPermissions() {
List<String> requiredPermissions = new ArrayList<>(camera.permissions);
        requiredPermissions.addAll(storage.permissions);
        return requiredPermissions.toArray(new String[0]);
        }

        // Groups without their own mapping (such as fingerprint) resolve to no permissions.
        public String[] getPermissions() {

PermissionGroup group;
        switch(this){
        case storage:group=PermissionGroup.storage;
        break;

        case notification:group=PermissionGroup.notification;break;
        case camera:group=PermissionGroup.camera;break;
        case location:group = PermissionGroup.location;break;
        default:group = PermissionGroup.empty;
        }

        return group.permissions.toArray(new String[0]);
        }

/**
 * Returns true as soon as any one of the group's permissions is granted, so location passes with
 * coarse access alone. A group that resolves to no permissions, such as fingerprint, always
 * returns false.
 */
public boolean isGranted(Context context) {
        for (String permission : getPermissions()) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
        return true;
        }
        }
        return false;
        }

}
