/*
 * Serializable holder for a map of extra string parameters.
 */
package app.model;

import java.io.Serializable;
import java.util.Map;

public class ExtraParams implements Serializable {
    /**
     * Serializing fails unless the map instance itself is serializable.
     */
    public Map<String, String> extras;
}
