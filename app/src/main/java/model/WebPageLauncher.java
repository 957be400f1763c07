/*
 * The field is final but the JSONObject can change, so callers add their fields to this one
 * object.
 */
package model;

import org.json.JSONObject;

/** The page request that login.api sends, as JSON fields. */
public class WebPageLauncher {
    public final JSONObject params = new JSONObject();
}
