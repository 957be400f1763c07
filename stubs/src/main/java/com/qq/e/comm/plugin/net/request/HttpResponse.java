// Stand-in for the GDT ad SDK plugin framework (not to be had here): HTTP response.
package com.qq.e.comm.plugin.net.request;

import java.io.IOException;

public class HttpResponse {
    private final int status;
    private final String body;

    public HttpResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatusCode() {
        return status;
    }

    public String getBody() throws IOException {
        if (body == null) {
            throw new IOException("no body");
        }
        return body;
    }
}
