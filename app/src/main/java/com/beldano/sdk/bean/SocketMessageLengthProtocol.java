/*
 * Tells a framed-socket reader how long the fixed header is and where the body length sits in it,
 * while pack hands bodies back unchanged.
 */
package com.beldano.sdk.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import protocol.ApiServiceHolder;

public class SocketMessageLengthProtocol implements ApiServiceHolder {
    
    private static final int CMD_LENGTH = 2;
    
    private static final int HEADER_LENGTH = 4;
    
    private static final int MSG_ID_LENGTH = 4;
    
    private static final int BODY_LENGTH = 4;

    @Override
    public byte[] pack(byte[] body) {
        return body;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        // A null or short header yields 0 instead of throwing.
        if (null == header || header.length < getHeaderLength()) {
            return 0;
        }
        ByteBuffer bb = ByteBuffer.wrap(header);
        // The caller's byte order decides how the four length bytes are read.
        bb.order(byteOrder);
        // the body length field follows cmd, header and msgId
        return bb.getInt(CMD_LENGTH + HEADER_LENGTH + MSG_ID_LENGTH);
    }

    @Override
    public int getHeaderLength() {
        // 2 + 4 + 4 + 4 gives 14 bytes, the same prefix size SocketMessageProtocol.pack writes
        // before the body.
        return CMD_LENGTH + HEADER_LENGTH + MSG_ID_LENGTH + BODY_LENGTH;
    }


}
