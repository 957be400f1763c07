/*
 * Serializable record made of a name, an enabled flag and string attributes.
 */
package app.model;

import java.io.Serializable;
import java.util.Map;

public class ReportRecord implements Serializable {
    public String name;
    public boolean enabled;
    public Map<String, String> attributes;

}
