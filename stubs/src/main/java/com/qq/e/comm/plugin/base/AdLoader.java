// Stand-in for the GDT ad SDK plugin framework (not to be had here): an ad loader, shown by its adapter.
package com.qq.e.comm.plugin.base;

public interface AdLoader {
    void show();

    void destroy();

    interface AdLoadCallback {
        void onAdLoaded(AdResult result);

        void onAdFailed(int error);
    }
}
