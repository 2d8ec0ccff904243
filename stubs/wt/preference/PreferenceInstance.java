// Stand-in for the host platform, written from this project's calls.
package wt.preference;

import java.io.Serializable;

/** A value set for a preference. */
public class PreferenceInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public PreferenceInstance(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
