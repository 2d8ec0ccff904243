// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.util.Collection;

/** An {@link ObjectVector} built from a collection of rows. */
public class ObjectSetVector extends ObjectVector {

    private static final long serialVersionUID = 1L;

    public ObjectSetVector() {
    }

    public ObjectSetVector(Collection<?> rows) {
        super(rows);
    }
}
