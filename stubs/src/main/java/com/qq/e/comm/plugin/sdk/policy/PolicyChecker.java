// Stand-in for the GDT ad SDK plugin framework (not to be had here): interaction policy.
package com.qq.e.comm.plugin.sdk.policy;

public class PolicyChecker {
    public static boolean check(int interactionType) {
        return interactionType != 0;
    }
}
