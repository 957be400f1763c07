/*
 * Holds the reply text, set once in the constructor.
 */
package model;

/** The service client's reply to a login.api request. */
public class ResponseResult {
    public final String body;

    public ResponseResult(String body) {
        this.body = body;
    }
}
