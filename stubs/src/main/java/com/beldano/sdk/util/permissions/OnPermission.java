// Stand-in for an old permissions library (XXPermissions <= 9, not served): the result callback.
package com.beldano.sdk.util.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean quick);
}
