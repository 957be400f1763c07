// Stand-in for the GDT ad SDK plugin framework (not to be had here): template event data.
package com.qq.e.dl.runtime.event;

public class DlEventData {
}
