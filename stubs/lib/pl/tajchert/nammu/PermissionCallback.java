/*
 * Stand-in for Nammu's PermissionCallback (pl.tajchert.nammu, not served): the answer to one
 * permission request.
 */
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
