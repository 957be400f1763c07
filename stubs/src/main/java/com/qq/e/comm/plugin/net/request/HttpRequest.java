// Stand-in for the GDT ad SDK plugin framework (not to be had here): HTTP request.
package com.qq.e.comm.plugin.net.request;

public abstract class HttpRequest {
    private final String url;

    protected HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract byte[] getBody();
}
