package net;

/**
 * A failed request: the server's code (or -1 for a transport error), its message and its data.
 */
public class ApiException extends Exception {
    private final int type;
    private final String data;

    public ApiException(int type, String message, String data) {
        super(message);
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
