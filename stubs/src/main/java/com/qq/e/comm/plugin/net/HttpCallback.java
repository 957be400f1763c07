// Stand-in for the GDT ad SDK plugin framework (not to be had here): HTTP callback.
package com.qq.e.comm.plugin.net;

import com.qq.e.comm.plugin.net.request.HttpRequest;
import com.qq.e.comm.plugin.net.request.HttpResponse;

public interface HttpCallback {
    void onResponse(HttpRequest request, HttpResponse response);

    void onFailure(Exception e);
}
