// Stand-in for the GDT ad SDK plugin framework (not to be had here): POST request.
package com.qq.e.comm.plugin.net.request;

public class PostRequest extends HttpRequest {
    private final byte[] body;

    public PostRequest(String url, byte[] body) {
        super(url);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
