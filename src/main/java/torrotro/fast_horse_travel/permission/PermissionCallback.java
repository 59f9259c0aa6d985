/*
 * Receives the outcome of a PermissionRequester request: full grant, or the denied permissions.
 */
package torrotro.fast_horse_travel.permission;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsGranted();
    void onPermissionsDenied(List<String> deniedPermissions,boolean isNeverAskAgain);
}
