// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), written for this project from the callers' use.
package com.tbruyelle.rxpermissions2;

/** The answer for one permission. */
public class Permission {
    public final boolean granted;
    /** Denied, and the system would still show its dialog again (not "don't ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * No permission name is kept, unlike RxPermissions' Permission, which has a name field.
     */
    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
