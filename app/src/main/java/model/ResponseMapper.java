/*
 * Converts between login.api's page request and the service client's types. The request's JSON
 * fields become a RequestBody holding their JSON text, and a reply string is wrapped unchanged in
 * a ResponseResult.
 */
package model;

import request.RequestBody;

/** Maps login.api's page request to the service client's body, and its reply back. */
public class ResponseMapper {
    public static RequestBody toRequest(WebPageLauncher launcher) {
        return new RequestBody(launcher.params.toString());
    }

    public static ResponseResult toResult(String reply) {
        return new ResponseResult(reply);
    }
}
