// Stand-in for the GDT ad SDK plugin framework (not to be had here): native ad record.
package com.qq.e.comm.plugin.model;

public class NativeAdData extends AdItemData {
}
