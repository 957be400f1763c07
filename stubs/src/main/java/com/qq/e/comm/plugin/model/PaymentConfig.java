// Stand-in for the GDT ad SDK plugin framework (not to be had here): payment config of an ad.
package com.qq.e.comm.plugin.model;

public class PaymentConfig {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
