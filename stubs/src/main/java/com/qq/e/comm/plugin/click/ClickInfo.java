// Stand-in for the GDT ad SDK plugin framework (not to be had here): click value.
package com.qq.e.comm.plugin.click;

public class ClickInfo {
    public int type, clickArea, clickSource;
    public String info, adKey;
    public boolean fromUser;
}
