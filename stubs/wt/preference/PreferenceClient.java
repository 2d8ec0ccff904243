// Stand-in for the host platform, written from this project's calls.
package wt.preference;

import java.io.Serializable;

/** The client (application) a preference value is kept for. */
public class PreferenceClient implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public PreferenceClient(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
