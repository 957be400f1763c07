/*
 * Holds the header and body bytes of one received frame as separate arrays; getOriginDataBytes
 * joins them back through SocketUtils.concatBytes.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.util.SocketUtils;

import java.io.Serializable;
import java.util.Arrays;

public class SocketReadData implements Serializable {
    
    private byte[] headerData;
    
    private byte[] bodyData;

    public byte[] getHeaderData() {
        return headerData;
    }

    public void setHeaderData(byte[] headerData) {
        this.headerData = headerData;
    }

    public byte[] getBodyBytes() {
        return bodyData;
    }

    public void setBodyData(byte[] bodyData) {
        this.bodyData = bodyData;
    }
    
    public String getBodyString() {
        // Arrays.toString gives a bracketed list of signed byte values such as [1, -2], not
        // decoded text; a null body yields "null".
        return Arrays.toString(getBodyBytes());
    }

    public byte[] getOriginDataBytes() {
        return SocketUtils.concatBytes(getHeaderData(), getBodyBytes());
    }
}
