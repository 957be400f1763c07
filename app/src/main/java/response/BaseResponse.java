/*
 * Holds the code and msg fields that every reply type inherits.
 */
package response;

import java.io.Serializable;

/**
 * Envelope of every server reply: {"code":200,"msg":"...","data":...}; data lives in each subclass.
 */
public class BaseResponse implements Serializable {
    public int code;
    public String msg;
}
