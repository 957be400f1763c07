// Stand-in for an outside service client (behind login.api) that can't be had: no remote service
// here, so a request gets an empty JSON reply and a payload is never verified.
package service;

import org.json.JSONException;
import org.json.JSONObject;

import request.RequestBody;

public class ServiceClient {
    public final String appId;

    public ServiceClient(String appId) {
        this.appId = appId;
    }

    public String request(RequestBody body) throws InterruptedException {
        return "{}";
    }

    public boolean verify(String payload) throws JSONException {
        new JSONObject(payload);
        return false;
    }
}
