// Stand-in for XXPermissions (com.hjq.permissions), written for this project from the callers' use.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** permissions: those granted; all: every asked permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: those denied; never: one of them was denied for good ("don't ask again"). */
    void onDenied(List<String> permissions, boolean never);
}
