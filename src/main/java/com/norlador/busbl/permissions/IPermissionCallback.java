package com.norlador.busbl.permissions;

import java.util.List;

/**
 * Result of a permission request, split into granted and denied permissions.
 */
public interface IPermissionCallback {
    /**
     * PermissionUtil calls each method only with a non-empty list, and both may be called for one
     * result, granted first.
     */
    void onPermissionsGranted(int requestCode, List<String> perms);
    void onPermissionsDenied(int requestCode, List<String> perms);
}
