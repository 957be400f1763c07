// Stand-in for the GDT ad SDK plugin framework (not to be had here): network type.
package com.qq.e.comm.plugin.sdk.network;

public enum NetworkType {
    NONE, WIFI, MOBILE
}
