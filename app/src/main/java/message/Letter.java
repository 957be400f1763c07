/*
 * Immutable pair of an envelope string and a body string, with a helper that reads the body as a
 * JSON object for callers that need structured fields.
 */
package message;

import android.text.TextUtils;

import org.json.JSONObject;

import util.ErrorLogger;

public final class Letter {
    public final String envelope;
    public final String body;

    public Letter(String envelope, String body) {
        this.envelope = envelope;
        this.body = body;
    }

    public String getEnvelope() {
        return envelope;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns null in three cases: the body is null, the body is empty, or JSON parsing throws. A
     * parse failure is logged, not rethrown, so callers must null-check the result.
     */
    public JSONObject getBodyJson() {
        JSONObject jsonBody = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                jsonBody = new JSONObject(body);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return String.format("<Letter envelop=%s body=%s>", envelope, body);
    }
}
