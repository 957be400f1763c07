/*
 * Checked exception that carries the server code and raw data text beside the message. ApiCall
 * creates it from the reply's code, msg and data, or with code -1 and a fixed network-error
 * message.
 */
package net;

/**
 * A failed request: the server's code (or -1 for a transport error), its message and its data.
 */
public class ApiException extends Exception {
    private final int code;
    private final String data;

    public ApiException(int code, String message, String data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
