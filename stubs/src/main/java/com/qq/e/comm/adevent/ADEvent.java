// Stand-in for the GDT ad SDK (not to be had here): ad event value.
package com.qq.e.comm.adevent;

public class ADEvent {
    private final int type;

    public ADEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
