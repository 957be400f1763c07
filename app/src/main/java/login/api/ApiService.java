/*
 * Declares login's two backend calls: a request built from a launcher, and a payload check.
 */
package login.api;

import org.json.JSONException;

import model.ResponseResult;
import model.WebPageLauncher;

public interface ApiService {

    ResponseResult request(WebPageLauncher launcher) throws InterruptedException;

    boolean verify(String payload) throws JSONException;
}
