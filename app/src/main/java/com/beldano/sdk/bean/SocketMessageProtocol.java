/*
 * Builds one outgoing socket frame: a 2-byte cmd, then header, msgId and body length as 4-byte
 * ints, then the body after SocketUtils.encodeBody transforms it with two bytes taken from the
 * header. The constructors and setters fill the fields, and pack reads them. pack also replaces
 * body with its encoded form and sets bodyLength, so later reads of either see the packed values.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.util.SocketUtils;

import socket.BaseSocketMessage;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SocketMessageProtocol extends BaseSocketMessage implements Serializable {
    public short cmd;
    public int header;
    public int msgId;
    public int bodyLength;
    public byte[] body;

    @Override
    public byte[] pack() {
        byte[] headerData = SocketUtils.intToByteArray(header);
        // The third and fourth bytes of the header's byte array act as the two keys passed to
        // encodeBody.
        byte key1 = headerData[2];
        byte key2 = headerData[3];
        body = SocketUtils.encodeBody(body, key1, key2);
        // The fixed prefix is 14 bytes; for example, a 10-byte encoded body gives a 24-byte frame.
        int frameLength = 0;
        if (body != null) {
            frameLength = 14 + body.length;
        } else {
            frameLength = 14;
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(frameLength);
        ((Buffer) byteBuffer).clear();
        // ByteBuffer writes big-endian by default, so every field goes out high byte first.
        byteBuffer.putShort(cmd);
        byteBuffer.putInt(header);
        byteBuffer.putInt(msgId);
        // With a null body, bodyLength keeps whatever value it already had, for example one given
        // to setBodyLength, and that value is written.
        if (body != null) {
            this.bodyLength = body.length;
        }
        byteBuffer.putInt(this.bodyLength);
        if (body != null) byteBuffer.put(body);
        // allocate gives a backing array of exactly frameLength bytes, so array() returns the
        // whole frame.
        return byteBuffer.array();
    }

    public SocketMessageProtocol() {
    }

    public SocketMessageProtocol(short cmd, int header, byte[] body) {
        this.cmd = cmd;
        this.header = header;
        this.body = body;
    }

    public SocketMessageProtocol(short cmd, int header, int msgId, byte[] body) {
        this.cmd = cmd;
        this.header = header;
        this.msgId = msgId;
        this.body = body;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public void setHeader(int header) {
        this.header = header;
    }


    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }


    public byte[] getBody() {
        return body;
    }

    public int getHeader() {
        return header;
    }

    @Override
    public int getMsgId() {
        return msgId;
    }
}
